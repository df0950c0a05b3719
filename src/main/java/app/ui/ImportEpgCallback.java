/*
 * Callback receiving the ImportEPGActivity on which it is invoked.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportEPGActivity;

public interface ImportEpgCallback {
    void onImportEpg(ImportEPGActivity activity);
}
