/*
 * Keeps the added players in one SQLite table, version 1, with at most one row per package name.
 * Every method catches any exception, prints it and logs its cause, then answers false or the rows
 * read so far.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.models.ExternalPlayerModelClass;

import java.util.ArrayList;

import app.ui.click.ErrorLogger;

/**
 * The external player apps that the user added (PlayerSelectionActivity adds MX Player and VLC).
 */
public class ExternalPlayerDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "external_player_db";
    public static final String TABLE_EXTERNAL_PLAYERS = "table_external_players";

    public ExternalPlayerDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on package_name is what addPlayer's REPLACE resolves against.
        db.execSQL("CREATE TABLE " + TABLE_EXTERNAL_PLAYERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, package_name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean addPlayer(String appName, String packageName) {
        try {
            ContentValues values = new ContentValues();
            values.put("app_name", appName);
            values.put("package_name", packageName);
            // REPLACE deletes the existing row for the package and inserts a new one with a new
            // id. Re-adding a player therefore updates its name and moves it to the end of
            // getExternalPlayers. insertWithOnConflict returns -1 on failure, hence the check.
            return getWritableDatabase().insertWithOnConflict(TABLE_EXTERNAL_PLAYERS, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /**
     * A null package name becomes the text null, which matches no stored NULL, so the answer is
     * false.
     */
    public boolean hasPlayer(String packageName) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_EXTERNAL_PLAYERS, new String[]{"id"}, "package_name=?",
                    new String[]{String.valueOf(packageName)}, null, null, null);
            // Only the row count matters, so just the id column is fetched.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean removePlayer(String packageName) {
        try {
            // False both when the package was not listed and when the delete failed.
            return getWritableDatabase().delete(TABLE_EXTERNAL_PLAYERS, "package_name=?", new String[]{String.valueOf(packageName)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /** The players in the order they were added. */
    public ArrayList<ExternalPlayerModelClass> getExternalPlayers() {
        ArrayList<ExternalPlayerModelClass> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_EXTERNAL_PLAYERS, new String[]{"app_name", "package_name"},
                    null, null, null, null, "id");
            while (cursor.moveToNext()) {
                ExternalPlayerModelClass model = new ExternalPlayerModelClass();
                // Read by position, 0 and 1, following the projection above, so the two must
                // change together.
                model.appName = cursor.getString(0);
                model.packageName = cursor.getString(1);
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
