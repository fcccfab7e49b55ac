package q3;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's internal ad request (obfuscated q3.hn), built from a q3.gn.
 */
public class hn {
    public final List<String> testDevices;

    public hn(gn builder) {
        testDevices = new ArrayList<>(builder.d);
    }
}
