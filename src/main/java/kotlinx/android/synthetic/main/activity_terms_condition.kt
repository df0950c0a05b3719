// The views of layout/activity_terms_condition.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_terms_condition

import android.app.Activity
import android.webkit.WebView
import com.velbevel.hydrapro.R

/**
 * Returns the WebView afresh on each read, or null before setContentView; keep it in a local when
 * changing several of its settings.
 */
val Activity.webView get() = findViewById<WebView>(R.id.webView)
