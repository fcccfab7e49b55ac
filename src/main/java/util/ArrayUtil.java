/*
 * Flattens an array of string arrays into one array, keeping the order; for example,
 * {{"a"},{},{"b","c"}} gives {"a","b","c"}.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {

    /**
     * Joins the arrays into one, in order.
     */
    public static String[] concat(String[][] arrays) {
        List<String> all = new ArrayList<>();
        for (String[] array : arrays)
            all.addAll(Arrays.asList(array));
        return all.toArray(new String[0]);
    }
}
