/*
 * Activity base whose logMessage prefixes each message with the activity's local class name before
 * passing it to the app logger.
 */
package app.support;

import androidx.appcompat.app.AppCompatActivity;

public class LoggingActivity extends AppCompatActivity {
    public void logMessage(String message) {
        String localClassName = getLocalClassName();
        AppUtils.getLogger(this).log(localClassName + ": " + message);
    }
}
