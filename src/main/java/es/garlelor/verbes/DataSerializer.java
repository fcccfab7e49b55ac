/*
 * Converts sync data between forms: addEntry appends one key/type/data object to a JSON array for
 * uploads, and decompress turns gzip bytes back into UTF-8 text for restores.
 */
package es.garlelor.verbes;

import android.content.Context;

import app.ads.Logger;
import app.support.AppUtils;
import app.ui.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

// Helper class to serialize/deserialize data for restore/backup operations.

public class DataSerializer {

    public Logger logger;

    public DataSerializer(Context context) {
        logger = AppUtils.getLogger(context);
    }

    /**
     * RestoreCallback reports OK or JSON_ERROR with this type.
     */
    public enum RestoreResult { OK, JSON_ERROR, DECOMPRESS };

    public static String decompress(byte[] bytes) throws IOException {

        // An empty array gives null instead of a string.
        if (bytes.length < 1) return null;
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
        BufferedReader bf    = new BufferedReader(new InputStreamReader(gzip, "UTF-8"));

        String result = "", line;
        try {
            while ((line = bf.readLine()) != null) {
                result = FileUtil.appendLine(result, line);
            }
        } finally {
            // Closing the reader also closes the gzip and byte streams beneath it.
            bf.close();
        }
        return result;
    }

    public final void addEntry(JSONArray array, String key, String type, List<String> data) {

        // Failures from put are ignored, so the object is appended even if some fields are
        // missing.
        JSONArray input = new JSONArray(data);

        JSONObject object = new JSONObject();
        try {
            object.put("key",  key);
            object.put("type", type);
            object.put("data", input);
        }
        catch(Exception e) {}

        array.put(object);
    }
}
