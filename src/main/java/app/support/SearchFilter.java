package app.support;

/**
 * What AppUtils.loadVerbs lets through: the search text and the list the verbs must belong to.
 */
public class SearchFilter {
    /**
     * Stored as given, with no trimming or null check. The five flags are independent, and any mix
     * may be set.
     */
    public String query;
    public boolean savedOnly;
    public boolean irregularOnly;
    public boolean commonOnly;
    public boolean searchTranslations;
    public boolean allForms;

    public SearchFilter(String query, boolean savedOnly, boolean irregularOnly, boolean commonOnly, boolean searchTranslations, boolean allForms) {
        this.query = query;
        this.savedOnly = savedOnly;
        this.irregularOnly = irregularOnly;
        this.commonOnly = commonOnly;
        this.searchTranslations = searchTranslations;
        this.allForms = allForms;
    }
}
