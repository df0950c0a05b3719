/*
 * Opens a stream's action menu on long press. The row's ChannelListAdapter category picks the menu
 * source, and a ChannelActionCallback for the same holder, adapter and stream handles the chosen
 * action.
 */
package app.adapters;

import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;

import java.util.Objects;

/**
 * Long-press on a stream opens its action menu; the menu source depends on the selected category
 * */
public final class StreamLongClickListener implements View.OnLongClickListener {

    public final StreamDataModel model;
    public final ChannelListAdapter.ChannelViewHolder holder;

    public StreamLongClickListener(ChannelListAdapter.ChannelViewHolder holder, StreamDataModel model) {
        this.holder = holder;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View v) {
        ChannelListAdapter.ChannelViewHolder holder = this.holder;
        StreamDataModel model = this.model;
        ChannelListAdapter adapter = holder.adapter;
        CategoryModel category = adapter.category;
        // A missing category gives a null id, which the checks below treat as "live".
        String categoryType = category != null ? category.categoryId : null;
        // Maps the category id to a menu source: "-3" gives "favourite", "-4" gives
        // "recent_watch_movie", and any other id or null gives "live".
        String source = Objects.equals(categoryType, "-3") ? "favourite" : Objects.equals(categoryType, "-4") ? "recent_watch_movie" : "live";
        adapter.dataSource.showMenu(adapter.context, v, model, source, new ChannelActionCallback(holder, adapter, model));
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
