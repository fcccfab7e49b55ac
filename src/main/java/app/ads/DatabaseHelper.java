package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's handle on the verbs database dir + dbName. On first open the shipped asset masterName
 * is copied there. The UI thread and the background threads (AllFormsUpdater, the thesaurus
 * update) all go through one shared SQLiteDatabase per file, also when a new helper is made for
 * the same file.
 */
public class DatabaseHelper {
    /**
     * Keyed by the full path dir + dbName and guarded by its own monitor. Two helpers for the same
     * file therefore share one connection.
     */
    public static final Map<String, SQLiteDatabase> connections = new HashMap<>();

    public Context context;
    public Logger logger;
    public String path;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context, Logger logger, String dir, String dbName, String masterName) {
        this.context = context;
        this.logger = logger;
        this.path = dir + dbName;
        // Checking, copying and opening all happen under the lock, so two threads can't copy the
        // asset or open the file twice.
        synchronized (connections) {
            database = connections.get(path);
            // A closed connection left in the map is replaced by a freshly opened one.
            if (database == null || !database.isOpen()) {
                File file = new File(path);
                if (!file.exists())
                    copyMaster(masterName, file);
                database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                connections.put(path, database);
            }
        }
    }

    public final void copyMaster(String masterName, File file) {
        log("Copying " + masterName + " to " + file);
        file.getParentFile().mkdirs();
        // The copy is written under a .part name and renamed only after the loop ends. A copy that
        // stops early leaves no file at path for the exists check to accept.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(masterName);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // The constructor gets this exception, and no connection is stored for the path.
            throw new RuntimeException("Can't copy " + masterName + " to " + file, e);
        }
        part.renameTo(file);
    }

    public Cursor query(String sql) {
        return database.rawQuery(sql, null);
    }

    public void exec(String sql) {
        database.execSQL(sql);
    }

    public void insert(String sql) {
        exec(sql);
    }

    public void delete(String sql) {
        exec(sql);
    }

    public final void log(String s) {
        if (logger != null)
            logger.log("DatabaseHelper: " + s);
    }
}
