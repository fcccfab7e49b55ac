/*
 * Accepts directory entries whose names start with the prefix followed by a dash and end in
 * ".apk", so prefix "base" matches "base-en.apk".
 */
package app.split;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFilenameFilter implements FilenameFilter {
    public final String prefix;

    public ApkFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String name) {
        // A null prefix becomes the text "null" here, so it matches names starting "null-".
        String start = String.valueOf(this.prefix);
        StringBuilder sb = new StringBuilder(start.length() + 1);
        sb.append(start);
        sb.append("-");
        return name.startsWith(sb.toString()) && name.endsWith(".apk");
    }
}
