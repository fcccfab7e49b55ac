package app.support;

import app.ads.FeedbackTask;

// Base class for the thesaurus server requests
public class ThesaurusTask extends FeedbackTask {
}
