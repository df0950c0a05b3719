/*
 * Saves a VPN profile made from either a certificate picked in a spinner ("url" type) or a file
 * path passed in the intent ("file" type). For "url", onCreate starts LoadCertificatesTask. It
 * scans the vpncertificate folder on a background thread and fills two parallel lists of .ovpn
 * files and display names, then binds the names to the spinner on completion. saveProfile reads
 * the chosen entry, or reduces the passed path to a bare name. It stores a VpnModel through
 * VpnProfileSaver and can also return RESULT_OK and finish.
 */
package com.velbevel.devplayer.vpn.activties

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.MediaUtils
import app.dialogs.ProgressDialogHelper
import app.dialogs.ThemeUtils
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.hydrapro.R
import app.listeners.ItemSelectedListener
import app.data.VpnProfileSaver
import java.io.File
import java.util.regex.Pattern

class VpnLoginActivity : AppCompatActivity() {
    /**
     * Filled in step with certificateFiles, so one index refers to one file in both lists. Both
     * stay null until the task runs.
     */
    private var serverFileNames: ArrayList<String>? = null
    private var certificateFiles: ArrayList<File>? = null
    private var filename: String = ""
    private var filepath: String = ""
    /**
     * Defaults to "url" when the extra is absent. Any value other than "url" uses the path branch
     * in saveProfile.
     */
    private var loginType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_vpn_login)

        filename = intent.getStringExtra("filename") ?: ""
        filepath = intent.getStringExtra("filepath") ?: ""
        val directotyPath = intent.getStringExtra("directoty_path")
        loginType = intent.getStringExtra("type") ?: "url"

        if (loginType == "url") {
            // The thread-pool executor lets the scan run alongside other AsyncTasks instead of
            // waiting behind them on the serial executor.
            LoadCertificatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            findViewById<LinearLayout>(R.id.ll_spinner)?.visibility = View.VISIBLE
        } else if (loginType == "file") {
            findViewById<LinearLayout>(R.id.ll_spinner)?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.vpn_profile)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            // The positive button saves and finishes with a result, while button_save_connect
            // saves and keeps the screen open.
            saveProfile(true)
        }

        findViewById<Button>(R.id.button_save_connect)?.setOnClickListener {
            saveProfile(false)
        }

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.btn_positive), this)
        findViewById<Button>(R.id.button_save_connect)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.button_save_connect), this)
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.btn_negative), this)
    }

    fun performLogin(isFinish: Boolean) = saveProfile(isFinish) // ClickHandler2 17's name

    fun saveProfile(isFinish: Boolean) {
        if (loginType == "url") {
            // The spinner position indexes both lists, which are filled in the same order, so path
            // and name refer to the same file. If loading found nothing or has not finished, no
            // item is selected and nothing is saved.
            val position = findViewById<Spinner>(R.id.spinner).selectedItemPosition
            val selectedFile = certificateFiles?.getOrNull(position) ?: return
            val selectedName = serverFileNames?.getOrNull(position) ?: return
            filepath = selectedFile.absolutePath

            filename = selectedName
        } else{
            // Keeps the last path segment and removes ".ovpn". For example,
            // "/sdcard/vpn/home.ovpn" gives "home", and an empty filepath gives an empty name.
            val fileName = filepath.split("/")
            val fileReplace = fileName[fileName.size - 1].replace(".ovpn", "")
            filename = fileReplace
        }

        // The saved model carries the file path in password and the display name in username.
        VpnModel().apply {
            password = this@VpnLoginActivity.filepath
            username = filename
            VpnProfileSaver(this@VpnLoginActivity).save(this)
        }

        if (isFinish) {
            // The caller gets RESULT_OK with an empty Intent. The saved profile itself goes
            // through VpnProfileSaver, not the result.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Suppress("DEPRECATION")
    inner class LoadCertificatesTask : AsyncTask<Boolean, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg booleans: Boolean?): Boolean {
            // Fresh lists are assigned on each run, so a repeated load does not append duplicates.
            certificateFiles = ArrayList()
            serverFileNames = ArrayList()

            var isDataNotLoad = true

            val directoryPath = MediaUtils.getVpnDirectory() + "/" + "vpncertificate"
            val folder = File(directoryPath)

            // Gives null when the folder is missing or is not a directory. The task then reports
            // false.
            val files = folder.listFiles() // Get all files in the folder

            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    // Only .ovpn certificates are listed
                    if (file.name.endsWith(".ovpn")) {
                        certificateFiles?.add(file)

                        var name = file.name
                        if (name.endsWith(".ovpn")) {
                            // The pattern removes every match from the name. For example,
                            // "home.ovpn" becomes "home".
                            val pattern = Pattern.compile(".ovpn")
                            val matcher = pattern.matcher(name)
                            name = matcher.replaceAll("")
                        }

                        serverFileNames?.add(name)
                    }
                }

                // The result is true only if at least one .ovpn file was found.
                isDataNotLoad = serverFileNames == null || serverFileNames!!.isEmpty()
            }

            return !isDataNotLoad
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // Runs on the UI thread and dismisses the progress dialog, whether or not anything
            // loaded.
            ProgressDialogHelper.dismiss()

            // When the result is false the spinner gets no adapter, so saveProfile finds no
            // selected item and returns early.
            if (result) {
                val adapter = ArrayAdapter(
                    this@VpnLoginActivity,
                    android.R.layout.simple_spinner_item,
                    serverFileNames!!
                )
                // The closed spinner uses the compact item layout, while the open list uses the
                // plain list-item layout.
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
                findViewById<Spinner>(R.id.spinner).adapter = adapter

                findViewById<Spinner>(R.id.spinner)?.onItemSelectedListener = ItemSelectedListener()
            }
        }
    }
}
