/*
 * A single quiz question with its prompt, answer choices and the learner's response. isCorrect
 * grades puzzle types by typedCorrect, which is set by other code, and every other type by
 * comparing chosenIndex with correctIndex.
 */
package es.garlelor.verbes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Question implements Serializable
{
	public String question;
	public String hint;
	public String prompt;
	public String verb;
	public List<String>answers = new ArrayList<String>();

	public String typedAnswer, explanation;
	/**
	 * Position of the right entry within answers; puzzle questions always store 0.
	 */
	public int correctIndex;
	public int chosenIndex;
	public boolean typedCorrect = false, hintUsed = false;
	public Date answeredDate, createdDate;
	
	// CALCULATED: Determine if the question was correctly answered
	public boolean isCorrect(QuizEngine.QuizType type) {	
		if (type == QuizEngine.QuizType.PUZZLE_INFINITIVE || type == QuizEngine.QuizType.PUZZLE_CONJUGATED) return typedCorrect;
		else return this.correctIndex == this.chosenIndex;
	}
}
