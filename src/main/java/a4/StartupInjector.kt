/*
 * Member-injection entry point: the implementer receives the movie player activity and supplies
 * its dependencies.
 */
package a4

import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity

/**
 * Injects MyMoviePlayerActivity for the activity component (app.ui.AppInjectorBase); the name came
 * with the renamed generated code.
 */
interface StartupInjector {
    fun injectMyMoviePlayerActivity(activity: MyMoviePlayerActivity)
}
