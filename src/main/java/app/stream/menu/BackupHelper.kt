/*
 * Moves app data between a database, SharedPreferences and a JSON backup stream. dump() and
 * dumpSettings() build the JSON parts, write() and read() carry a whole backup object, and
 * restore() and restoreSettings() put the parts back. Both sides use one shape: rows are flat
 * objects of primitive columns, and settings are grouped by type name.
 */
package app.stream.menu

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.InputStream
import java.io.OutputStream

/** Reads and writes a backup (.dev file, JSON): tables as arrays of rows, settings by value type. */
class BackupHelper {
    private val gson = Gson()

    fun write(out: OutputStream, backup: JsonObject) {
        // use closes the writer, and with it the given stream, once the JSON has been written.
        out.writer(Charsets.UTF_8).use { it.write(gson.toJson(backup)) }
    }

    /**
     * An empty stream makes fromJson return null, which becomes an empty object, so callers never
     * see null.
     */
    fun read(input: InputStream): JsonObject =
        input.reader(Charsets.UTF_8).use { gson.fromJson(it, JsonObject::class.java) } ?: JsonObject()

    /** The table's rows (all columns but the row id) that match the selection. */
    fun dump(db: SQLiteDatabase, table: String, selection: String?, args: Array<String>?): JsonArray {
        val rows = JsonArray()
        db.query(table, null, selection, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val row = JsonObject()
                for (i in 0 until cursor.columnCount) {
                    val name = cursor.getColumnName(i)
                    when {
                        // The id column is left out, so restore() inserts rows without it.
                        name == "id" -> {}
                        // Integer columns stay numbers; other non-null types go through getString,
                        // and NULL columns are left out of the row.
                        cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER -> row.addProperty(name, cursor.getLong(i))
                        cursor.getType(i) != Cursor.FIELD_TYPE_NULL -> row.addProperty(name, cursor.getString(i))
                    }
                }
                rows.add(row)
            }
        }
        return rows
    }

    /** Inserts the rows of dump(); a row that repeats a unique key replaces the stored one. */
    fun restore(db: SQLiteDatabase, table: String, rows: Iterable<JsonElement>?) {
        rows ?: return
        for (element in rows) {
            val values = ContentValues()
            for ((name, value) in element.asJsonObject.entrySet()) {
                // Nested objects, arrays and JSON nulls are skipped.
                val primitive = value as? JsonPrimitive ?: continue
                if (primitive.isNumber) values.put(name, primitive.asLong) else values.put(name, primitive.asString)
            }
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** The settings, grouped by value type so that restore() writes each with its own type. */
    fun dumpSettings(preferences: SharedPreferences): JsonObject {
        val settings = JsonObject()
        for ((key, value) in preferences.all) {
            // A boxed value names its group by its class, so an Int gives "Integer", which
            // restoreSettings matches; string sets are skipped.
            val type = when (value) {
                is Boolean, is String, is Int, is Long, is Float -> value.javaClass.simpleName
                else -> continue
            }
            val group = settings.getAsJsonObject(type) ?: JsonObject().also { settings.add(type, it) }
            // For example, an Int 5 under key "volume" ends up as {"Integer":{"volume":5}}.
            group.add(key, gson.toJsonTree(value))
        }
        return settings
    }

    /**
     * Puts each value with the call its group names and skips unknown groups; keys missing from
     * the backup keep their current values.
     */
    fun restoreSettings(editor: SharedPreferences.Editor, settings: JsonObject?) {
        settings ?: return
        for ((type, group) in settings.entrySet()) {
            for ((key, value) in group.asJsonObject.entrySet()) {
                when (type) {
                    "Boolean" -> editor.putBoolean(key, value.asBoolean)
                    "String" -> editor.putString(key, value.asString)
                    "Integer" -> editor.putInt(key, value.asInt)
                    "Long" -> editor.putLong(key, value.asLong)
                    "Float" -> editor.putFloat(key, value.asFloat)
                }
            }
        }
        editor.apply()
    }
}
