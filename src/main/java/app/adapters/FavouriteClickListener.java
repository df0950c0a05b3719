/*
 * Checks whether the stream is stored under favourite in the owner's database. It calls
 * onMovieFavouriteToggle when it is and onFavouriteAdded when it is not, then sets the icon to the
 * opposite of the state it read.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;

import app.dialogs.AppUtils;
import com.velbevel.devplayer.models.StreamDataModel;

/**
 * Toggles the favourite state of a stream and updates its favourite icon.
 */
public final class FavouriteClickListener implements View.OnClickListener {
    public final StreamPagerAdapter owner;
    public final StreamDataModel model;
    public final ImageView icon;

    public FavouriteClickListener(StreamPagerAdapter owner, StreamDataModel model, ImageView icon) {
        this.owner = owner;
        this.model = model;
        this.icon = icon;
    }

    @Override
    public final void onClick(View it) {
        StreamPagerAdapter owner = this.owner;
        StreamDataModel model = this.model;
        ImageView icon = this.icon;
        boolean isFavourite;
        isFavourite = owner.database.exists(model, "favourite");
        if (isFavourite) owner.listener.onMovieFavouriteToggle(model);
        else owner.listener.onFavouriteAdded(model);
        // The icon uses the state read before the callback, not a fresh read: a stream that was a
        // favourite gets the non-favourite icon.
        AppUtils.setFavouriteIcon(icon, !isFavourite);
    }
}
