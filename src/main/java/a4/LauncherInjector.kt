/*
 * Member-injection entry point: the implementer receives the IJK live player activity and supplies
 * its dependencies.
 */
package a4

import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

/**
 * Injects IJKLivePlayerActivity for the activity component (app.ui.AppInjectorBase); the name came
 * with the renamed generated code.
 */
interface LauncherInjector {
    fun injectIJKLivePlayerActivity(activity: IJKLivePlayerActivity)
}
