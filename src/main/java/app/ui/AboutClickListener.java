/*
 * Click handler for the about screen whose behaviour is picked by the type given at construction.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.velbevel.devplayer.activities.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int type;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity aboutActivity, int type) {
        this.type = type;
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 acts as a back press through the activity's back dispatcher; any other value,
        // such as 1, opens the "youtube" menu item.
        switch (this.type) {
            case 0:
                ComponentActivity owner = this.activity;
                owner.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                AboutActivity aboutActivity = this.activity;
                aboutActivity.onMenuItemClicked("youtube");
                return;
        }
    }
}
