/*
 * Single-method callback that receives the ClearActivity when a clear is requested.
 */
package app.ui;

import com.velbevel.devplayer.activities.ClearActivity;

public interface ClearListener {
    void onClearRequested(ClearActivity innerActivity);
};
