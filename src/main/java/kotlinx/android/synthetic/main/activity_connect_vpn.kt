// The views of layout/activity_connect_vpn.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_connect_vpn

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.skyfishjy.library.RippleBackground
import com.velbevel.hydrapro.R

/**
 * These extend any Activity, so the same names compile on other screens and give null there when
 * the id is absent; each read repeats the lookup.
 */
val Activity.ivBack get() = findViewById<View>(R.id.ivBack)
/**
 * Typed as ImageView, so image setters work without a cast.
 */
val Activity.ivVpnStatus get() = findViewById<ImageView>(R.id.ivVpnStatus)
val Activity.pulsator get() = findViewById<RippleBackground>(R.id.pulsator)
val Activity.rlConnect get() = findViewById<View>(R.id.rlConnect)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
