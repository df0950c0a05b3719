/*
 * Binds episode models into RecyclerView rows, hiding each text view whose value is empty. When an
 * episode's image URL fails validation, the row uses a random poster from fallbackPosterUrls
 * instead. On every bind, each row's layouts get click and long-click listeners built from this
 * adapter and the bound episode. showPlayerMenu and showCastMenu build popup menus, but both do
 * nothing further when cast is unavailable or the "isActive" preference is false. showCastMenu
 * shows a cast menu only on non-TV devices with a connected cast session; in every other case it
 * hands the episode, the full list and streamData to StreamUrls.openStream.
 */
package app.adapters

import android.content.Context
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.AppUtils
import app.dialogs.CastMenuClickListener
import app.dialogs.ExternalPlayerClickListener
import app.dialogs.ExternalPlayerMenus
import app.dialogs.MediaUtils
import app.dialogs.StreamUrls
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import app.prefs.AppPreferences
import app.data.ExternalPlayerDatabase
import java.net.MalformedURLException
import java.util.Random
import kotlin.jvm.internal.Ref

/**
 * All four constructor values are read at each bind or menu call. fallbackPosterUrls may be null
 * or empty, and then rows with an unusable image URL get an empty string.
 */
class EpisodeAdapter(
    var episodes: ArrayList<EpisodeSeasonModel>,
    val context: Context,
    var fallbackPosterUrls: ArrayList<String>?,
    var streamData: StreamDataModel?
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    // Create view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.custom_episode_view_adapter, parent, false)
        return EpisodeViewHolder(view)
    }

    // Bind episode data to holder
    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // position indexes episodes directly, so getItemCount must keep returning episodes.size.
        val episode = episodes[position]

        // Set title
        val title = episode.title
        // Title, duration and release date each set visibility in both branches, so a recycled
        // holder never shows text left over from an earlier episode.
        if (!title.isNullOrEmpty()) {
            holder.titleView.text = title
            holder.titleView.visibility = android.view.View.VISIBLE
        } else {
            holder.titleView.visibility = android.view.View.GONE
        }

        // Set duration
        val duration = episode.duration
        if (!duration.isNullOrEmpty()) {
            // On TV the raw duration is shown; elsewhere it gets the localized duration label as a
            // prefix, so "45 min" becomes "<label> 45 min".
            holder.durationView.text = if (AppUtils.isTvDevice(context)) duration else "${context.getString(R.string.duration)} $duration"
            holder.durationView.visibility = android.view.View.VISIBLE
        } else {
            holder.durationView.visibility = android.view.View.GONE
        }

        // Set release date
        val releaseDate = episode.releaseDate
        if (!releaseDate.isNullOrEmpty()) {
            holder.releaseDateView.text = "${context.getString(R.string.release_date)} $releaseDate"
            holder.releaseDateView.visibility = android.view.View.VISIBLE
        } else {
            holder.releaseDateView.visibility = android.view.View.GONE
        }

        // Load image / fallback
        var imageUrl = episode.imageUrl
        // A URL counts as valid only if it is non-empty and passes both URLUtil.isValidUrl and a
        // full Patterns.WEB_URL match. Any exception from these checks counts as invalid, so the
        // bind does not fail.
        var isValidUrl = !imageUrl.isNullOrEmpty() && try {
            URLUtil.isValidUrl(imageUrl) && Patterns.WEB_URL.matcher(imageUrl).matches()
        } catch (e: MalformedURLException) {
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // A new Random is drawn on each bind, so with three fallback URLs nextInt(3) picks index 0
        // to 2 and the poster can change when the row is re-bound.
        if (!isValidUrl) {
            val posterUrls = fallbackPosterUrls
            imageUrl = if (!posterUrls.isNullOrEmpty()) {
                posterUrls[Random().nextInt(posterUrls.size)]
            } else {
                ""
            }
        }
        // loadImage receives the episode URL, a fallback URL or an empty string.
        MediaUtils.loadImage(context, imageUrl, holder.posterView)

        // Click listeners
        holder.outerLayout.setOnClickListener(ActionClickListener2(this, episode, 2))
        // Listeners are replaced on every bind, so a recycled holder never keeps handlers tied to
        // the previous episode.
        holder.playLayout.setOnClickListener(MultiActionClickListener(this, episode, 2))
        holder.optionsLayout.setOnClickListener(MultiActionClickListener(this, episode, 2))
        holder.optionsLayout.setOnLongClickListener(ItemLongClickListener(this, holder, episode, 1))
        holder.playLayout.setOnLongClickListener(ItemLongClickListener2(this, holder, episode))
        holder.outerLayout.setOnLongClickListener(ItemLongClickListener(this, holder, episode, 1))

        // Plot handling
        val plot = episode.plot
        // A plot equal to "N/A" in any letter case is treated the same as a missing one.
        if (!plot.isNullOrEmpty() && !plot.equals("N/A", ignoreCase = true)) {
            holder.plotView.text = plot
            holder.plotLayout.visibility = android.view.View.VISIBLE
            holder.plotView.visibility = android.view.View.VISIBLE
        } else {
            // The else branch hides plotLayout and the visible branch restores it, so a recycled
            // holder always matches the bound episode.
            holder.plotLayout.visibility = android.view.View.GONE
            holder.plotView.visibility = android.view.View.GONE
        }
    }

    override fun getItemCount(): Int = episodes.size

    // Open the external player menu
    fun showPlayerMenu(holder: EpisodeViewHolder, model: EpisodeSeasonModel) {
        // The fallback image is chosen before the early returns below. It is "" when the list is
        // null or empty.
        val imageUrl = fallbackPosterUrls?.takeIf { it.isNotEmpty() }
            ?.let { it[Random().nextInt(it.size)] }
            ?: ""

        // The preference lookup defaults to true when the key is absent or sharedPreferences is
        // null.
        if (!AppUtils.isCastAvailable()) return
        val isIconEnabled = AppPreferences.sharedPreferences?.getBoolean("isActive", true) ?: true
        if (!isIconEnabled) return

        // The menu anchors to optionsLayout, whichever view triggered the call.
        val popupMenu = PopupMenu(context, holder.optionsLayout)
        popupMenu.inflate(R.menu.menu_only_vls_mx)

        // The session is held in a Ref.ObjectRef so the click listener reads whatever was assigned
        // inside the try block, including null.
        val castSessionRef = Ref.ObjectRef<Session?>()
        // Counts how many kinds of entries the menu offers: one for a connected cast session and
        // one for a non-empty player list. For example, no session plus one saved player gives 1,
        // and the menu is shown.
        var externalPlayerMenuSize = 0
        try {
            // If an exception is thrown here, castSessionRef can stay null and the menu still
            // proceeds with the external players.
            val castContext = CastContext.getSharedInstance(context)
            castSessionRef.element = castContext.sessionManager.currentCastSession
            if (castSessionRef.element?.isConnected == true) externalPlayerMenuSize += 1
            // This depends on the cast entry being item index 2 in menu_only_vls_mx.
            popupMenu.menu.getItem(2).isVisible = castSessionRef.element?.isConnected == true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The external player list is read from the database on every call.
        val externalPlayers = ExternalPlayerDatabase(context).externalPlayers
        if (externalPlayers.isNotEmpty()) {
            externalPlayerMenuSize += 1
            ExternalPlayerMenus.addExternalPlayers(popupMenu, externalPlayers)
        }

        // The listener gets the Ref object itself, not its current value.
        popupMenu.setOnMenuItemClickListener(ExternalPlayerClickListener(externalPlayers, context, model, popupMenu, castSessionRef, imageUrl))

        if (externalPlayerMenuSize > 0) {
            popupMenu.show()
        }
    }

    // Show the cast menu when a cast session is connected, otherwise play the stream
    fun showCastMenu(view: View, model: EpisodeSeasonModel) {
        if (!AppUtils.isCastAvailable()) return
        val isIconEnabled = AppPreferences.sharedPreferences?.getBoolean("isActive", true) ?: true
        if (!isIconEnabled) return

        // TV devices skip the cast lookup and open the stream directly.
        if (!AppUtils.isTvDevice(context)) {
            try {
                val castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                if (castSession != null && castSession.isConnected) {
                    // Unlike showPlayerMenu, imageUrl here is null rather than "" when there are
                    // no fallback posters.
                    val imageUrl = fallbackPosterUrls?.takeIf { it.isNotEmpty() }
                        ?.let { it[Random().nextInt(it.size)] }
                    val popupMenu = PopupMenu(context, view)
                    popupMenu.inflate(R.menu.menu_play_cast)
                    popupMenu.setOnMenuItemClickListener(CastMenuClickListener(context, model, episodes, castSession, imageUrl))
                    popupMenu.show()
                } else {
                    StreamUrls.openStream(context, model, episodes, streamData)
                }
            } catch (e: Exception) {
                // Any failure during the cast lookup falls back to openStream, so the tap still
                // plays the episode.
                e.printStackTrace()
                Log.e("df", "$e")
                StreamUrls.openStream(context, model, episodes, streamData)
            }
        } else {
            StreamUrls.openStream(context, model, episodes, streamData)
        }
    }

    // ViewHolder
    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val durationView: TextView = itemView.findViewById(R.id.tv_episode_duration)
        val plotView: TextView = itemView.findViewById(R.id.tv_plot)
        val releaseDateView: TextView = itemView.findViewById(R.id.tv_episode_release_date)
        val posterView: ImageView = itemView.findViewById(R.id.img)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.rl_outer)
        val plotLayout: LinearLayout = itemView.findViewById(R.id.ll_plot)
        val optionsLayout: LinearLayout = itemView.findViewById(R.id.ll_one_outer)
        val playLayout: RelativeLayout = itemView.findViewById(R.id.rl_play)
    }
}
