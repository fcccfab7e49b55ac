package app.support;

import base.BaseActivity;

public class LoggingActivity extends BaseActivity {
    /**
     * Prefixes each log line with the activity's local class name.
     */
    public void logMessage(String str) {
        String localClassName = getLocalClassName();
        ServiceLocator.getLogger(this).log(localClassName + ": " + str);
    }
}
