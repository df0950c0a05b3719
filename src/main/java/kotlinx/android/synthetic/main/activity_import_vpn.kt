// The views of layout/activity_import_vpn.xml that its screens name directly, as Kotlin Android Extensions (no longer
// part of Kotlin) once generated them: each one looked up by id on the activity's window. The type is
// left to the lookup (a platform type), as the generated ones were, so callers may test for null.
package kotlinx.android.synthetic.main.activity_import_vpn

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.velbevel.hydrapro.R

/**
 * The dialogs use the same ids, but these look on the activity's window and not on a dialog's.
 */
val Activity.btn_negative get() = findViewById<Button>(R.id.btn_negative)
val Activity.btn_positive get() = findViewById<Button>(R.id.btn_positive)
val Activity.button_browse get() = findViewById<Button>(R.id.button_browse)
val Activity.editTextUrl get() = findViewById<EditText>(R.id.editTextUrl)
/**
 * Typed as View, so only View members such as click listeners work without a cast.
 */
val Activity.ivBack get() = findViewById<View>(R.id.ivBack)
/**
 * Reads the group's live state on every access, since each read finds the view anew.
 */
val Activity.radioGroupFile get() = findViewById<RadioGroup>(R.id.radioGroupFile)
val Activity.radio_url get() = findViewById<RadioButton>(R.id.radio_url)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
