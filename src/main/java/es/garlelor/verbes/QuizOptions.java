/*
 * Settings for one quiz run, kept Serializable. source and type are stored as strings and turned
 * into QuizEngine enums by a lowercase lookup in the static maps, so an unknown key yields null.
 * The constructor turns speakIt off for three question types. QuizEngine reads difficulty as its
 * stack size, and allowedTenses and allowedForms as its conjugation filters.
 */
package es.garlelor.verbes;

import app.support.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizOptions implements Serializable
{
	public String source, type; 
	
	public int maxQuestions = 0;
	/**
	 * Number of options per question in buildQuestion and of conjugations in tense training; the
	 * puzzles always use one.
	 */
	public int difficulty = 0; 
	public boolean speakIt = false;
	public String verbList = ""; 
	public boolean wasAborted = false; 
	public boolean ignoreAccents = false; 
	public Date startDate, endDate; 
	
	// Allowed tenses and forms for conjugation quizzes
	public List<String>allowedTenses = new ArrayList<String>();
	public List<String>allowedForms = new ArrayList<String>(); 

	public QuizOptions(){} 
	
	public QuizOptions(String source, int difficulty, String type, int maxQuestions, boolean speakIt, boolean ignoreAccents, String verbList,
		List<String>allowedTenses, List<String>allowedForms)
	{
		this.source = source; 
		this.difficulty = difficulty; 
		this.type = type; 
		this.maxQuestions = maxQuestions; 
		this.speakIt = speakIt; 
		this.ignoreAccents = ignoreAccents; 
		this.verbList = verbList; 
		// Both lists are kept by reference, so later changes by the caller show through here.
		this.allowedTenses = allowedTenses; 
		this.allowedForms = allowedForms; 

		// No audio for these quiz types.
		if (getType() == QuizEngine.QuizType.TRANSLATE_FROM_ENGLISH || getType() == QuizEngine.QuizType.PUZZLE_INFINITIVE
				|| getType() == QuizEngine.QuizType.PUZZLE_CONJUGATED) { 
			this.speakIt = false; 
		}

		// The log shows the speakIt argument, which can differ from the field after the override
		// above.
		AppUtils.logDebug(String.format("Q.Options: source = %s, difficulty = %s, type = %s, maxQuestions = %s, speakIt = %s, list = %s", source, difficulty, type, maxQuestions, speakIt, verbList)); 
	}

	// CALCULATED VALUES
	public QuizEngine.QuizType getType() { return (QuizEngine.QuizType)TYPE_KEYS.get(type.toLowerCase()); }
	public QuizEngine.VerbSource getSource() { return (QuizEngine.VerbSource)SOURCE_KEYS.get(source.toLowerCase()); }
	
	
	// ACTIVE STATIC VALUES
	// Form listings and labels
	public static Map<String, QuizEngine.VerbSource>SOURCE_KEYS;
	public static Map<QuizEngine.VerbSource, String>SOURCE_LABELS;
	public static Map<String, QuizEngine.QuizType>TYPE_KEYS;
	public static Map<QuizEngine.QuizType, String> TYPE_LABELS;
	
		static { 
			SOURCE_KEYS = new HashMap<String, QuizEngine.VerbSource>() { {
				put("all", QuizEngine.VerbSource.ALL);
				put("saved", QuizEngine.VerbSource.SAVED);
				put("common", QuizEngine.VerbSource.COMMON);
				put("irreg", QuizEngine.VerbSource.IRREGULAR);
				put("predef", QuizEngine.VerbSource.PREDEF); 
				put("list", QuizEngine.VerbSource.LIST); 
			}};
		}
		
		static {	
			SOURCE_LABELS = new HashMap<QuizEngine.VerbSource, String>() { {
				put(QuizEngine.VerbSource.ALL, "All verbs in base");
				put(QuizEngine.VerbSource.SAVED, "Saved verbs only");
				put(QuizEngine.VerbSource.COMMON, "Common verbs only");
				put(QuizEngine.VerbSource.IRREGULAR, "Irregular verbs only");
				put(QuizEngine.VerbSource.PREDEF, "Predef: ");
				put(QuizEngine.VerbSource.LIST, "My list: ");
			} };
		}
		
		static {
			TYPE_KEYS = new HashMap<String, QuizEngine.QuizType>() { {
				put("translate_from_english", QuizEngine.QuizType.TRANSLATE_FROM_ENGLISH);
				put("translate_from_spanish", QuizEngine.QuizType.TRANSLATE_FROM_SPANISH);
				put("translate_conjugated", QuizEngine.QuizType.TRANSLATE_CONJUGATED);
				put("tense_training", QuizEngine.QuizType.TENSE_TRAINING);
				put("puzzle_infinitive", QuizEngine.QuizType.PUZZLE_INFINITIVE);
				put("puzzle_conjugated", QuizEngine.QuizType.PUZZLE_CONJUGATED); 
			}};
		}
		
		static {
			new HashMap<QuizEngine.QuizType, Integer>() { {
				put(QuizEngine.QuizType.TRANSLATE_FROM_SPANISH, 0);
				put(QuizEngine.QuizType.TRANSLATE_FROM_ENGLISH, 1);
				put(QuizEngine.QuizType.TRANSLATE_CONJUGATED, 2);
				put(QuizEngine.QuizType.TENSE_TRAINING, 4);
				put(QuizEngine.QuizType.PUZZLE_INFINITIVE, 3);
				put(QuizEngine.QuizType.PUZZLE_CONJUGATED, 6); 
			}};
		}
	
	static {
		
		// Display names for each quiz type, keyed by enum value.
		TYPE_LABELS = new HashMap<QuizEngine.QuizType, String>() {
			{
				put(QuizEngine.QuizType.TRANSLATE_FROM_SPANISH, "Translator");
				put(QuizEngine.QuizType.TRANSLATE_FROM_ENGLISH, "Better Translator");
				put(QuizEngine.QuizType.TRANSLATE_CONJUGATED, "Even better translator"); 
				put(QuizEngine.QuizType.TENSE_TRAINING, "Tense Training");
				put(QuizEngine.QuizType.PUZZLE_INFINITIVE, "Type Verb Infinitive");
				put(QuizEngine.QuizType.PUZZLE_CONJUGATED, "Type Conjugated Form"); 
			}
		}; 
		
	}

}
