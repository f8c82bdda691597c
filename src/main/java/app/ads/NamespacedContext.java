/*
 * Wraps a Context so that the storage it hands out stays apart from the base context's own. File,
 * cache, external and database locations gain an extra subdirectory, and SharedPreferences names
 * are prefixed with the namespace and a colon. Both database open methods go through the
 * redirected getDatabasePath; all other calls reach the base context unchanged.
 */
package app.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

class NamespacedContext extends ContextWrapper {
    private final String namespace;
    private final String subdirectory;

    public NamespacedContext(Context baseContext, String namespace, String subdirectory) {
        super(baseContext);
        this.namespace = namespace;
        this.subdirectory = subdirectory;
    }

    @Override
    public File getDatabasePath(String name) {
        // Example: for name ads.db and subdirectory sdk, the result is ads.db inside an sdk folder
        // placed in the base context's database directory.
        File databasesDir = new File(super.getDatabasePath(name).getParentFile(), subdirectory);
        // The folder is created here because SQLite does not create missing parent directories
        // when opening a database file.
        databasesDir.mkdirs();  // Create actual folder if it doesn't exist
        return new File(databasesDir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Routing through this.getDatabasePath opens the database in the subdirectory rather than
        // the base context's default location.
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public File getFilesDir() {
        // Unlike getDatabasePath, this and the other directory getters below only build the path
        // and do not create the subdirectory.
        return new File(super.getFilesDir(), subdirectory);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), subdirectory);
    }

    @Override
    public File getCacheDir() {
        return new File(super.getCacheDir(), subdirectory);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), subdirectory);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Example: namespace ads and name settings give the preferences file ads:settings, kept
        // apart from the app's own settings file.
        return super.getSharedPreferences(namespace + ":" + name, mode);
    }
}
