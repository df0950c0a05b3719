/*
 * Keeps all profiles in one SQLite table, version 1, where AUTOINCREMENT assigns userid. Every
 * method catches any exception, prints it and logs its cause, then answers false or an empty list,
 * so a failure reads like a missing or unchanged row. userid is stored as an integer but read and
 * bound as text, through getString and String.valueOf.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.models.MultiUserDBModel;

import java.util.ArrayList;

import app.ui.click.ErrorLogger;

/**
 * The saved profiles (MultiUserDBModel): Xtream-codes accounts (type "xtream code api": p1 the
 * username, p2 the password, p3 the server) and M3U playlists ("xtream code m3u": p3 the URL). A
 * profile's userid keys its data in the other databases.
 */
public class AppDataStore extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "multi_user_db";
    public static final String TABLE_USERS = "table_users";

    public AppDataStore(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (userid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, p1 TEXT, p2 TEXT, p3 TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Leaves userid out, so an insert lets SQLite assign it and an update never changes a
     * profile's key.
     */
    static ContentValues toValues(MultiUserDBModel model) {
        ContentValues values = new ContentValues();
        values.put("name", model.name);
        values.put("p1", model.p1);
        values.put("p2", model.p2);
        values.put("p3", model.p3);
        values.put("type", model.type);
        return values;
    }

    /** Saves the profile and gives it its new userid. */
    public boolean addUser(MultiUserDBModel model) {
        try {
            long id = getWritableDatabase().insertOrThrow(TABLE_USERS, null, toValues(model));
            // insertOrThrow returns the new row id. Writing it back as text gives the caller's
            // model the key that updateUser and deleteUser match on.
            model.userid = String.valueOf(id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    public boolean updateUser(MultiUserDBModel model) {
        try {
            // Rewrites every column but userid, so a null field in the model clears the stored
            // value. A null userid becomes the text null, matches no row, and gives false.
            return getWritableDatabase().update(TABLE_USERS, toValues(model), "userid=?", new String[]{String.valueOf(model.userid)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    public boolean deleteUser(String userId) {
        try {
            // A null id becomes the text null and deletes nothing.
            return getWritableDatabase().delete(TABLE_USERS, "userid=?", new String[]{String.valueOf(userId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /** Whether a profile of the same type already has this username and server (or playlist URL). */
    public boolean hasUser(MultiUserDBModel model) {
        try {
            // Name and password are not compared: saving the same username and server again under
            // another name or password still counts as existing. A null field is compared as the
            // text null.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USERS, "type=? AND p1=? AND p3=?",
                    new String[]{String.valueOf(model.type), String.valueOf(model.p1), String.valueOf(model.p3)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /** Whether any profile is saved. */
    public boolean hasUsers() {
        try {
            // Counts rows without reading them; a failed count reads as no profiles.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USERS) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    public ArrayList<MultiUserDBModel> getUsers() {
        ArrayList<MultiUserDBModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordered by userid, which AUTOINCREMENT never reuses, so profiles come back in the
            // order they were added.
            cursor = getReadableDatabase().query(TABLE_USERS, null, null, null, null, null, "userid");
            while (cursor.moveToNext()) {
                MultiUserDBModel model = new MultiUserDBModel();
                model.userid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
                model.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                model.p1 = cursor.getString(cursor.getColumnIndexOrThrow("p1"));
                model.p2 = cursor.getString(cursor.getColumnIndexOrThrow("p2"));
                model.p3 = cursor.getString(cursor.getColumnIndexOrThrow("p3"));
                model.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                list.add(model);
            }
        } catch (Exception e) {
            // A failure part way through keeps the profiles already read.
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
