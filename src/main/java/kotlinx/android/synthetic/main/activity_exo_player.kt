// The views of layout/activity_exo_player.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_exo_player

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.hydrapro.R

/**
 * Every getter repeats the lookup on each access. FilePlayerActivity reaches the same seek overlay
 * and player view ids through its own findViewById calls.
 */
val Activity.app_video_status get() = findViewById<LinearLayout>(R.id.app_video_status)
val Activity.app_video_status_text get() = findViewById<TextView>(R.id.app_video_status_text)
val Activity.ll_seek_overlay get() = findViewById<View>(R.id.ll_seek_overlay)
/**
 * This is the view that FilePlayerActivity attaches its player to.
 */
val Activity.playerView get() = findViewById<PlayerView>(R.id.playerView)
val Activity.progressBar get() = findViewById<View>(R.id.progressBar)
val Activity.tv_seek_overlay get() = findViewById<TextView>(R.id.tv_seek_overlay)
