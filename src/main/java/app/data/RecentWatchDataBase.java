/*
 * Keeps two SQLite tables, version 1: recent watches, which add a position to StreamDataBase's
 * stream columns, and per-episode resume positions. Each write deletes the matching row and
 * inserts a fresh one, so a stream watched again gets a new, higher id and the id DESC read puts
 * it first. Every query is scoped to StreamDataBase.userId() at call time, except deleteUser,
 * which takes the id to clear. Failures are printed and logged, never thrown; reads then give 0 or
 * the rows read so far.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.models.StreamDataModel;

import java.util.ArrayList;

import app.ui.click.ErrorLogger;

/**
 * What each saved user watched last, newest first (table_recent_watches, a series by its series id),
 * with the position to resume at, and the resume positions of series episodes.
 */
public class RecentWatchDataBase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "recent_watch_db";
    public static final String TABLE_RECENT_WATCHES = "table_recent_watches";
    public static final String TABLE_EPISODES = "table_recent_episodes";

    /** The recent-watch category id, which StreamOptionsMenu offers to delete. */
    public static final String RECENT_WATCH_ID = "-4";

    public final ParentalControlDataBase parentalControlDataBase;
    /**
     * Reassigned at the start of every method, so it holds whichever connection the latest call
     * opened.
     */
    public SQLiteDatabase database;

    public RecentWatchDataBase(Context context, ParentalControlDataBase parentalControlDataBase) {
        super(context, DATABASE_NAME, null, 1);
        this.parentalControlDataBase = parentalControlDataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Takes the stream columns from StreamDataBase so fromCursor can read these rows back. A
        // row inserted without a position starts at 0.
        db.execSQL("CREATE TABLE " + TABLE_RECENT_WATCHES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + StreamDataBase.STREAM_COLUMNS + ", position INTEGER DEFAULT 0)");
        // No unique key on userid and episode_id; saveEpisodePosition keeps one row each by
        // deleting before it inserts.
        db.execSQL("CREATE TABLE " + TABLE_EPISODES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, episode_id TEXT, position INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** "recent_watch_movie" and "recent_watch_series" name the movie and series entries. */
    static String streamType(String type) {
        // For example, recent_watch_movie gives movie and recent_watch_series gives series, while
        // movie, live or null pass through unchanged, so reads accept either form.
        return type != null && type.startsWith("recent_watch_") ? type.substring("recent_watch_".length()) : type;
    }

    /** A row of table_recent_watches as a stream, marked as a recent watch. */
    public StreamDataModel getStreamFromCursor(Cursor cursor) {
        StreamDataModel model = StreamDataBase.fromCursor(cursor);
        // Set on every row read here, so callers can tell these streams from ordinary ones by
        // RECENT_WATCH_ID.
        model.recentWatchId = RECENT_WATCH_ID;
        return model;
    }

    /** Puts the stream first in the user's recent watches, to resume at position (ms). */
    public boolean addRecentWatch(StreamDataModel model, long position) {
        try {
            database = getWritableDatabase();
            // Removing the entry with the same user, type and key first keeps each stream listed
            // once, and the insert below puts it on top.
            database.delete(TABLE_RECENT_WATCHES, "userid=? AND stream_type=? AND " + StreamDataBase.keyColumn(model.streamType) + "=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(model.streamType), String.valueOf(StreamDataBase.key(model))});
            ContentValues values = StreamDataBase.toValues(model, StreamDataBase.userId());
            values.put("position", position);
            // insertOrThrow throws on failure, so a false result always comes through the catch
            // below.
            database.insertOrThrow(TABLE_RECENT_WATCHES, null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /** The user's recent watches of a type, newest first. */
    public ArrayList<StreamDataModel> getStreams(String type) {
        ArrayList<StreamDataModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(TABLE_RECENT_WATCHES, null, "userid=? AND stream_type=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(streamType(type))}, null, null, "id DESC");
            while (cursor.moveToNext()) {
                list.add(getStreamFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part way through returns the entries read so far.
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The saved position (ms) of a recent watch (a series by its series id), 0 when none. */
    public long getPosition(String id, String type) {
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // The type is normalised first, so series and recent_watch_series find the same row,
            // and keyColumn picks the column that id is matched against.
            String streamType = streamType(type);
            cursor = database.query(TABLE_RECENT_WATCHES, new String[]{"position"},
                    "userid=? AND stream_type=? AND " + StreamDataBase.keyColumn(streamType) + "=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(streamType), String.valueOf(id)}, null, null, null);
            // No entry gives 0, the same as an entry saved at 0 ms, so callers can't tell the two
            // apart.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deletes a recent watch: a series by its series id, anything else by its stream id. */
    public void deleteRecentWatch(String id, String type) {
        try {
            database = getWritableDatabase();
            String streamType = streamType(type);
            // Deletes nothing, and reports nothing, when no entry matches.
            database.delete(TABLE_RECENT_WATCHES, "userid=? AND stream_type=? AND " + StreamDataBase.keyColumn(streamType) + "=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(streamType), String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
        }
    }

    /** Deletes everything stored for a user (a deleted profile). */
    public void deleteUser(String userId) {
        try {
            database = getWritableDatabase();
            // Clears by the given id, not the current user, so a profile other than the active one
            // can be cleaned up.
            database.delete(TABLE_RECENT_WATCHES, "userid=?", new String[]{userId});
            database.delete(TABLE_EPISODES, "userid=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
        }
    }

    /** Whether the episode has a position to resume at. */
    public boolean hasEpisode(String episodeId) {
        // A position of 0 counts as absent, so an episode saved at 0 ms and one never saved both
        // give false.
        return getEpisodePosition(episodeId) > 0;
    }

    public long getEpisodePosition(String episodeId) {
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(TABLE_EPISODES, new String[]{"position"}, "userid=? AND episode_id=?",
                    new String[]{StreamDataBase.userId(), String.valueOf(episodeId)}, null, null, null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void saveEpisodePosition(String episodeId, long position) {
        try {
            database = getWritableDatabase();
            String[] args = {StreamDataBase.userId(), String.valueOf(episodeId)};
            // Delete then insert leaves one row per user and episode. For example, saving 90000
            // after 30000 leaves a single row holding 90000.
            database.delete(TABLE_EPISODES, "userid=? AND episode_id=?", args);
            ContentValues values = new ContentValues();
            // Reuses args so the new row is stored under exactly the strings the delete matched.
            values.put("userid", args[0]);
            values.put("episode_id", args[1]);
            values.put("position", position);
            database.insertOrThrow(TABLE_EPISODES, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(this, String.valueOf(e.getCause()));
        }
    }
}
