package q3;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the ads SDK's internal ad-request builder (obfuscated q3.gn); d holds the ids of
 * test devices.
 */
public class gn {
    public final Collection<String> d = new ArrayList<>();

    public gn() {
    }
}
