/*
 * Opens two AlertDialogs for the players. One lists a stream's video, audio and subtitle renderers
 * and passes the chosen renderer index to ExoPlayer's TrackSelectionDialogBuilder. The other
 * switches the IJK decoder setting and reloads the player. Both return silently when their input
 * is missing or the activity is finishing.
 */
package helpers

import android.app.Activity
import android.app.AlertDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import app.prefs.AppPreferences
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.hydrapro.R

/** The players' settings: the ExoPlayer players' track choice, the IJK players' decoder. */
object SettingsDialogs {

    /**
     * Lists the kinds of tracks the stream has (video, audio, subtitles); the one picked opens the
     * library's track selection for it. Nothing shows before the tracks are known.
     */
    @JvmStatic
    fun showTrackSelectionDialog(activity: Activity, trackSelector: DefaultTrackSelector?, player: SimpleExoPlayer?) {
        val selector = trackSelector ?: return
        val info = selector.currentMappedTrackInfo ?: return
        // A finishing activity cannot host a new dialog window.
        if (player == null || activity.isFinishing) return
        // renderers and names stay parallel, so item which maps to renderers[which]; with a text
        // renderer that has no groups, renderers is [0, 1] for video and audio.
        val renderers = ArrayList<Int>()
        val names = ArrayList<String>()
        for (index in 0 until info.rendererCount) {
            if (info.getTrackGroups(index).length == 0) continue
            val name = when (info.getRendererType(index)) {
                C.TRACK_TYPE_VIDEO -> R.string.video
                C.TRACK_TYPE_AUDIO -> R.string.audio
                C.TRACK_TYPE_TEXT -> R.string.subtitles
                else -> continue
            }
            renderers.add(index)
            names.add(activity.getString(name))
        }
        if (renderers.isEmpty()) return
        AlertDialog.Builder(activity)
            .setItems(names.toTypedArray()) { _, which ->
                TrackSelectionDialogBuilder(activity, names[which], selector, renderers[which]).build().show()
            }
            .show()
    }

    /**
     * The IJK player's decoder: hardware or software ("decoder" setting). A change plays the stream
     * again from where it was (a live one from now).
     */
    @JvmStatic
    fun showSettings(activity: Activity, player: IJKPlayerVOD) {
        if (activity.isFinishing) return
        // Missing preferences count as hardware, the default.
        val hardware = AppPreferences.preferences?.getBoolean("decoder", true) ?: true
        val choices = arrayOf(activity.getString(R.string.decoder_hw), activity.getString(R.string.decoder_sw))
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(choices, if (hardware) 0 else 1) { dialog, which ->
                dialog.dismiss()
                // Picking the current option only closes the dialog: which 0 means hardware, so
                // with hardware on, tapping it changes nothing.
                if ((which == 0) == hardware) return@setSingleChoiceItems
                AppPreferences.editor?.apply {
                    putBoolean("decoder", which == 0)
                    // Both values go in one apply, which updates the in-memory preferences at
                    // once, so the position is stored before reload restarts playback.
                    putLong("seekTime", player.currentPosition.toLong())
                    apply()
                }
                player.reload()
            }
            .show()
    }
}
