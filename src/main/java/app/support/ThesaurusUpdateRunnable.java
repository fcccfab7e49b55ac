package app.support;

/**
 * Runs one thesaurus check with the holder's logger, settings and database. A download follows
 * only if the check requires one.
 */
public class ThesaurusUpdateRunnable implements Runnable {

    public final ServiceHolder updateTask;

    public ThesaurusUpdateRunnable(ServiceHolder updateTask) {
        this.updateTask = updateTask;
    }

    @Override
    public void run() {
        updateTask.logger.logWithTag("ThesaurusUpdater", "<<< STARTING >>>");
        new ThesaurusChecker(updateTask.logger,
                updateTask.settings,
                updateTask.database);
        updateTask.logger.logWithTag("ThesaurusUpdater", "<<< COMPLETE >>>");
    }
}
