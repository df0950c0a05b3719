package controllers

import android.content.Context
import android.widget.MediaController

/**
 * The touch controls of the IJK players' video view (play/pause and the seek bar), shown when the
 * video is tapped; useFastForward adds the rewind and fast-forward buttons.
 */
class PlayerMediaController(context: Context, useFastForward: Boolean) :
    MediaController(context, useFastForward)
