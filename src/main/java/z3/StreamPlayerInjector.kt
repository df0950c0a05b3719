/*
 * The same one-call contract for StreamPlayerActivity: the implementer supplies that instance's
 * dependencies.
 */
package z3

import com.velbevel.devplayer.player.StreamPlayerActivity

/**
 * Injects StreamPlayerActivity for the activity component (app.ui.AppInjectorBase); the name came
 * with the renamed generated code.
 */
interface StreamPlayerInjector {
    fun injectStreamPlayerActivity(activity: StreamPlayerActivity)
}
