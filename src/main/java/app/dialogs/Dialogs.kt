/*
 * Builds and shows the app's modal dialogs, plus a server-name list and a stored-key check. Most
 * dialogs follow one pattern. A title-less Dialog gets the bottom-to-top window animation and a
 * layout set with setContentView. Its views are then looked up by id, and each button is handed to
 * a small listener class that receives the dialog (and usually a callback, activity or context
 * plus an integer code) so it can act and dismiss. Each show method wraps its work in try/catch
 * and only prints the stack trace, so a missing view or a failed show leaves no dialog and nothing
 * reaches the caller.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ActionClickListener2
import app.adapters.CategoryAdapter
import app.adapters.DialogClickListener
import app.adapters.EpgAdapter
import app.adapters.MultiActionClickListener
import app.adapters.PlayerClickListener
import app.adapters.TextListAdapter
import app.callbacks.CategoryCallback
import app.callbacks.DropListener
import app.listeners.ItemListener
import app.compat.ColorCompat
import app.prefs.AppPreferences
import app.data.ParentalControlDataBase
import app.models.AboutItem
import com.velbevel.devplayer.activities.TermsConditionActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

/**
 * Dialog helpers: a base dialog factory plus the app's dialogs.
 */
object Dialogs {

    // Create a title-less dialog with a transparent background and bottom-to-top animation
    fun createDialog(context: Context, layoutResId: Int): Dialog {
        val dialog = Dialog(context)
        // The window feature must be requested before setContentView adds content; Android throws
        // if the order is reversed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutResId)
        // Only the window is configured here; the dialog is not shown, so callers can wire views
        // and change layout or background before calling show.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Callers that want a full-screen overlay replace the transparent background set just
        // above after this returns.
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        return dialog
    }

    // === App Key Check ===
    fun isAppKeyValid(): Boolean {
        return try {
            // The package name with its dots removed is passed through AppUtils.encodeKey, and the
            // result must equal the string stored under "app_sorting".
            val appKey = AppUtils.encodeKey("com.velbevel.hydrapro".replace(".", ""))
            // When the preferences object is null or the key is absent, the same literal is used
            // as the stored value, so the result then depends only on what encodeKey returns.
            val storedKey = AppPreferences.prefs?.getString("app_sorting", "31513452231545188254181161815") ?: "31513452231545188254181161815"
            appKey == storedKey
        } catch (e: Exception) {
            // Any exception during encoding or lookup makes the method answer true.
            e.printStackTrace()
            true
        }
    }

    // === Agreement Dialog ===
    /** The terms to accept: the title opens them, the button stores the agreement once the box is checked. */
    fun showAgreementDialog(activity: Activity) {
        try {
            val mDialog = createDialog(activity, R.layout.agreement_dialog)
            // With cancel disabled the back key cannot close this dialog, so the accept button is
            // the only way out.
            mDialog.setCancelable(false)
            mDialog.findViewById<TextView>(R.id.tv_terms).setOnClickListener { activity.startActivity(Intent(activity, TermsConditionActivity::class.java)) }
            val btnAccept = mDialog.findViewById<Button>(R.id.btn_positive)
            // Code 1 selects what DialogClickListener does; it gets the checkbox so it can inspect
            // it when the button is pressed.
            btnAccept.setOnClickListener(DialogClickListener(mDialog.findViewById<CheckBox>(R.id.cb_agree), mDialog, activity, 1))
            btnAccept.onFocusChangeListener = ButtonFocusChangeListener(btnAccept, activity)
            // Showing a dialog for an activity that is finishing can fail with a bad window token,
            // so show is skipped in that case.
            if (!activity.isFinishing) mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Server List ===
    fun getServerList(): ArrayList<AboutItem> {
        // Names follow the URL's position: with three URLs the result is "Server .st", "Server
        // .com", "Server3", because index 2 plus 1 gives 3. An empty URL list gives an empty list.
        val items = AppUtils.getServerUrls().mapIndexed { index, url ->
            val name = when (index) {
                0 -> "Server .st"
                1 -> "Server .com"
                else -> "Server${index + 1}"
            }
            AboutItem().also { it.setTitle(name); it.url = url }
        }
        // The mapped list is copied into an ArrayList because that is the declared return type.
        return ArrayList(items)
    }

    // === Category Dialog ===
    @JvmStatic
    fun showCategoryDialog(context: Context, list: ArrayList<CategoryModel>, selected: CategoryModel?, callBack: CategoryAdapter.CategoryClickListener) {
        try {
            val dialog = createDialog(context, R.layout.show_category_dialog)
            // findViewById returns a platform type here, so a missing close view only fails when
            // setOnClickListener runs; that exception is caught and the dialog is not shown.
            val close = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView?>(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The caller's listener is wrapped so a selection reaches callBack before the dialog
            // closes. When the RecyclerView is missing, no adapter is set, yet the dialog still
            // shows.
            recyclerView?.adapter = CategoryAdapter(list, context, selected, recyclerView, null,
                object : CategoryAdapter.CategoryClickListener {
                    override fun onCategorySelected(model: CategoryModel) { callBack.onCategorySelected(model); dialog.dismiss() }
                })
            // The close icon dismisses through DialogActionListener with code 3, the same code the
            // catch-up dialog uses.
            close.setOnClickListener(DialogActionListener(dialog, 3))
            // Full-screen size plus the overlay colour replace the transparent background set by
            // createDialog.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window?.setBackgroundDrawable(ColorDrawable(ColorCompat.getColor(context, R.color.colorOverlay)))
            dialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Catch-up Category Dialog ===
    /** The catch-up screen's category names, [selected] drawn larger; a pick goes to [onSelect], then the dialog closes. */
    fun showCatchupListingDialog(context: Context, names: ArrayList<String>, selected: String?, onSelect: (String) -> Unit) {
        // With no names there is nothing to choose, so no dialog is built and onSelect is never
        // called.
        if (names.isEmpty()) return
        try {
            val dialog = createDialog(context, R.layout.show_category_dialog)
            val recyclerView = dialog.findViewById<RecyclerView?>(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView?.adapter = TextListAdapter(names, context, selected, object : ItemListener {
                // A null item is passed to onSelect as an empty string, and the dialog is always
                // dismissed after the callback returns.
                override fun onItemClick(item: String?) { onSelect(item ?: ""); dialog.dismiss() }
            })
            // The safe call lets the dialog still show if the layout has no close icon.
            dialog.findViewById<ImageView>(R.id.ivCancel)?.setOnClickListener(DialogActionListener(dialog, 3))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window?.setBackgroundDrawable(ColorDrawable(ColorCompat.getColor(context, R.color.colorOverlay)))
            dialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Confirmation Dialog ===
    @JvmStatic
    fun showConfirmationDialog(context: Context, title: String?, description: String?, callBack: DropListener) {
        try {
            val mDialog = Dialog(context)
            // Built by hand instead of with createDialog, so the feature request still has to come
            // before setContentView on the next lines.
            mDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.confirmation_dialog)
            val window = mDialog.window
            // Only outside touches are blocked; the dialog stays cancelable, so the back key
            // closes it without either button's listener running.
            mDialog.setCanceledOnTouchOutside(false)
            // With no window, nothing is wired and the dialog is never shown.
            if (window != null) {
                val tvDes = mDialog.findViewById<TextView?>(R.id.tv_description)
                val tvTitle = mDialog.findViewById<TextView?>(R.id.tv_title)
                // A null or empty title or description leaves the layout's own text in place.
                if (!title.isNullOrEmpty()) tvTitle?.text = title
                if (!description.isNullOrEmpty()) tvDes?.text = description
                val btnYes = mDialog.findViewById<Button>(R.id.btn_yes)
                // Yes and no both receive callBack and the dialog, with codes 4 and 8, so each
                // listener can report its own answer and dismiss.
                btnYes.setOnClickListener(PlayerClickListener(callBack, mDialog, 4))
                val btnNo = mDialog.findViewById<Button>(R.id.btn_no)
                btnNo.setOnClickListener(ActionClickListener2(callBack, mDialog, 8))
                btnYes.onFocusChangeListener = ButtonFocusChangeListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusChangeListener(btnNo, context)
                mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                mDialog.show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === EPG Dialog ===
    fun showEpgDialog(context: Context, epgList: List<EpgListing>) {
        try {
            val mDialog = Dialog(context)
            mDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.show_category_dialog)
            // A missing window returns early without showing anything.
            val window = mDialog.window ?: return
            val close = mDialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = mDialog.findViewById<RecyclerView?>(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = EpgAdapter(context, epgList, false)
            recyclerView?.adapter = adapter
            // Code 0 makes DialogActionListener close the EPG dialog; the list itself has no
            // selection handling here.
            close.setOnClickListener(DialogActionListener(mDialog, 0))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(ColorCompat.getColor(context, R.color.colorOverlay)))
            mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Exit Dialog ===
    fun showExitDialog(activity: Activity) {
        try {
            val mDialog = Dialog(activity)
            mDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.exit_alert)
            mDialog.setCanceledOnTouchOutside(false)
            // A null window ends the method before any view is wired or the dialog is shown.
            mDialog.window ?: return
            val btnYes = mDialog.findViewById<Button>(R.id.btn_positive)
            btnYes?.text = activity.getString(R.string.yes)
            // The yes button gets the activity and code 7. The logout dialog uses the same
            // listener class with the context first and code 8.
            btnYes.setOnClickListener(MultiActionClickListener(mDialog, activity, 7))
            val btnNo = mDialog.findViewById<Button>(R.id.btn_negative)
            btnNo?.text = activity.getString(R.string.no)
            btnNo.setOnClickListener(DialogActionListener(mDialog, 1))
            btnYes.onFocusChangeListener = ButtonFocusChangeListener(btnYes, activity)
            btnNo.onFocusChangeListener = ButtonFocusChangeListener(btnNo, activity)
            // TV and TV-box devices get a full-screen overlay; other devices keep a transparent
            // window sized by the layout.
            if (AppUtils.isTv(activity) || AppUtils.isTvBox(activity)) {
                mDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mDialog.window?.setBackgroundDrawable(ColorDrawable(ColorCompat.getColor(activity, R.color.colorOverlay)))
            } else {
                mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            if (!activity.isFinishing) mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Logout Dialog ===
    fun showLogoutDialog(context: Context) {
        try {
            val mDialog = Dialog(context)
            mDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.logout_alert)
            val window = mDialog.window
            mDialog.setCanceledOnTouchOutside(false)
            if (window != null) {
                val btnYes = mDialog.findViewById<Button>(R.id.btn_yes)
                val btnNo = mDialog.findViewById<Button>(R.id.btn_no)
                btnYes.onFocusChangeListener = ButtonFocusChangeListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusChangeListener(btnNo, context)
                // No closes through DialogDismissListener with code 1; yes goes to
                // MultiActionClickListener with code 8.
                btnNo.setOnClickListener(DialogDismissListener(mDialog, 1))
                btnYes.setOnClickListener(MultiActionClickListener(context, mDialog, 8))
            }
            mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Parental Password Dialog ===
    fun showParentalPasswordDialog(context: Context?, mDB: ParentalControlDataBase, password: String?, callBack: DropListener) {
        // A null context returns at once, so neither the dialog nor callBack is used.
        context ?: return
        try {
            val mDialog = createDialog(context, R.layout.parental_password_dialog)
            mDialog.setCanceledOnTouchOutside(false)
            // Both cancel paths are disabled, so the dialog only closes through the two buttons
            // and their listeners.
            mDialog.setCancelable(false)
            val btnYes = mDialog.findViewById<Button>(R.id.btn_positive)
            val btnNo = mDialog.findViewById<Button>(R.id.btn_negative)
            val etPassword = mDialog.findViewById<EditText?>(R.id.etConfirmPass)
            val etConfirmPassword = mDialog.findViewById<EditText?>(R.id.etPwd)
            // A null password throws here; the exception is caught and no dialog appears. An empty
            // password means none is set yet.
            val isEmpty = password!!.isEmpty()
            // Unlock mode: only the R.id.etPwd field stays visible, with the password hint and a
            // Go action on the keyboard, and the button reads unlock.
            if (!isEmpty) {
                etPassword?.visibility = View.GONE
                etConfirmPassword?.visibility = View.VISIBLE
                etConfirmPassword?.hint = context.getString(R.string.password)
                etConfirmPassword!!.imeOptions = EditorInfo.IME_ACTION_GO
                btnYes.text = context.getString(R.string.unlock)
            } else {
                // Set-up mode shows both fields, so a new password can be typed and confirmed.
                etPassword?.visibility = View.VISIBLE
                etConfirmPassword?.visibility = View.VISIBLE
            }
            // The listener gets both fields, the mode flag, the database and the stored password,
            // so it can check or save on press.
            btnYes.setOnClickListener(PasswordClickListener(etConfirmPassword, isEmpty, etPassword, context, mDB, callBack, mDialog, password))
            // Cancel goes through ConfirmDialogListener with code 0 and the same callBack.
            btnNo.setOnClickListener(ConfirmDialogListener(callBack, mDialog, 0))
            btnYes.onFocusChangeListener = ButtonFocusChangeListener(btnYes, context)
            btnNo.onFocusChangeListener = ButtonFocusChangeListener(btnNo, context)
            mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Permission Dialog ===
    fun showPermissionDialog(activity: Activity) {
        try {
            // Reuses the confirmation layout, filling the title, description and yes label from
            // permission string resources.
            val mDialog = createDialog(activity, R.layout.confirmation_dialog)
            mDialog.setCanceledOnTouchOutside(false)
            val tvDesc = mDialog.findViewById<TextView?>(R.id.tv_description)
            val tvTitle = mDialog.findViewById<TextView?>(R.id.tv_title)
            tvTitle?.text = activity.getString(R.string.permission)
            tvDesc?.text = activity.getString(R.string.permission_required)
            val btnYes = mDialog.findViewById<Button>(R.id.btn_yes)
            btnYes.text = activity.getString(R.string.ok)
            // OK hands the activity to ActionClickListener2 with code 7; no closes through
            // DismissDialogListener with code 1.
            btnYes.setOnClickListener(ActionClickListener2(activity, mDialog, 7))
            val btnNo = mDialog.findViewById<Button>(R.id.btn_no)
            btnNo.setOnClickListener(DismissDialogListener(mDialog, 1))
            btnYes.onFocusChangeListener = ButtonFocusChangeListener(btnYes, activity)
            btnNo.onFocusChangeListener = ButtonFocusChangeListener(btnNo, activity)
            if (!activity.isFinishing) mDialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Recording Dialog ===
    fun showRecordingDialog(context: Context, model: StreamDataModel) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.recording_confirmaton_dialog)
            val btnStart = dialog.findViewById<Button>(R.id.btn_positive)
            val btnCancel = dialog.findViewById<Button>(R.id.btn_negative)
            val etDuration = dialog.findViewById<EditText?>(R.id.et_duration)
            val etFileName = dialog.findViewById<EditText?>(R.id.et_file_name)
            btnStart.text = context.getString(R.string.start)
            // Both text fields are passed possibly null; DownloadClickListener receives them
            // together with the stream model to start a recording.
            btnStart.setOnClickListener(DownloadClickListener(etFileName, etDuration, context, model, dialog))
            btnCancel.setOnClickListener(DialogDismissListener(dialog, 0))
            btnStart.onFocusChangeListener = ButtonFocusChangeListener(btnStart, context)
            btnCancel.onFocusChangeListener = ButtonFocusChangeListener(btnCancel, context)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // === Sort Dialog ===
    @JvmStatic
    fun showSortDialog(context: Context, type: String, callBack: CategoryCallback) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.sort_alert_box)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            // Returning here skips all wiring, so the dialog is never shown without a window.
            window ?: return
            val radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)
            val btnApply = dialog.findViewById<Button>(R.id.btn_positive)
            val btnCancel = dialog.findViewById<Button>(R.id.btn_negative)
            val rbDefault = dialog.findViewById<RadioButton>(R.id.rb_Default)
            val rbTopAdded = dialog.findViewById<RadioButton>(R.id.rb_top_added)
            val rbAsc = dialog.findViewById<RadioButton>(R.id.rb_channel_asc)
            val rbDesc = dialog.findViewById<RadioButton>(R.id.rb_channel_desc)
            val rbAtoZ = dialog.findViewById<RadioButton>(R.id.rb_atoz)
            val rbZtoA = dialog.findViewById<RadioButton>(R.id.rb_ztoa)
            btnApply.onFocusChangeListener = ButtonFocusChangeListener(btnApply, context)
            btnCancel.onFocusChangeListener = ButtonFocusChangeListener(btnCancel, context)
            // Each radio button gets a FocusScaleListener with factor 1.09; the two buttons use
            // ButtonFocusChangeListener instead.
            rbDefault.onFocusChangeListener = FocusScaleListener(rbDefault, 1.09f)
            rbTopAdded.onFocusChangeListener = FocusScaleListener(rbTopAdded, 1.09f)
            rbAtoZ.onFocusChangeListener = FocusScaleListener(rbAtoZ, 1.09f)
            rbZtoA.onFocusChangeListener = FocusScaleListener(rbZtoA, 1.09f)
            rbAsc.onFocusChangeListener = FocusScaleListener(rbAsc, 1.09f)
            rbDesc.onFocusChangeListener = FocusScaleListener(rbDesc, 1.09f)
            // Ascending and descending are hidden by default; only the "live" and "radio" cases
            // below reveal them.
            rbAsc.visibility = View.GONE
            rbDesc.visibility = View.GONE
            // The stored value for this type's sort key picks the checked button. For example, "3"
            // checks Z-to-A, while an unset or unknown value checks Default.
            when (AppPreferences.getSortType(AppUtils.getSortKey(type))) {
                "1" -> rbTopAdded.isChecked = true
                "2" -> rbAtoZ.isChecked = true
                "3" -> rbZtoA.isChecked = true
                "4" -> rbAsc.isChecked = true
                "5" -> rbDesc.isChecked = true
                else -> rbDefault.isChecked = true
            }
            // Live and radio show top-added, ascending and descending. The three category types
            // hide top-added and leave the other two hidden. Any other type keeps the layout's
            // top-added visibility and hides ascending and descending again.
            when (type) {
                "live" -> {
                    rbTopAdded.visibility = View.VISIBLE
                    rbAsc.visibility = View.VISIBLE
                    rbDesc.visibility = View.VISIBLE
                }
                "radio" -> {
                    rbTopAdded.visibility = View.VISIBLE
                    rbAsc.visibility = View.VISIBLE
                    rbDesc.visibility = View.VISIBLE
                }
                "movie_category" -> rbTopAdded.visibility = View.GONE
                "series_category" -> rbTopAdded.visibility = View.GONE
                "live_category" -> rbTopAdded.visibility = View.GONE
                else -> {
                    rbAsc.visibility = View.GONE
                    rbDesc.visibility = View.GONE
                }
            }
            // This check runs after the type switch, so the m3u login type hides top-added even
            // for live and radio.
            val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
            if (loginType == "xtream code m3u") rbTopAdded.visibility = View.GONE
            btnCancel.setOnClickListener(DialogActionListener(dialog, 2))
            // Apply gets the radio group, type, callback and dialog, so the current check state
            // (preselected above unless changed) is what it acts on.
            btnApply.setOnClickListener(SortClickListener(radioGroup, type, callBack, dialog))
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }
}
