/*
 * Callback receiving the ImportM3uActivity on which it is invoked.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportM3uActivity;

public interface ImportM3uCallback {
    void onImportM3u(ImportM3uActivity activity);
}
