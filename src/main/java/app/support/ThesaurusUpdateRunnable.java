/*
 * Runnable that starts a thesaurus check using the logger, settings and database from a
 * ServiceHolder. COMPLETE is logged once the ThesaurusChecker constructor returns, while the
 * server's reply is handled in that checker's own callback.
 */
package app.support;

public class ThesaurusUpdateRunnable implements Runnable {

    public final ServiceHolder services;

    public ThesaurusUpdateRunnable(ServiceHolder services) {
        this.services = services;
    }

    @Override
    public void run() {
        services.logger.logWithTag("ThesaurusUpdater", "<<< STARTING >>>");
        new ThesaurusChecker(services.logger,
                services.settings,
                services.database);
        services.logger.logWithTag("ThesaurusUpdater", "<<< COMPLETE >>>");
    }
}
