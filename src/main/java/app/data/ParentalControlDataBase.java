/*
 * Keeps parental data in two SQLite tables, version 1. Every query and write is scoped to
 * StreamDataBase.userId() at call time, so switching profiles switches the password and the locks
 * without an argument. Failures are printed and logged, never thrown: reads fall back to the
 * default or to the ids read so far, and writes simply do nothing.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.models.CategoryModel;

import java.util.HashSet;
import java.util.Set;

import app.ui.click.ErrorLogger;

/**
 * Parental control of each saved user: the password and the locked categories.
 */
public class ParentalControlDataBase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "parental_control_db";
    public static final String TABLE_PASSWORD = "table_parental_password";
    public static final String TABLE_LOCKED_CATEGORIES = "table_parental_categories";

    public ParentalControlDataBase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // userid is the primary key, so each user has at most one password row.
        database.execSQL("CREATE TABLE " + TABLE_PASSWORD + " (userid TEXT PRIMARY KEY, password TEXT)");
        // No unique constraint: only saveCategory's isLocked check keeps a category from being
        // stored twice.
        database.execSQL("CREATE TABLE " + TABLE_LOCKED_CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, category_id TEXT, category_name TEXT, stream_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /** The user's parental password, or defaultValue when none is set. */
    public String getPassword(String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_PASSWORD, new String[]{"password"}, "userid=?",
                    new String[]{StreamDataBase.userId()}, null, null, null);
            // A row holding a NULL password counts as no password, and a failed query also falls
            // through to defaultValue.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * With isPassword, the model's name is the user's new parental password; otherwise the model is
     * a category to lock.
     */
    public void saveCategory(CategoryModel model, boolean isPassword) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userid", StreamDataBase.userId());
            if (isPassword) {
                values.put("password", model.categoryName);
                // REPLACE on the userid key overwrites the earlier password instead of adding a
                // row.
                database.insertWithOnConflict(TABLE_PASSWORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else if (!isLocked(model.streamType, model.categoryId, false)) {
                values.put("category_id", model.categoryId);
                values.put("category_name", model.categoryName);
                values.put("stream_type", model.streamType);
                database.insertOrThrow(TABLE_LOCKED_CATEGORIES, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        }
    }

    /** Locks the category, or unlocks it when locked is false. */
    public void updateCategory(CategoryModel model, boolean locked) {
        if (locked) {
            // Locking reuses saveCategory, so it gets the same duplicate check.
            saveCategory(model, false);
            return;
        }
        try {
            // Removes every matching row. Unlocking a category that isn't locked deletes nothing
            // and reports nothing.
            getWritableDatabase().delete(TABLE_LOCKED_CATEGORIES, "userid=? AND stream_type=? AND category_id=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(model.streamType), String.valueOf(model.categoryId)});
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        }
    }

    /** Whether opening the category asks for the password; never once the user has unlocked. */
    public boolean isLocked(String streamType, String categoryId, boolean unlocked) {
        // When unlocked is true the database is not read at all. Otherwise each call loads the
        // whole set for the type. For example, with ids {5, 9} locked for a type, categoryId 9
        // gives true and 7 gives false.
        return !unlocked && getLockedCategoryIds(streamType).contains(categoryId);
    }

    /** The ids of the user's locked categories of a stream type. */
    public Set<String> getLockedCategoryIds(String streamType) {
        Set<String> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_LOCKED_CATEGORIES, new String[]{"category_id"}, "userid=? AND stream_type=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(streamType)}, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
