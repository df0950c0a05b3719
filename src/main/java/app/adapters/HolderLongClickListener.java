package app.adapters;

import android.view.View;


/**
 * Forwards a long-press on an EPG row to the row's card view.
 */
public final class HolderLongClickListener implements View.OnLongClickListener {
    public final EpgListingAdapter.EpgViewHolder holder;

    public HolderLongClickListener(EpgListingAdapter.EpgViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View it) {
        EpgListingAdapter.EpgViewHolder epgViewHolder = holder;
        // The long press is handed on to the card so that the card's own long-click listener does
        // the work, and the event is consumed.
        epgViewHolder.cardView.performLongClick();
        return true;
    }
}
