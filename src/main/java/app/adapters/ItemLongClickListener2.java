/*
 * Holds an episode adapter, one of its row holders and that row's episode. On a long press it asks
 * the adapter to show the player menu for that holder and episode, and returns true so the press
 * is consumed.
 */
package app.adapters;

import android.view.View;

import com.velbevel.devplayer.models.EpisodeSeasonModel;

/**
 * Long-press listener for an episode row; opens the player menu for the
 * bound holder and model.
 */
public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final EpisodeAdapter owner;
    public final EpisodeAdapter.EpisodeViewHolder holder;
    public final EpisodeSeasonModel model;

    public ItemLongClickListener2(EpisodeAdapter owner, EpisodeAdapter.EpisodeViewHolder holder, EpisodeSeasonModel model) {
        this.owner = owner;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View view) {
        EpisodeAdapter episodeAdapter = owner;
        EpisodeAdapter.EpisodeViewHolder episodeViewHolder = holder;
        EpisodeSeasonModel episodeSeasonModel = model;
        // The holder and episode are the ones captured at construction and cannot change, so a
        // recycled row needs a new listener to target its new episode.
        episodeAdapter.showPlayerMenu(episodeViewHolder, episodeSeasonModel);
        return true;
    }
}
