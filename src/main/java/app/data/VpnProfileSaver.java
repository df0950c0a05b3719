/*
 * Stores each saved VPN profile as one row of a one-table SQLite database that is kept apart from
 * the stream database. save builds the row from the model's getters first and only then opens the
 * connection. A failure in either step is logged and reported as false rather than thrown.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbevel.devplayer.vpn.models.VpnModel;

import app.ui.click.ErrorLogger;

/**
 * The saved VPN profiles (vpntable), as AddedVpnCertificateActivity reads them: a profile's
 * username is its display name (column filename) and its password the path of its .ovpn file
 * (column filepath).
 */
public class VpnProfileSaver extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "vpn_db";
    public static final String TABLE_VPN = "vpntable";

    /**
     * Set by save; it holds the connection that save last opened.
     */
    public SQLiteDatabase database;

    public VpnProfileSaver(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VPN + " (id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, filepath TEXT, username TEXT, name TEXT, profilename TEXT, certificate_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean save(VpnModel model) {
        try {
            ContentValues values = new ContentValues();
            values.put("filename", model.getUsername());
            values.put("filepath", model.getPassword());
            // The getters feed columns with different names: getCountry goes to username,
            // getServerUrl to name and getImageUrl to certificate_type. Whatever reads the table
            // must use the same mapping.
            values.put("username", model.getCountry());
            values.put("name", model.getServerUrl());
            values.put("profilename", model.getName());
            values.put("certificate_type", model.getImageUrl());
            database = getWritableDatabase();
            // insertOrThrow throws when the row can't be stored, and the catch turns that into
            // false, so a true result always means a new row.
            return database.insertOrThrow(TABLE_VPN, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(this, String.valueOf(e.getCause()));
            return false;
        }
    }
}
