/*
 * Keeps one SQLite file of six tables in which every row is tagged with its owner's user id, so
 * several saved profiles share the file without seeing each other's data. Every read and write
 * filters on userId(), which is read from the settings at each call, so switching profile needs no
 * reopening. Streams are written through toValues and read back through fromCursor, which both
 * follow STREAM_COLUMNS; key and keyColumn decide whether a row is matched by its stream id or its
 * series id. Writes of many rows run in one transaction, and every method catches its own
 * exceptions, logs them and returns false, 0 or an empty list instead of throwing.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.StreamDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.prefs.AppPreferences;
import app.ui.click.ErrorLogger;

/**
 * The streams and categories of each saved user (column userid, the "userId" setting): live, radio,
 * movie and series streams with their categories, the favourites, the user's playlists with their
 * streams, and the EPG listings of the channels.
 */
public class StreamDataBase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "stream_db";
    public static final String TABLE_CATEGORIES = "table_categories";
    public static final String TABLE_STREAMS = "table_streams";
    public static final String TABLE_FAVOURITES = "table_favourites";
    public static final String TABLE_PLAYLIST_CATEGORIES = "table_playlist_categories";
    public static final String TABLE_PLAYLIST_STREAMS = "table_playlist_streams";
    public static final String TABLE_EPG = "table_epg";

    /** The columns of a stream row, shared with the recent watches. */
    public static final String STREAM_COLUMNS = "userid TEXT, num INTEGER, name TEXT, stream_type TEXT, stream_id TEXT, "
            + "stream_icon TEXT, category_id TEXT, series_id TEXT, container_extension TEXT, catchup_available TEXT, "
            + "url TEXT, playlist_category_id TEXT, youtube_trailer TEXT, backdrop_path TEXT, cover TEXT, plot TEXT, "
            + "description TEXT, director TEXT, cast_list TEXT, genre TEXT, rating TEXT, release_date TEXT, duration TEXT, epg_channel_id TEXT";

    /** Category "-3" stands for the favourites, "all" (or none) for every category. */
    public static final String FAVOURITES_CATEGORY = "-3";

    /**
     * getCategories asks it for the locked category ids each time it runs; no other method here
     * uses it.
     */
    public final ParentalControlDataBase parentalControlDataBase;
    /**
     * Each method reassigns this before use, and SQLiteOpenHelper hands back its one cached
     * connection, so the field points at the same open database whichever method set it last.
     */
    public SQLiteDatabase db;

    /**
     * Version 1 with no cursor factory; the tables are not created here but by onCreate, the first
     * time a connection is opened.
     */
    public StreamDataBase(Context context, ParentalControlDataBase parentalControlDataBase) {
        super(context, DATABASE_NAME, null, 1);
        this.parentalControlDataBase = parentalControlDataBase;
    }

    /**
     * Runs once, when a new database file is first opened. The favourites, playlist streams and
     * loaded streams share one column set, so toValues and fromCursor work with any of those three
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, category_id TEXT, category_name TEXT, stream_type TEXT)");
        database.execSQL("CREATE TABLE " + TABLE_PLAYLIST_CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, category_id TEXT, category_name TEXT, stream_type TEXT)");
        for (String table : new String[]{TABLE_STREAMS, TABLE_FAVOURITES, TABLE_PLAYLIST_STREAMS}) {
            database.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + STREAM_COLUMNS + ")");
        }
        // The EPG table keeps both time formats of a listing side by side, and stores external as
        // 1 or 0 because SQLite has no boolean type.
        database.execSQL("CREATE TABLE " + TABLE_EPG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, channel_id TEXT, title TEXT, description TEXT, start_time TEXT, end_time TEXT, start_timestamp TEXT, stop_timestamp TEXT, external INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /** The signed-in user's id ("userId" setting), "-1" when there is none. */
    public static String userId() {
        // AppPreferences.preferences can be null before the settings are loaded; the fallback
        // binds every query to "-1", the same value used when no user is stored.
        SharedPreferences preferences = AppPreferences.preferences;
        String userId = preferences != null ? preferences.getString("userId", "-1") : null;
        return userId != null ? userId : "-1";
    }

    /**
     * The keys must match STREAM_COLUMNS exactly, and the model's cast goes to the cast_list
     * column. No id is put, so the table's autoincrement assigns one.
     */
    public static ContentValues toValues(StreamDataModel model, String userId) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("num", model.num);
        values.put("name", model.name);
        values.put("stream_type", model.streamType);
        values.put("stream_id", model.streamId);
        values.put("stream_icon", model.streamIcon);
        values.put("category_id", model.categoryId);
        values.put("series_id", model.seriesId);
        values.put("container_extension", model.containerExtension);
        values.put("catchup_available", model.catchupAvailable);
        values.put("url", model.url);
        values.put("playlist_category_id", model.playlistCategoryId);
        values.put("youtube_trailer", model.youtubeTrailer);
        values.put("backdrop_path", model.backdropPath);
        values.put("cover", model.cover);
        values.put("plot", model.plot);
        values.put("description", model.description);
        values.put("director", model.director);
        values.put("cast_list", model.cast);
        values.put("genre", model.genre);
        values.put("rating", model.rating);
        values.put("release_date", model.releaseDate);
        values.put("duration", model.duration);
        values.put("epg_channel_id", model.epgChannelId);
        return values;
    }

    /**
     * Every column is read by name, so the cursor must carry all stream columns (getStreams
     * queries with a null projection); a missing column makes getColumnIndexOrThrow throw. The
     * userid and id columns are not read back.
     */
    public static StreamDataModel fromCursor(Cursor cursor) {
        StreamDataModel model = new StreamDataModel();
        model.num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
        model.name = text(cursor, "name");
        model.streamType = text(cursor, "stream_type");
        model.streamId = text(cursor, "stream_id");
        model.streamIcon = text(cursor, "stream_icon");
        model.categoryId = text(cursor, "category_id");
        model.seriesId = text(cursor, "series_id");
        model.containerExtension = text(cursor, "container_extension");
        model.catchupAvailable = text(cursor, "catchup_available");
        model.url = text(cursor, "url");
        model.playlistCategoryId = text(cursor, "playlist_category_id");
        model.youtubeTrailer = text(cursor, "youtube_trailer");
        model.backdropPath = text(cursor, "backdrop_path");
        model.cover = text(cursor, "cover");
        model.plot = text(cursor, "plot");
        model.description = text(cursor, "description");
        model.director = text(cursor, "director");
        model.cast = text(cursor, "cast_list");
        model.genre = text(cursor, "genre");
        model.rating = text(cursor, "rating");
        model.releaseDate = text(cursor, "release_date");
        model.duration = text(cursor, "duration");
        model.epgChannelId = text(cursor, "epg_channel_id");
        return model;
    }

    /**
     * A NULL cell comes back as null, so a model field stays null wherever nothing was stored.
     */
    static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** A series is kept by its series id, any other stream by its stream id. */
    static String keyColumn(String streamType) {
        // Must agree with key: exists and removeStream match on this column while the value
        // compared comes from key or from the caller. For example a stream type of "series"
        // compares series_id, and "movie" compares stream_id.
        return "series".equals(streamType) ? "series_id" : "stream_id";
    }

    static String key(StreamDataModel model) {
        return "series".equals(model.streamType) ? model.seriesId : model.streamId;
    }

    /** The table that a list type names: the favourites, a playlist, or the loaded streams. */
    static String streamTable(String listType) {
        // Any other value, including null or a stream type such as "live", selects the loaded
        // streams.
        if ("favourite".equals(listType)) {
            return TABLE_FAVOURITES;
        }
        return "playlist".equals(listType) ? TABLE_PLAYLIST_STREAMS : TABLE_STREAMS;
    }

    /**
     * Stores the streams in the list that listType names ("favourite", "playlist", or a stream type
     * for loaded streams). A stream already in the favourites or in the same playlist is kept once.
     */
    public boolean addStreams(ArrayList<StreamDataModel> list, String listType) {
        String table = streamTable(listType);
        String userId = userId();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (StreamDataModel model : list) {
                    // Only the favourites and the playlists are checked for duplicates. The loaded
                    // streams take every row, because clear empties a type before it is loaded
                    // again.
                    if (!TABLE_STREAMS.equals(table) && exists(model, listType)) {
                        continue;
                    }
                    ContentValues values = toValues(model, userId);
                    // A model without a type of its own takes the list type: with listType "live"
                    // the row is stored with stream_type "live", so getStreams can find it by type
                    // later.
                    if (TABLE_STREAMS.equals(table) && model.streamType == null) {
                        values.put("stream_type", listType);
                    }
                    // insertOrThrow makes a failed row throw, which skips
                    // setTransactionSuccessful. endTransaction then rolls back every row of the
                    // list, and the method returns false.
                    db.insertOrThrow(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /** Whether the stream is in the favourites ("favourite") or, for "playlist", in its playlist. */
    public boolean exists(StreamDataModel model, String listType) {
        // A model with no key can't be matched, so it counts as absent and addStreams stores it.
        if (model == null || key(model) == null) {
            return false;
        }
        String table = streamTable(listType);
        String selection = "userid=? AND stream_type=? AND " + keyColumn(model.streamType) + "=?";
        String[] args = {userId(), String.valueOf(model.streamType), key(model)};
        // For a playlist the match also needs the same playlist id, so one stream can sit in
        // several playlists but only once in each.
        if (TABLE_PLAYLIST_STREAMS.equals(table)) {
            selection += " AND playlist_category_id=?";
            args = new String[]{args[0], args[1], args[2], String.valueOf(model.playlistCategoryId)};
        }
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Only the id column and at most one row are fetched, since the method only needs to
            // know whether a row exists.
            cursor = db.query(table, new String[]{"id"}, selection, args, null, null, null, "1");
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            // A failed lookup reports the stream as absent, so addStreams goes on to insert it.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Removes the stream (a series by its series id) from the favourites or the playlists. */
    public boolean removeStream(String id, String streamType, String listType) {
        try {
            db = getWritableDatabase();
            // No playlist id is matched, so with "playlist" the stream leaves every playlist of
            // the user that holds it. The result is true only when at least one row was deleted.
            int rows = db.delete(streamTable(listType), "userid=? AND stream_type=? AND " + keyColumn(streamType) + "=?",
                    new String[]{userId(), String.valueOf(streamType), String.valueOf(id)});
            return rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    public ArrayList<StreamDataModel> getStreams(String categoryId, String listType, String streamType) {
        // A limit of 0 means no cap.
        return getStreams(categoryId, listType, 0, streamType);
    }

    /**
     * The streams of a category: listType "favourite" (or category "-3") reads the favourites,
     * "playlist" the playlist with that id, and a stream type (live, radio, movie, series) the loaded
     * streams of that type; otherwise streamType picks the type. Category "all", null or "-1" (outside
     * a playlist) takes every category. A limit above 0 caps the count.
     */
    public ArrayList<StreamDataModel> getStreams(String categoryId, String listType, int limit, String streamType) {
        ArrayList<StreamDataModel> list = new ArrayList<>();
        // Category "-3" reads the favourites whatever listType says.
        String table = FAVOURITES_CATEGORY.equals(categoryId) ? TABLE_FAVOURITES : streamTable(listType);
        // Only these four list types name a stream type. "favourite", "playlist" and any other
        // value use streamType instead, and a null there skips the type filter.
        boolean typed = "live".equals(listType) || "radio".equals(listType) || "movie".equals(listType) || "series".equals(listType);
        String type = typed ? listType : streamType;
        List<String> args = new ArrayList<>();
        args.add(userId());
        StringBuilder selection = new StringBuilder("userid=?");
        // Playlist streams are never filtered by type, so a playlist lists every type it holds.
        if (type != null && !TABLE_PLAYLIST_STREAMS.equals(table)) {
            selection.append(" AND stream_type=?");
            args.add(type);
        }
        if (TABLE_PLAYLIST_STREAMS.equals(table)) {
            selection.append(" AND playlist_category_id=?");
            args.add(String.valueOf(categoryId));
        } else if (TABLE_STREAMS.equals(table) && categoryId != null && !"all".equals(categoryId) && !"-1".equals(categoryId)) {
            selection.append(" AND category_id=?");
            args.add(categoryId);
        }
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Rows come back in the order they were inserted (ordered by id). A limit of 5 passes
            // "5" as LIMIT; 0 or less passes no limit.
            cursor = db.query(table, null, selection.toString(), args.toArray(new String[0]), null, null, "id",
                    limit > 0 ? String.valueOf(limit) : null);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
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

    /**
     * Stores categories of a type (live, radio, movie, series, or "playlist_category" for the user's
     * playlists); replace first drops that type's categories of the user.
     */
    public boolean addCategories(ArrayList<CategoryModel> list, String type, boolean replace) {
        // Playlist categories keep the type of each model; every other category takes the given
        // type.
        boolean playlist = "playlist_category".equals(type);
        String table = playlist ? TABLE_PLAYLIST_CATEGORIES : TABLE_CATEGORIES;
        String userId = userId();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete runs inside the same transaction, so if any insert fails the rollback
                // brings the old categories back. For playlists, replace drops all of the user's
                // playlists whatever their type.
                if (replace) {
                    db.delete(table, playlist ? "userid=?" : "userid=? AND stream_type=?",
                            playlist ? new String[]{userId} : new String[]{userId, type});
                }
                for (CategoryModel model : list) {
                    ContentValues values = new ContentValues();
                    values.put("userid", userId);
                    values.put("category_id", model.categoryId);
                    values.put("category_name", model.categoryName);
                    values.put("stream_type", playlist ? model.streamType : type);
                    db.insertOrThrow(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    /**
     * The categories of a type ("playlist" for the user's playlists, of any type) with the count of
     * their streams and their parental lock. With hideLocked and the "hideParentalLockedCat" setting
     * on (its default), locked categories are left out.
     */
    public ArrayList<CategoryModel> getCategories(String type, boolean hideLocked) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        boolean playlist = "playlist".equals(type);
        // The playlist query counts a playlist's rows in the playlist streams table. The other
        // query counts the loaded streams that have the same user, type and category: a live
        // category "7" that has three live streams with category_id "7" gets a count of 3.
        String sql = playlist
                ? "SELECT c.category_id, c.category_name, c.stream_type, (SELECT COUNT(*) FROM " + TABLE_PLAYLIST_STREAMS
                + " s WHERE s.userid=c.userid AND s.playlist_category_id=c.category_id) AS count FROM "
                + TABLE_PLAYLIST_CATEGORIES + " c WHERE c.userid=? ORDER BY c.id"
                : "SELECT c.category_id, c.category_name, c.stream_type, (SELECT COUNT(*) FROM " + TABLE_STREAMS
                + " s WHERE s.userid=c.userid AND s.stream_type=c.stream_type AND s.category_id=c.category_id) AS count FROM "
                + TABLE_CATEGORIES + " c WHERE c.userid=? AND c.stream_type=? ORDER BY c.id";
        SharedPreferences preferences = AppPreferences.preferences;
        // When no settings are loaded, locked categories are hidden whenever hideLocked asks for
        // it.
        boolean hide = hideLocked && (preferences == null || preferences.getBoolean("hideParentalLockedCat", true));
        // The locked ids are fetched once, before the query, and each row is tested against them.
        Set<String> locked = parentalControlDataBase.getLockedCategoryIds(type);
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, playlist ? new String[]{userId()} : new String[]{userId(), type});
            while (cursor.moveToNext()) {
                CategoryModel model = new CategoryModel();
                model.categoryId = cursor.getString(0);
                model.categoryName = cursor.getString(1);
                model.streamType = cursor.getString(2);
                model.count = cursor.getInt(3);
                // Playlists are never marked locked, so the hide rule never drops one.
                model.locked = !playlist && locked.contains(model.categoryId);
                if (!(hide && model.locked)) {
                    list.add(model);
                }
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

    /** Deletes one of the user's playlists with its streams; the number of playlists deleted. */
    public int deletePlaylist(String categoryId) {
        try {
            db = getWritableDatabase();
            String[] args = {userId(), String.valueOf(categoryId)};
            // The playlist's streams are deleted first. The result counts only the category rows
            // deleted, so 0 means either no such playlist or a failure.
            db.delete(TABLE_PLAYLIST_STREAMS, "userid=? AND playlist_category_id=?", args);
            return db.delete(TABLE_PLAYLIST_CATEGORIES, "userid=? AND category_id=?", args);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return 0;
        }
    }

    /** Drops the user's loaded categories and streams of a type, before that section is loaded again. */
    public void clear(String streamType) {
        try {
            db = getWritableDatabase();
            // Categories and streams are deleted for the same user and type, for example "movie";
            // favourites and playlists are kept.
            String[] args = {userId(), streamType};
            db.delete(TABLE_CATEGORIES, "userid=? AND stream_type=?", args);
            db.delete(TABLE_STREAMS, "userid=? AND stream_type=?", args);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        }
    }

    /** Deletes everything stored for a user (a deleted profile). */
    public void deleteUser(String userId) {
        try {
            db = getWritableDatabase();
            // The user id comes from the argument rather than from userId(), so a profile other
            // than the signed-in one can be removed.
            for (String table : new String[]{TABLE_CATEGORIES, TABLE_STREAMS, TABLE_FAVOURITES, TABLE_PLAYLIST_CATEGORIES,
                    TABLE_PLAYLIST_STREAMS, TABLE_EPG}) {
                db.delete(table, "userid=?", new String[]{userId});
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
        }
    }

    /** Replaces the stored listings of a channel (its EPG channel id, or its stream id). */
    public boolean addEpgListings(String channelId, ArrayList<EpgListing> listings) {
        String userId = userId();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                // Deleting first, inside the transaction, makes the call a replacement: an empty
                // list leaves the channel with no listings, and a failed insert rolls back to the
                // old listings.
                db.delete(TABLE_EPG, "userid=? AND channel_id=?", new String[]{userId, String.valueOf(channelId)});
                for (EpgListing listing : listings) {
                    ContentValues values = new ContentValues();
                    values.put("userid", userId);
                    values.put("channel_id", channelId);
                    values.put("title", listing.title);
                    values.put("description", listing.description);
                    values.put("start_time", listing.start);
                    values.put("end_time", listing.end);
                    // Both time formats are stored as given; a null field is stored as NULL and
                    // reads back as null.
                    values.put("start_timestamp", listing.externalStartTimeStamp);
                    values.put("stop_timestamp", listing.externalStopTimeStamp);
                    values.put("external", listing.externalEpg ? 1 : 0);
                    db.insertOrThrow(TABLE_EPG, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }

    public ArrayList<EpgListing> getEpgListings(String channelId) {
        ArrayList<EpgListing> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Listings come back in the order they were stored.
            cursor = db.query(TABLE_EPG, null, "userid=? AND channel_id=?", new String[]{userId(), String.valueOf(channelId)},
                    null, null, "id");
            while (cursor.moveToNext()) {
                EpgListing listing = new EpgListing();
                listing.title = text(cursor, "title");
                listing.description = text(cursor, "description");
                listing.start = text(cursor, "start_time");
                listing.end = text(cursor, "end_time");
                listing.externalStartTimeStamp = text(cursor, "start_timestamp");
                listing.externalStopTimeStamp = text(cursor, "stop_timestamp");
                // Any stored value other than 1 reads as not external.
                listing.externalEpg = cursor.getInt(cursor.getColumnIndexOrThrow("external")) == 1;
                list.add(listing);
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
