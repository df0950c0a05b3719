/*
 * Handles a long press for two kinds of rows, chosen by action. Action 0 opens an external
 * player's menu. Any other value opens an episode's player menu through its EpisodeAdapter. Each
 * branch casts owner, item and data to its own types, and both branches return true.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;

/**
 * Long-click handler for external player and episode items; {@code action} selects which one
 * */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final Object owner;
    public final Object item, data;
    public final int action;

    /**
     * The owner is typed as a RecyclerView.Adapter here, but each branch casts it to the specific
     * adapter it needs.
     */
    public ItemLongClickListener(RecyclerView.Adapter owner, Object item, Object data, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
        this.data = data;
    }

    @Override
    public final boolean onLongClick(View v) {

        switch (action) {
            case 0:
                ExternalPlayerAdapter adapter = (ExternalPlayerAdapter)this.owner;
                ExternalPlayerModelClass model = (ExternalPlayerModelClass)this.item;
                ExternalPlayerAdapter.ExternalPlayerViewHolder holder = (ExternalPlayerAdapter.ExternalPlayerViewHolder)this.data;
                // Does the same as DialogClickListener action 0, so a long press and a click on a
                // player row open the same menu.
                ExternalPlayerAdapter.showPlayerMenu(adapter, v, model.getPackageName(), holder.getPosition());
                // Returning true consumes the long press, so the view does not also deliver a
                // normal click for it.
                return true;
            default:
                // In this branch, item is the view holder and data is the episode, which is the
                // reverse of the order in action 0.
                EpisodeAdapter episodeAdapter = (EpisodeAdapter)this.owner;
                EpisodeAdapter.EpisodeViewHolder episodeHolder = (EpisodeAdapter.EpisodeViewHolder)this.item;
                EpisodeSeasonModel episode = (EpisodeSeasonModel)this.data;
                episodeAdapter.showPlayerMenu(episodeHolder, episode);
                return true;
        }
    }
}
