/*
 * Backs up or restores app data through the system document pickers. The intent action "BackUp" or
 * "restore" sets isBackUpMode, the labels and the displayed path. The positive button, or Browse
 * after a confirmation dialog, opens a create-document picker for a backup or an open-document
 * picker for a restore. The chosen uri reaches handleSelectedUri, which shows a progress dialog
 * and calls runBackUp or runRestore on BackUpViewModel. Observers on backupStatus and
 * restoreStatus show a non-cancelable dialog whose button calls finishAffinity.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.BackUpBase
import utils.AdsHelper
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.MediaUtils
import app.dialogs.ProgressDialogHelper
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils

class BackUpActivity : BackUpBase(){
    /**
     * Filled in onCreate from MediaUtils and shown in tvPath. Of the view model calls, only
     * runRestore receives it.
     */
    @JvmField var selectedPath = ""
    /**
     * Defaults to true, so an intent with any action other than "restore" keeps backup behaviour.
     * It selects both the picker and the view model call.
     */
    @JvmField var isBackUpMode = true
    /**
     * Nothing in this class changes these six flags, so every backup or restore passes true for
     * all sections.
     */
    private var backUpLiveTv = true
    private var backUpMovies = true
    private var backUpSeries = true
    private var backUpSettings = true
    private var backUpEpg = true
    private var backUpAccounts = true
    private val appViewModel: BackUpViewModel by viewModels()

    /**
     * Registered during construction, as registerForActivityResult requires before the activity
     * starts. A cancelled picker returns no data, so nothing runs.
     */
    private val CREATE_MY_DOCUMENT = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.data?.let {
            handleSelectedUri(it)
        }
    }

    /**
     * Same handling as the create picker; in restore mode the picked uri is read instead of
     * written.
     */
    private val OPEN_MY_DOCUMENT = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.data?.let {
            handleSelectedUri(it)
        }
    }

    /** The open-document picker (ClickHandler 5 launches it in restore mode). */
    @JvmField
    val openDocumentLauncher = OPEN_MY_DOCUMENT

    /** The sections that ClickHandler2 3 reads from the checkboxes. */
    @JvmField var includeFavorite = true
    @JvmField var includePlaylist = true
    @JvmField var includeRecentWatch = true
    @JvmField var includeExternalPlayer = true
    @JvmField var includeParentalControl = true
    @JvmField var includeSettings = true

    val backUpMode: Boolean
        get() = isBackUpMode

    /**
     * Exposes the same viewModels()-scoped instance this activity uses, so callers see the same
     * LiveData.
     */
    fun getViewModel(): BackUpViewModel = appViewModel

    /** The positive action: a backup asks where to save; a restore reads the chosen uri, if any. */
    fun handleAction(uri: Uri?) {
        // In restore mode a null uri makes handleSelectedUri return without doing anything.
        if (isBackUpMode) launchCreateDocument() else handleSelectedUri(uri)
    }

    fun launchCreateDocument() {
        try {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/whatever"
            // The suggested name is "backup", then StreamUrls.backupTimestamp(), then ".dev". The
            // user can still edit it in the picker.
            intent.putExtra(Intent.EXTRA_TITLE, "backup" + StreamUrls.backupTimestamp() + ".dev")
            // If no app handles the intent, the exception is caught below and only printed, so the
            // screen stays as it is.
            CREATE_MY_DOCUMENT.launch(intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleSelectedUri(uri: Uri?) {
        // Returning before the progress dialog is shown means a null uri leaves no dialog open.
        uri ?: return
        // The backupStatus observer dismisses this dialog three seconds after a non-empty message
        // arrives.
        ProgressDialogHelper.show(this@BackUpActivity)
        if (isBackUpMode) {
            appViewModel.runBackUp(
                backUpLiveTv = backUpLiveTv,
                backUpMovies = backUpMovies,
                backUpSeries = backUpSeries,
                backUpSettings = backUpSettings,
                backUpEpg = backUpEpg,
                backUpAccounts = backUpAccounts,
                uri = uri
            )
        } else {
            appViewModel.runRestore(
                backUpLiveTv = backUpLiveTv,
                backUpMovies = backUpMovies,
                backUpSeries = backUpSeries,
                backUpSettings = backUpSettings,
                backUpEpg = backUpEpg,
                backUpAccounts = backUpAccounts,
                uri = uri,
                path = selectedPath
            )
        }
    }

    /**
     * Called only when the activity handles orientation changes itself. A switch to landscape
     * rebuilds it through onCreate, which sets mode, labels and path again from the intent action.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Recreate the activity in landscape
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this@BackUpActivity)
        setContentView(R.layout.activity_back_up)

        // An empty string means no result yet and is ignored. Any other message schedules the
        // progress dialog's dismissal after 3000 ms and shows the message at once.
        appViewModel.backupStatus.observe(this@BackUpActivity) { statusMessage ->
            if (statusMessage != "") {
                Handler(Looper.getMainLooper()).postDelayed({
                    ProgressDialogHelper.dismiss()
                }, 3000)

                android.app.AlertDialog.Builder(this@BackUpActivity)
                    .setMessage(statusMessage)
                    .setPositiveButton(getString(R.string.yes)) { _, _ ->

                        finishAffinity()
                    }
                    .setCancelable(false)
                    .show()

            }
        }

        // A null value is skipped. Launching on Dispatchers.Main posts the dialog to run after
        // this observer call returns, not inline.
        appViewModel.restoreStatus.observe(this@BackUpActivity) {
            if (it != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    val alertDialog = android.app.AlertDialog.Builder(this@BackUpActivity)
                        .setMessage(it)
                        .setPositiveButton(getString(R.string.yes)) { _, _ ->
                            finishAffinity()
                        }
                        .setCancelable(false)
                        .create()
                    alertDialog.show()
                }

            }
        }

        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.back)
        // Unlike Browse, this opens the picker for the current mode without a confirmation dialog.
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            if (isBackUpMode) {
                launchCreateDocument()
            } else {
                launchOpenDocument()
            }
        }

        //-- Back To Previous Activity
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_positive), this@BackUpActivity)
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_negative), this@BackUpActivity)

        //-- Browse Path Button
        findViewById<Button>(R.id.btnBrowse)?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btnBrowse), this@BackUpActivity)
        // Browse asks for confirmation first, then opens the create-document picker for backup
        // and the open-document picker for restore.
        findViewById<Button>(R.id.btnBrowse)?.setOnClickListener {
            launchBrowseDocument()
        }

        // With a null action or any other action, neither branch runs: isBackUpMode stays true,
        // and the labels and path keep their layout values.
        when (intent?.action) {
            "BackUp" -> {
                isBackUpMode = true
                findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.back_up)
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.back_up)
                findViewById<TextView>(R.id.text_title)?.text = getString(R.string.back_up) // Message Title

                // This path is only for display here; the create-document picker decides where the
                // file is actually written.
                selectedPath = MediaUtils.getBackupDirectory()
                findViewById<TextView>(R.id.tvPath)?.text = selectedPath
                findViewById<Button>(R.id.btnBrowse)?.visibility = Button.VISIBLE
            }
            "restore" -> {
                isBackUpMode = false
                findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.restore)
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.restore)
                findViewById<TextView>(R.id.text_title)?.text = getString(R.string.restore) // Message Title

                findViewById<Button>(R.id.btnBrowse)?.visibility = Button.VISIBLE

                // Restore mode shows the path MediaUtils returns and keeps it in selectedPath,
                // which runRestore receives along with the picked uri.
                selectedPath = MediaUtils.getBackupFile(null)
                findViewById<TextView>(R.id.tvPath)?.text = selectedPath
            }
        }

        //--AdsView--//
        val rl_ads = findViewById<RelativeLayout>(R.id.rl_ads)
        val rl_ads2 = findViewById<RelativeLayout>(R.id.rl_ads2)
        hideLayouts(rl_ads, rl_ads2)
        AdsHelper.loadAds(this@BackUpActivity)
        //--AdsView--//
    }

    private fun launchOpenDocument() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/*"
            OPEN_MY_DOCUMENT.launch(intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Messages to choose backup location
    private fun launchBrowseDocument() {
        // OK opens the picker for the current mode; Cancel only closes the dialog.
        AlertDialog.Builder(this@BackUpActivity)
            .setMessage(getString(R.string.back_up_change_path))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (isBackUpMode) launchCreateDocument() else launchOpenDocument()
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->

            }
            .show()
    }

    /**
     * This only reacts to BACKUP_PERMISSION_REQUEST_CODE; other request codes fall through to the
     * superclass alone.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == BACKUP_PERMISSION_REQUEST_CODE) {
            // Only the first permission's result is checked. An empty result array, for example
            // from an interrupted request, is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("BackUpActivity", "Permission granted")
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, a false rationale flag means the system will no longer show
                    // the prompt, so the app's own permission dialog is shown instead. Below API
                    // 23 a denial does nothing.
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                        //-- Show Dialog to Allow Permission
                        Dialogs.showPermissionDialog(this@BackUpActivity)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The request for this permission must use this code, or the result handler above ignores
         * it.
         */
        const val BACKUP_PERMISSION_REQUEST_CODE = 200
    }
}
