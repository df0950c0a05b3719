/*
 * Handles long presses in three ways. A programme listing opens a playback popup whose optional
 * entries depend on a connected cast session and on stored external players. A saved user opens a
 * user menu. Any other kind opens a stream's option menu, with a menu type derived from the
 * holder's category. Every branch returns true, so the long press is consumed even when no menu
 * appears.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.data.ExternalPlayerDatabase;
import app.dialogs.ExternalPlayerMenuClickListener;
import app.dialogs.PopupMenuHelper;
import app.holders.StreamOptionCallback;
import app.holders.StreamViewHolder;
import kotlin.jvm.internal.Ref;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Long-click listener shared by several adapters; {@code kind} selects the
 * popup menu or action shown for the bound target and argument.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    /**
     * 0 selects the listing popup, 1 the user menu, and any other value the stream menu.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public ActionLongClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                EpgListingAdapter epgListingAdapter = (EpgListingAdapter) this.target;
                EpgListing epgListing = (EpgListing) this.arg;
                Context context = epgListingAdapter.context;
                Intrinsics.checkNotNullExpressionValue(view, "it");
                String streamId = epgListingAdapter.streamId;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(streamId, "streamId");
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.menu_only_vls_mx);
                // Holds the current cast session and is handed to the menu click listener, so a
                // chosen entry can use the session found here.
                Ref.ObjectRef<Session> mutableRef = new Ref.ObjectRef<>();
                // Counts the optional menu entries; the menu is only shown when there is at least one.
                int optionCount = 0;
                try {
                    mutableRef.element = CastContext.getSharedInstance(context).getSessionManager().getCurrentSession();
                    Session session = CastContext.getSharedInstance(context).getSessionManager().getCurrentSession();
                    mutableRef.element = session;
                    // Only a connected session counts; a session that exists but is not connected
                    // leaves the count at zero.
                    if (session != null && session.isConnected()) {
                        optionCount = 1;
                    }
                    // The third menu item is visible only when a connected session was found. If
                    // the cast framework throws, the catch leaves the item as inflated and the
                    // count at zero.
                    popupMenu.getMenu().getItem(2).setVisible(optionCount != 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("df", "" + e);
                }
                // A non-empty list of stored external players adds one to the count, however many
                // players there are, and appends them to the menu.
                ArrayList<ExternalPlayerModelClass> arrayList = new ExternalPlayerDatabase(context).getExternalPlayers();
                if (!arrayList.isEmpty()) {
                    optionCount++;
                    PopupMenuHelper.addExternalPlayers(popupMenu, arrayList);
                }
                // The click listener is attached even when the menu will not be shown.
                popupMenu.setOnMenuItemClickListener(new ExternalPlayerMenuClickListener(arrayList, context, epgListing, streamId, popupMenu, mutableRef));
                // With no connected session and no external players, the count is 0 and no popup
                // appears; a connected session alone gives 1 and shows it.
                if (optionCount > 0) {
                    popupMenu.show();
                }
                return true;
            }
            case 1: {
                MultiUserAdapter multiUserAdapter = (MultiUserAdapter) this.target;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.arg;
                Intrinsics.checkNotNullExpressionValue(view, "it");
                PopupMenuHelper.showUserMenu(multiUserAdapter.context, view, new UserOptionCallback(multiUserAdapter, multiUserDBModel));
                return true;
            }
            default: {
                StreamDataModel streamDataModel = (StreamDataModel) this.target;
                StreamViewHolder holder = (StreamViewHolder) this.arg;
                if (streamDataModel != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    StreamDataModel model = holder.model;
                    if (model != null) {
                        String categoryId = holder.categoryId;
                        String type = holder.type;
                        // Category -3 maps to the favourite menu type, and -4 to a recent-watch
                        // type chosen by whether the holder type is series; other categories keep
                        // the holder type.
                        if (Intrinsics.areEqual(categoryId, "-3")) type = "favourite";
                        else if (Intrinsics.areEqual(categoryId, "-4")) {
                            type = Intrinsics.areEqual(holder.type, "series") ? "recent_watch_series" : "recent_watch_movie";
                        }
                        // The option callback is bound to this holder, so menu selections act on
                        // the same row.
                        holder.popupHelper.showMenu(holder.context, view, model, type, new StreamOptionCallback(holder));
                        return true;
                    }
                    return true;
                }
                return true;
            }
        }
    }
}
