/*
 * Routes injection for the four player screens through the Hilt-generated component, casting the
 * component to the injector interface that declares each screen's inject method.
 */
package base

import a4.LauncherInjector
import a4.StartupInjector
import app.ui.BaseDaggerActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import z3.PlayerActivityInjector
import z3.StreamPlayerInjector

/**
 * The base of the player screens: a Hilt activity that injects its player once, as soon as a
 * context is available.
 */
abstract class BasePlayerActivity : BaseDaggerActivity() {

    override fun injectIfNeeded() {
        if (injected) return
        // The flag is set before injecting, so a second call returns at once, even if the inject
        // call below throws.
        injected = true
        val component = generatedComponent()
        // The first matching branch wins; an activity of any other type is marked injected but
        // gets nothing injected. Each branch casts the component, so a component without that
        // interface throws ClassCastException.
        when (this) {
            is StreamLivePlayerActivity -> (component as PlayerActivityInjector).injectStreamLivePlayerActivity(this)
            is StreamPlayerActivity -> (component as StreamPlayerInjector).injectStreamPlayerActivity(this)
            is IJKLivePlayerActivity -> (component as LauncherInjector).injectIJKLivePlayerActivity(this)
            is MyMoviePlayerActivity -> (component as StartupInjector).injectMyMoviePlayerActivity(this)
        }
    }
}
