/*
 * Each section maps to one or more SQLite tables through tables(). backup() writes a JSON object
 * keyed by section and then by table name, and restore() reads back the same shape. Settings take
 * a different path: they come from AppPreferences and never touch the tables. All work runs on
 * dispatchers.io, and both methods report failure as false instead of throwing. A restore replaces
 * each table inside its own transaction, so a table that fails keeps its previous rows.
 */
package repository

import android.database.sqlite.SQLiteOpenHelper
import app.data.AppDataStore
import app.data.ExternalPlayerDatabase
import app.data.ParentalControlDataBase
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.dialogs.AppUtils
import app.mapper.DataMapper
import app.prefs.AppPreferences
import app.stream.menu.BackupHelper
import com.google.gson.JsonObject
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.io.OutputStream

/**
 * Backs up to a .dev file (JSON) and restores from one the sections that the backup screens offer:
 * favourites, playlists, recent watches, external players, parental control, EPG, settings and the
 * saved accounts. Favourites, playlists, recent watches and locked categories can be limited to
 * some stream types (live, movie, series).
 */
class BackupRepository(
    val streamDataBase: StreamDataBase,
    val recentWatchDataBase: RecentWatchDataBase,
    val parentalControlDataBase: ParentalControlDataBase,
    val dataStore: AppDataStore,
    val externalPlayerDatabase: ExternalPlayerDatabase,
    val mapper: DataMapper,
    val backupHelper: BackupHelper
) {
    /**
     * Built here rather than injected, so both methods always run on Dispatchers.IO.
     */
    val dispatchers = AppDispatchers()

    /** A table of a section; typed tables have a stream_type column. */
    private class Table(val helper: SQLiteOpenHelper, val name: String, val typed: Boolean)

    /**
     * An unknown section name gives no tables: backup() writes an empty object for it and
     * restore() skips it. SETTINGS also falls through to this branch, but both methods handle it
     * before they ever call tables().
     */
    private fun tables(section: String): List<Table> = when (section) {
        FAVOURITES -> listOf(Table(streamDataBase, StreamDataBase.TABLE_FAVOURITES, true))
        PLAYLISTS -> listOf(
            Table(streamDataBase, StreamDataBase.TABLE_PLAYLIST_CATEGORIES, true),
            Table(streamDataBase, StreamDataBase.TABLE_PLAYLIST_STREAMS, true)
        )
        // TABLE_EPISODES has no type column, so a type filter never limits which episode rows are
        // backed up or cleared.
        RECENT_WATCHES -> listOf(
            Table(recentWatchDataBase, RecentWatchDataBase.TABLE_RECENT_WATCHES, true),
            Table(recentWatchDataBase, RecentWatchDataBase.TABLE_EPISODES, false)
        )
        EXTERNAL_PLAYERS -> listOf(Table(externalPlayerDatabase, ExternalPlayerDatabase.TABLE_EXTERNAL_PLAYERS, false))
        // The password table is untyped, so restoring parental control with a type filter still
        // replaces the whole password table. Only the locked categories are limited to the chosen
        // types.
        PARENTAL_CONTROL -> listOf(
            Table(parentalControlDataBase, ParentalControlDataBase.TABLE_PASSWORD, false),
            Table(parentalControlDataBase, ParentalControlDataBase.TABLE_LOCKED_CATEGORIES, true)
        )
        EPG -> listOf(Table(streamDataBase, StreamDataBase.TABLE_EPG, false))
        ACCOUNTS -> listOf(Table(dataStore, AppDataStore.TABLE_USERS, false))
        else -> emptyList()
    }

    /**
     * Builds one placeholder per type. For example, types [live, movie] give "stream_type IN
     * (?,?)" with the arguments [live, movie]. When the table is untyped or the types are null,
     * there is no where clause and every row is selected.
     */
    private fun selection(table: Table, types: Collection<String>?): Pair<String?, Array<String>?> =
        if (!table.typed || types == null) Pair(null, null)
        else Pair("stream_type IN (" + types.joinToString(",") { "?" } + ")", types.toTypedArray())

    /** Writes the sections (types: the stream types to keep, null for all); false when it fails. */
    suspend fun backup(out: OutputStream, sections: Collection<String>, types: Collection<String>?): Boolean =
        withContext(dispatchers.io) {
            try {
                val backup = JsonObject()
                for (section in sections) {
                    // Settings are written only when AppPreferences.preferences exists; otherwise
                    // the section is left out of the file without any error.
                    if (section == SETTINGS) {
                        AppPreferences.preferences?.let { backup.add(SETTINGS, backupHelper.dumpSettings(it)) }
                        continue
                    }
                    val content = JsonObject()
                    for (table in tables(section)) {
                        val (where, args) = selection(table, types)
                        // Each table's rows become an entry named after the table inside its
                        // section's object, selected by the same stream_type clause that restore()
                        // deletes by.
                        content.add(table.name, backupHelper.dump(table.helper.readableDatabase, table.name, where, args))
                    }
                    backup.add(section, content)
                }
                // Nothing is written to the stream until every section has been dumped, so a
                // failed read writes nothing at all.
                backupHelper.write(out, backup)
                true
            } catch (e: Exception) {
                // Any failure, from reading a table to writing the stream, becomes false; the
                // caller gets no detail about it.
                e.printStackTrace()
                false
            }
        }

    /**
     * Restores the sections that the file holds: each replaces what is stored of it (of those stream
     * types). False when the file can't be read or holds no section.
     */
    suspend fun restore(input: InputStream, sections: Collection<String>, types: Collection<String>?): Boolean =
        withContext(dispatchers.io) {
            try {
                val backup = backupHelper.read(input)
                // a backup holds the sections that backup() writes; JSON without any of them is none
                if (backup.keySet().none { it == SETTINGS || tables(it).isNotEmpty() }) return@withContext false
                // Only the requested sections are restored. A section that the file holds but that
                // was not requested is ignored.
                for (section in sections) {
                    if (section == SETTINGS) {
                        // getAsJsonObject returns null when the file has no settings, and
                        // restoreSettings receives that null as it is.
                        AppPreferences.editor?.let { backupHelper.restoreSettings(it, backup.getAsJsonObject(SETTINGS)) }
                        continue
                    }
                    // A requested section that the file lacks leaves its stored data untouched; it
                    // is not cleared.
                    val content = backup.getAsJsonObject(section) ?: continue
                    for (table in tables(section)) {
                        val rows = content.getAsJsonArray(table.name) ?: continue
                        val db = table.helper.writableDatabase
                        val (where, args) = selection(table, types)
                        // Delete and insert share one transaction. If restore throws,
                        // endTransaction runs without setTransactionSuccessful, the transaction
                        // rolls back and the old rows stay.
                        db.beginTransaction()
                        try {
                            db.delete(table.name, where, args)
                            // Rows from the file are filtered by the same rule as the delete, so a
                            // movie-only restore neither removes nor adds live rows. A row without
                            // stream_type yields null, which is never in types, so a filtered
                            // typed table drops it.
                            val kept = rows.filter { row ->
                                !table.typed || types == null || row.asJsonObject.get("stream_type")?.asString in types
                            }
                            backupHelper.restore(db, table.name, kept)
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                    }
                }
                // Called after every restore that gets this far, whichever sections were chosen.
                AppUtils.refreshLockState()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

    /**
     * These strings are both the section ids that callers pass and the top-level keys of the JSON
     * file, so renaming one stops files already written from restoring that section.
     */
    companion object {
        const val FAVOURITES = "favourites"
        const val PLAYLISTS = "playlists"
        const val RECENT_WATCHES = "recent_watches"
        const val EXTERNAL_PLAYERS = "external_players"
        const val PARENTAL_CONTROL = "parental_control"
        const val EPG = "epg"
        const val SETTINGS = "settings"
        const val ACCOUNTS = "accounts"
    }
}
