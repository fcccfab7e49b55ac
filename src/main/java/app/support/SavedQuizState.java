/*
 * Bundles quiz options, a label and the question list into one Serializable object.
 */
package app.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import es.garlelor.verbes.QuizOptions;
import es.garlelor.verbes.Question;

/**
 * Quiz options together with a label and the quiz questions.
 */
public class SavedQuizState implements Serializable {
    public QuizOptions config;
    /**
     * Defaults to an empty string, not null.
     */
    public String label = "";
    public List<Question> entries = new ArrayList<>();

    /**
     * This constructor keeps the field initializer's empty list for entries.
     */
    public SavedQuizState(QuizOptions config) {
        this.config = config;
    }
    /**
     * Creates fresh default options; entries is reset to a new empty list.
     */
    public SavedQuizState() {
        config = new QuizOptions();
        entries = new ArrayList<>();
    }
}
