/*
 * Keeps a list of past quiz outcomes alongside a PrefsStore. Each HistoryEntry reads score, date,
 * type, label, percent and the abort flag from a QuizResults once, when it is constructed.
 */
package es.garlelor.verbes;

import android.content.Context;

import app.ads.PrefsStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuizHistory
{
	public PrefsStore prefs;
	public List<HistoryEntry>entries; 
	
	public QuizHistory(Context context, PrefsStore repo)
	{
		this.prefs = repo;
		this.entries = new ArrayList<HistoryEntry>(); 
	}
	
	// History Entry structures
	public class HistoryEntry
	{
		public QuizEngine.QuizType type; 
		
		public int score, resultId;
		public Date date; 
		public String label; 
		public float percent; 
		public boolean wasAborted; 
		
		/**
		 * Score and percent come from the QuizResults calculations; the other values are read from
		 * its stats and config, and resultId comes from the caller.
		 */
		public HistoryEntry(QuizResults qz, int resultId)
		{
			this.score = qz.calculatePoints(); 
			this.date = qz.stats.config.startDate;
			this.type = qz.stats.config.getType(); 
			qz.stats.config.getSource(); 
			this.label = qz.stats.label;
			this.percent = qz.getPercentCorrect();
			this.resultId = resultId; 
			this.wasAborted = qz.stats.config.wasAborted; 
		}
	}
}
