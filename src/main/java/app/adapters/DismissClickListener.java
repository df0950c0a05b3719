package app.adapters;

import android.view.View;


/**
 * Reports the bound season position to the select listener and then
 * notifies the dismiss listener.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final SeasonAdapter owner;
    public final int position;

    public DismissClickListener(SeasonAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SeasonAdapter seasonAdapter = owner;
        int selectedPosition = position;
        // False is passed with the selected position, and the dismiss listener is called only
        // after the selection is reported.
        seasonAdapter.selectListener.onSeasonSelected(selectedPosition, false);
        seasonAdapter.dismissListener.onDismiss();
    }
}
