// The views of layout/activity_added_vpn_certificate.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_added_vpn_certificate

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.hydrapro.R

/**
 * Each read runs findViewById again on the current content view, so keep the result in a local
 * when it is used often; it is null before setContentView or on an activity without this id.
 */
val Activity.include_progress_bar get() = findViewById<View>(R.id.include_progress_bar)
val Activity.ivBack get() = findViewById<View>(R.id.ivBack)
val Activity.ll_add get() = findViewById<View>(R.id.ll_add)
val Activity.ll_add_Certificate get() = findViewById<View>(R.id.ll_add_Certificate)
/**
 * Typed as RecyclerView, while the ones typed View offer only View members without a cast.
 */
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.tvAdd get() = findViewById<TextView>(R.id.tvAdd)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
