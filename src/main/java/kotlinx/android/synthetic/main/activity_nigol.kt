// The views of layout/activity_nigol.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_nigol

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.velbevel.hydrapro.R

/**
 * Each getter runs a new lookup on the activity's window and is null when the id is absent there.
 */
val Activity.btn_negative get() = findViewById<Button>(R.id.btn_negative)
val Activity.btn_positive get() = findViewById<Button>(R.id.btn_positive)
/**
 * A plain View here, while FragmentNigolBinding types its buttonVpn as Button.
 */
val Activity.buttonVpn get() = findViewById<View>(R.id.buttonVpn)
val Activity.et_name get() = findViewById<EditText>(R.id.et_name)
/**
 * et_p1 to et_p3 and et_name are EditText, so their text can be read and set directly.
 */
val Activity.et_p1 get() = findViewById<EditText>(R.id.et_p1)
val Activity.et_p2 get() = findViewById<EditText>(R.id.et_p2)
val Activity.et_p3 get() = findViewById<EditText>(R.id.et_p3)
/**
 * Typed as View, so it needs a cast for anything beyond View members.
 */
val Activity.ic_eyes get() = findViewById<View>(R.id.ic_eyes)
val Activity.rlPassword get() = findViewById<View>(R.id.rlPassword)
val Activity.text_url get() = findViewById<View>(R.id.text_url)
val Activity.textinputlayour_username get() = findViewById<View>(R.id.textinputlayour_username)
val Activity.textinputlayout_url get() = findViewById<View>(R.id.textinputlayout_url)
