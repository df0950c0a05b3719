/*
 * A plain mutable holder: fields are public and set directly, title also through setTitle. A row
 * may leave any field unset, as null or 0 for id.
 */
package app.models;

import android.graphics.drawable.Drawable;

/**
 * One row of the app's simple lists (about and profile menus, delete options, servers): what it
 * shows (title, icon), what a click acts on (key, id, type) and a server's url.
 */
public class AboutItem {
    public int id;
    public String key;
    public String title;
    public String type;
    public String url;
    public Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }
}
