package configlisteners;

/**
 * Stand-in for Remote Config's personalization listener: told of each activated value read.
 */
public interface ConfigReadListener {
    void onConfigRead(String key, configstore.ConfigValues values);
}
