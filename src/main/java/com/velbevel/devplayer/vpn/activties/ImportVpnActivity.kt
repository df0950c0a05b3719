/*
 * Lets the user import a VPN certificate archive either from a URL, which is the default and comes
 * prefilled, or from a local file. Storage permissions are checked on start and again on return
 * from request 200. When the import reports an extracted path through onFileSelected, the progress
 * dialog is hidden and VpnLoginActivity is started with that path before this screen closes. On
 * failure, only the dialog is hidden. A permission denial marked as never ask again leads to a
 * dialog from Dialogs.
 */
package com.velbevel.devplayer.vpn.activties

import android.view.View
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.hydrapro.R
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.PermissionHelper
import app.dialogs.ProgressDialogHelper
import app.dialogs.ThemeUtils
import kotlinx.android.synthetic.main.activity_import_vpn.*
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.ClickHandler2
import s4.FileSourceListener
import v4.ImportListener

class ImportVpnActivity : AppCompatActivity(), ImportListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_import_vpn)

        PermissionHelper.checkStoragePermissions(this)

        tv_title?.text=getString(R.string.imports)+" "+getString(R.string.vpn_profile)

        ivBack?.setOnClickListener(ClickHandler2(this, 15))

        btn_positive?.text=getString(R.string.imports)
        btn_positive?.setOnFocusChangeListener(ButtonFocusChangeListener(btn_positive,this))
        btn_negative?.setOnFocusChangeListener(ButtonFocusChangeListener(btn_negative,this))
        button_browse?.setOnFocusChangeListener(ButtonFocusChangeListener(button_browse,this))

        // Prefilled, so the URL source can be used without typing an address.
        editTextUrl?.setText("http://vpn.example/certs/Certificates.zip")

        btn_positive?.setOnClickListener(ActivityClickListener(this, 20))

        btn_negative?.setOnClickListener(ActionClickListener(this, 17))

        button_browse?.setOnClickListener(ClickHandler(this, 20))

        // The box is checked before the listener is attached, so FileSourceListener is not called
        // for this initial selection.
        radio_url?.isChecked=true
        radioGroupFile?.setOnCheckedChangeListener(FileSourceListener(this))

    }

    /** The merged Java listeners look the views up by this name. */
    fun findViewCached(id: Int): View? = findViewById(id)

    override fun onFileSelected(extractedPath: String?) {

        ProgressDialogHelper.hide()

        val intent = Intent(this, VpnLoginActivity::class.java)
        if (radio_url.isChecked){
            intent.action="url"
        }
        else{
            intent.action="file"
        }
        // VpnLoginActivity receives the extracted path under the filepath extra and the type url.
        // finish removes this screen, so going back from the login screen does not return here.
        intent.putExtra("filepath",extractedPath)
        intent.action="coming from import"
        intent.putExtra("type","url")
        startActivity(intent)
        finish()
    }

    /**
     * errorMessage is not shown, and the screen stays open so the user can try again.
     */
    override fun onImportFailed(errorMessage: String?) {
        ProgressDialogHelper.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200){
            PermissionHelper.checkStoragePermissions(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 200) {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Check if user denied permission with "Don't ask again"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty()) {
                    // After a denial, a false result here means the system will no longer ask, so
                    // the dialog is shown instead.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        Dialogs.showPermissionDialog(this)
                    }
                }
            }
        }
    }
}
