/*
 * The implementer fills in the dependencies of the StreamLivePlayerActivity it is handed; nothing
 * here says when that happens.
 */
package z3

import com.velbevel.devplayer.player.StreamLivePlayerActivity

/**
 * Injects StreamLivePlayerActivity for the activity component (app.ui.AppInjectorBase); the name came
 * with the renamed generated code.
 */
interface PlayerActivityInjector {
    fun injectStreamLivePlayerActivity(activity: StreamLivePlayerActivity)
}
