/*
 * Runs the tools screens end to end under Robolectric: backup and restore through the document
 * picker, the speed test against a local ProviderServer, the ND Player's folder lists, rename and
 * rate prompt, and the VPN connect, import and saved-profile flows. Each test builds an activity,
 * clicks its views, takes the intent that the shadow recorded as started, and builds the next
 * screen from that intent, so the chain of screens follows the device's order. The helpers
 * runBackUpScreen, ndPlayerPastTheCheck with mediaFile and MediaStoreFiles, firstRow, texts and
 * startedVpn are shared across the tests. Tests that touch statics (VpnState.active,
 * AppActivity.mApp, MediaState.selected) set or restore them themselves.
 */
package app.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.view.View
import app.data.VpnProfileSaver
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.view.FilePickerDialog
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity
import android.content.DialogInterface
import android.database.DatabaseUtils
import org.robolectric.shadows.ShadowAlertDialog
import com.velbevel.devplayer.vpn.models.VpnModel
import config.VpnState
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.Check123Activity
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.activities.MainActivity
import com.velbevel.ndplayer.player.FilePlayerActivity
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.widget.TextView
import app.data.ParentalControlDataBase
import app.data.StreamDataBase
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import provider.ProviderServer
import java.io.File
import java.nio.file.Path

/** Jobs 47-48 (backup, restore), 52-54 (VPN), 55 (speed test), 56-58 (ND Player). */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    /**
     * A getter, so every use reads the application that Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the backup screen in the mode that action names and answers its document picker with uri. */
    private fun runBackUpScreen(action: String, uri: Uri): BackUpActivity {
        // setup runs create, start and resume, so the views exist before any click.
        val screen = Robolectric.buildActivity(BackUpActivity::class.java, Intent(action)).setup().get()
        // The positive button asks for a document; the shadow records that request instead of
        // opening a picker.
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        // Taking the recorded request also removes it from the shadow's queue.
        val request = shadowOf(screen).nextStartedActivityForResult
        // Delivers RESULT_OK with uri as its data to the screen's onActivityResult, as if the user
        // had picked that document; the request's intent ties the result to its request code.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        return screen
    }

    // a backup to a .dev file, restored, brings back a favourite removed since
    @Test
    fun backUpToAFileAndRestoreIt() {
        // A real database on the test application; the favourite added here is the row whose
        // return after the restore shows that the backup carried it.
        val db = StreamDataBase(app, ParentalControlDataBase(app))
        val favourite = StreamDataModel().apply { streamId = "7"; name = "News"; streamType = "live"; categoryId = "1" }
        db.addStreams(arrayListOf(favourite), "favourite")
        val file = File(app.filesDir, "backup.dev")
        val document = Uri.parse("content://documents/backup.dev") // the document that the picker gives
        // Whatever the backup writes to the document's uri lands in a plain file that the test can
        // read back.
        shadowOf(app.contentResolver).registerOutputStream(document, file.outputStream())

        val backUp = runBackUpScreen("BackUp", document)
        // The status stays null until the backup reports, so the test waits for any value before
        // comparing it with the success text.
        assertTrue(waitFor { backUp.viewModelStatus() != null })
        assertEquals(app.getString(R.string.backup_success), backUp.viewModelStatus())
        // The favourite's name in the file shows that the stream rows went into the backup.
        assertTrue(file.readText().contains("News"))

        // Removes the row by id, type and table, so only the restore can bring it back.
        db.removeStream("7", "live", "favourite")
        assertFalse(db.exists(favourite, "favourite"))
        // The same file now answers reads of the document, so the restore reads exactly what the
        // backup wrote.
        shadowOf(app.contentResolver).registerInputStream(document, file.inputStream())
        val restore = runBackUpScreen("restore", document)
        assertTrue(waitFor { restore.getViewModel().restoreStatus.value != null })
        assertEquals(app.getString(R.string.restore_success), restore.getViewModel().restoreStatus.value)
        assertTrue(db.exists(favourite, "favourite"))
    }

    // a file that is no backup is reported as not restored, and nothing is lost
    @Test
    fun restoringAFileThatIsNoBackupFails() {
        val db = StreamDataBase(app, ParentalControlDataBase(app))
        val favourite = StreamDataModel().apply { streamId = "7"; name = "News"; streamType = "live"; categoryId = "1" }
        db.addStreams(arrayListOf(favourite), "favourite")
        val document = Uri.parse("content://documents/notes.dev")
        // The input stream is registered again for each text, because a stream that was read once
        // is spent.
        for (text in listOf("not a backup", "{\"title\":\"x\"}")) { // not JSON; JSON without a backup's sections
            shadowOf(app.contentResolver).registerInputStream(document, text.byteInputStream())
            val restore = runBackUpScreen("restore", document)
            assertTrue(waitFor { restore.getViewModel().restoreStatus.value != null })
            // The text is the assertion message, so a failure names the input that was not
            // refused.
            assertEquals(text, app.getString(R.string.restore_failed), restore.getViewModel().restoreStatus.value)
        }
        // The favourite survives both refused restores, so a failed restore leaves the table as it
        // was.
        assertTrue(db.exists(favourite, "favourite"))
    }

    // Browse on the restore screen opens the picker of an existing document, not one that makes a new file
    @Test
    fun restoreBrowseOpensAnExistingDocument() {
        // The restore mode is chosen by the intent's action alone.
        val restore = Robolectric.buildActivity(BackUpActivity::class.java, Intent("restore")).setup().get()
        restore.findViewById<Button>(R.id.btnBrowse).performClick()
        // Browse first shows a confirm dialog; only its positive button leads on to the picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper's posted work, so the picker request is started before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // ACTION_OPEN_DOCUMENT picks a file that already exists, while a create-document request
        // would make a new one.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(restore).nextStartedActivityForResult.intent.action)
    }

    /**
     * The backup status of the screen's view model, named for the backup test's waits.
     */
    private fun BackUpActivity.viewModelStatus() = getViewModel().backupStatus.value

    // the speed test measures ping, download and upload against the speed-test server
    @Test
    fun speedTestMeasuresPingDownloadAndUpload() {
        // Port 0 lets the system choose a free port, which port() reads back for the settings
        // below.
        val server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
        // Kept so that the finally block can put the static back, whatever the test did to it.
        val real = AppActivity.mApp!!
        try {
            // Points the speed-test server setting at the local server, so the run needs no
            // outside network.
            pointSettingAt(R.string.speed_test_server, "http://localhost:" + server.port())
            val screen = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
            val button = screen.findViewById<Button>(R.id.test_button)
            button.performClick()
            // The button's new text is the sign that the whole run has ended.
            assertTrue(waitFor(90) { button.text.toString() == "Restart Test" })
            for (id in listOf(R.id.ping_text, R.id.down_text, R.id.upl_text)) {
                val shown = screen.findViewById<TextView>(id).text.toString()
                // Each result label must hold at least one digit: any measured speed passes, while
                // an empty or text-only label fails, and the label's text is the message.
                assertTrue(shown, shown.any { it.isDigit() })
            }
        } finally {
            // Restored even when an assertion fails, so later tests see the same static as before.
            AppActivity.mApp = real
            server.stop()
        }
    }

    /** ND Player's screen, past its licence check (which hands on to Check123Activity): the storage check that it guards. */
    private fun ndPlayerPastTheCheck(): MainActivity {
        media.MediaState.selected = 0 // a static: the video tab, as at a process start
        // With storage permissions already granted, the storage check can list media instead of
        // asking for them.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Start-up hands on to Check123Activity; the test consumes that start and goes on using
        // the main screen itself.
        assertEquals(Check123Activity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Moves the looper's clock on by two seconds, past the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the lists' double-click guard
        // Calls the storage check directly, because the licence check guards it and it does not
        // run by itself here.
        screen.checkStoragePermission()
        return screen
    }

    /** A file in the device's external storage, as the media store lists it under uri. */
    private fun mediaFile(uri: Uri, relative: String): File {
        // The file sits under the external storage directory, so its path looks like that of a
        // device's media file.
        val file = File(Environment.getExternalStorageDirectory(), relative)
        file.parentFile!!.mkdirs()
        // A kilobyte of zeros; no test here reads the bytes as media.
        file.writeBytes(ByteArray(1024))
        // Installs MediaStoreFiles under the media store's authority, so the player's queries
        // reach it, and maps the uri to this file for its query.
        Robolectric.setupContentProvider(MediaStoreFiles::class.java, MediaStore.AUTHORITY).files[uri] = file
        return file
    }

    /**
     * Waits until the list has rows; if it never does, the message lists every text on the screen
     * to show what it held instead.
     */
    private fun firstRow(list: () -> RecyclerView?): android.view.View {
        val found = waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        assertTrue(texts(list()?.rootView ?: View(app)).toString(), found)
        val view = list()!!
        // Robolectric does not lay out views by itself, so without this measure and layout the
        // list has no children and getChildAt(0) gives null.
        view.measure(0, 0); view.layout(0, 0, 1000, 2000)
        return view.getChildAt(0)
    }

    // a video folder of the device's storage opens its file list, and a file plays under its name
    @Test
    fun localVideoFolderOpensAndItsFilePlays() {
        val video = mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Trips/clip.mp4")
        val main = ndPlayerPastTheCheck()
        // The first row is the folder that holds the file, and a click on it opens that folder's
        // list.
        firstRow { main.findViewById(R.id.recyclerView) }.performClick()
        // Consumes the started intent, so the next check sees only the folder screen's start.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, open.component!!.className)

        // The detail screen is built from the very intent that the main screen started, extras
        // included.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, open).setup().get()
        // The same two-second guard applies to the detail list's clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        firstRow { detail.findViewById(R.id.recyclerView) }.performClick()
        val play = shadowOf(detail).nextStartedActivity
        assertEquals(FilePlayerActivity::class.java.name, play.component!!.className)
        // Writes the intent to a parcel and reads it back, so the player gets only extras that
        // survive parcelling, as they would when the system delivers them.
        val delivered = android.os.Parcel.obtain().run { // as the system hands it to the player's process
            play.writeToParcel(this, 0); setDataPosition(0); Intent.CREATOR.createFromParcel(this)
        }.apply { setExtrasClassLoader(FilePlayerActivity::class.java.classLoader) }
        val player = Robolectric.buildActivity(FilePlayerActivity::class.java, delivered).setup().get()
        // The player view's current media item is what the player was told to play.
        val playing = player.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerView).player!!.currentMediaItem
        // The item must point at the file that mediaFile wrote, by its file uri.
        assertEquals(Uri.fromFile(video), playing!!.playbackProperties!!.uri)
        assertEquals("clip.mp4", player.findViewById<TextView>(R.id.exo_title).text.toString())
    }

    // a file renamed to the name of another file of its folder is refused, and neither is lost
    @Test
    fun renamingALocalFileOntoAnotherIsRefused() {
        // Writes a.mp4 and registers it with the media store; b.mp4 is written beside it but is
        // not registered.
        val video = mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Trips/a.mp4")
        val other = File(video.parentFile, "b.mp4").apply { writeText("b's own content") }
        val main = ndPlayerPastTheCheck()
        firstRow { main.findViewById(R.id.recyclerView) }.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A long click opens the file's action dialog.
        firstRow { detail.findViewById(R.id.recyclerView) }.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_positive).performClick() // "Rename"
        // The rename dialog is now the newest dialog.
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.et_name).setText("b.mp4")
        rename.findViewById<Button>(R.id.btn_positive).performClick()
        // b.mp4 keeps its own content, so the rename did not write over it.
        assertEquals("b's own content", other.readText())
        // a.mp4 is still there under its old name.
        assertTrue(video.exists())
        assertTrue(rename.isShowing)
        // The dialog stays open and shows the failure as the field's error.
        assertEquals(app.getString(R.string.file_action_failed), rename.findViewById<EditText>(R.id.et_name).error)
    }

    // the audio tab lists the folders of the device's music
    @Test
    fun audioTabListsTheMusicFolders() {
        // Only an audio uri is registered, so only the audio tab has a row to list.
        mediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/Album/song.mp3")
        val main = ndPlayerPastTheCheck()
        // Switching to the audio tab lists the music folders in the same list view.
        main.findViewById<android.view.View>(R.id.ll_audio).performClick()
        val row = firstRow { main.findViewById(R.id.recyclerView) }
        // Album is the folder that holds song.mp3.
        assertTrue(texts(row).contains("Album"))
    }

    // after 80 starts the rate prompt shows, and its OK opens the app's store page
    @Test
    fun ratePromptOpensTheStorePage() {
        // The count is stored before start-up, in the preferences file that the player reads.
        app.getSharedPreferences("xtreamplayerPreference_helper", 0).edit().putInt("RateUsCount", 81).commit()
        val main = ndPlayerPastTheCheck()
        // The rate dialog shows during start-up, with no further action needed.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        // The OK button's intent carries the store uri built from the package name.
        assertEquals("market://details?id=" + app.packageName, shadowOf(main).nextStartedActivity.dataString)
        // The count went from 81 to 82, so a start adds one to it.
        assertEquals(82, app.getSharedPreferences("xtreamplayerPreference_helper", 0).getInt("RateUsCount", 0))
    }

    /**
     * Collects the texts depth first in child order; buttons and edit texts count because they are
     * TextViews, and any other view adds nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** An OpenVPN config in the app's files. */
    private fun ovpnFile(name: String) = File(app.filesDir, "$name.ovpn").apply { writeText("client\ndev tun\nremote vpn.example 1194 udp\n") }

    /** The VPN start that screen asks for (LaunchVPN), once its profile is loaded; then run, as the device would. */
    private fun startedVpn(screen: Activity): Intent {
        // Waits until the screen has started something, which it does only once its profile is
        // loaded.
        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        val launch = shadowOf(screen).nextStartedActivity
        assertEquals(LaunchVPN::class.java.name, launch.component!!.className)
        // Only create is run, which is enough for LaunchVPN to start its services.
        val launcher = Robolectric.buildActivity(LaunchVPN::class.java, launch).create().get()
        // Reads the launcher's started services in order until one carries a profile uuid; if the
        // queue runs out first, first throws.
        val start = generateSequence { shadowOf(launcher).nextStartedService }.first { it.hasExtra(OpenVPNService.EXTRA_PROFILE_UUID) } // not a screen's binding
        // Creates the VPN service and hands it the start intent, with flags 0 and start id 1.
        Robolectric.buildService(OpenVPNService::class.java, start).create().startCommand(0, 1)
        return launch
    }

    // a profile typed as an .ovpn path is read, stored by its path and started; once connected the button disconnects
    @Test
    fun vpnFromAnOvpnFileIsLoadedAndStarted() {
        // A static, reset so that an earlier test's connection does not show here.
        VpnState.active = false
        val config = ovpnFile("office")
        val controller = Robolectric.buildActivity(VPNConnectActivity::class.java).setup()
        val screen = controller.get()
        // The profile is given as the file's path.
        screen.findViewById<EditText>(R.id.editTextUrl).setText(config.path)
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        val launch = startedVpn(screen)
        // The profile is stored under the path as its name.
        val profile = ProfileManager.getInstance(app).getProfileByName(config.path)
        // LaunchVPN is told the profile by its uuid.
        assertEquals(profile.uuid.toString(), launch.getStringExtra(LaunchVPN.EXTRA_KEY))
        // The path is also kept in the VPN preferences.
        assertEquals(config.path, app.getSharedPreferences("vpn_sharedpref", 0).getString("path", null))
        // Once connected, the same button offers to disconnect.
        assertEquals(app.getString(R.string.disconnect), screen.findViewById<Button>(R.id.btn_positive).text.toString())
        assertTrue(VpnState.active)
        // Leaves the screen stopped at the end of the test.
        controller.pause().stop()
    }

    // a certificate file imported on the profiles screen is saved and listed
    @Test
    fun importedCertificateIsListedAsAProfile() {
        val config = ovpnFile("home")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
        // The add section shows only once the screen has finished loading.
        assertTrue(waitFor { list.findViewById<View>(R.id.ll_add_Certificate).visibility == View.VISIBLE })
        list.findViewById<View>(R.id.ll_add).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        // 300 is the request code that the list will later match the result against.
        assertEquals(300, request.requestCode)

        // The import screen is built from the request's own intent.
        val import = Robolectric.buildActivity(ImportVpnActivity::class.java, request.intent).setup().get()
        import.findViewById<android.widget.RadioGroup>(R.id.radioGroupFile).getChildAt(1).performClick() // "File"
        import.findViewById<Button>(R.id.button_browse).performClick()
        // Browse opens a file picker dialog.
        val picker = ShadowDialog.getLatestDialog() as FilePickerDialog
        // The dialog keeps its selection listener in a private field, found here as the first
        // declared field of that type.
        val chosen = FilePickerDialog::class.java.declaredFields.first { it.type == DialogSelectionListener::class.java }
        // Makes the private field readable by reflection.
        chosen.isAccessible = true
        (chosen.get(picker) as DialogSelectionListener).onSelectedFilePaths(arrayOf(config.path))
        import.findViewById<Button>(R.id.btn_positive).performClick()
        // The import finishes with RESULT_OK once the file is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(import).resultCode)

        // Hands the list screen the result under its original request, so it reloads its profiles.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The row shows the profile's name, taken from the file name.
        assertTrue(texts(firstRow { list.findViewById(R.id.recyclerView) }).contains("home"))
    }

    // from a URL: a download that holds no certificate leads to the login screen, whose Save saves nothing
    @Test
    fun urlImportWithoutACertificateSavesNoProfile() {
        // A port chosen by the system; the server is stopped in the finally block.
        val server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
        try {
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
            list.findViewById<View>(R.id.ll_add).performClick()
            val import = Robolectric.buildActivity(ImportVpnActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
            import.findViewById<EditText>(R.id.editTextUrl).setText("http://localhost:${server.port()}/update/version") // no archive of .ovpn files
            import.findViewById<Button>(R.id.btn_positive).performClick()
            // After the download the import screen starts another screen, here the login screen.
            assertTrue(waitFor { shadowOf(import).peekNextStartedActivity() != null })
            val login = Robolectric.buildActivity(VpnLoginActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
            // Runs the login screen's posted start-up work before Save is pressed.
            shadowOf(Looper.getMainLooper()).idle()
            login.findViewById<Button>(R.id.btn_positive).performClick()
            // Save does not close the screen.
            assertFalse(login.isFinishing)
            // The VPN table has no rows, so Save stored no profile.
            assertEquals(0L, DatabaseUtils.queryNumEntries(VpnProfileSaver(app).readableDatabase, VpnProfileSaver.TABLE_VPN))
        } finally {
            server.stop()
        }
    }

    // a saved profile's screen loads its certificate, starts the VPN and shows it connected; a touch disconnects
    @Test
    fun savedVpnProfileConnectsAndShowsTheStatus() {
        // Reset so the status read below comes from this test alone.
        VpnState.active = false
        val config = ovpnFile("home")
        // The profile keeps its name in username and the certificate path in password, as the
        // screen reads them.
        VpnProfileSaver(app).save(VpnModel().apply { username = "home"; password = config.path })
        val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
        // A click on the saved row opens that profile's connect screen.
        firstRow { list.findViewById(R.id.recyclerView) }.performClick()
        val controller = Robolectric.buildActivity(ConnectVpnActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        // The connect screen must load the certificate and ask LaunchVPN to start.
        val launch = startedVpn(controller.get())
        // LaunchVPN gets the profile by the certificate path in this extra.
        assertEquals(config.path, launch.getStringExtra("de.blinkt.openvpn.shortcutProfileName"))
        val status = controller.get().findViewById<TextView>(R.id.tvStatus)
        // Runs the posted status updates before the label is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.status) + " : " + app.getString(R.string.touch_disconnect_Reconnected), status.text.toString())
        // A touch on the connect area while connected disconnects.
        controller.get().findViewById<View>(R.id.rlConnect).performClick()
        // The label switches to the disconnected state, and the static below follows it.
        assertEquals(app.getString(R.string.status) + " : DISCONNECTED", status.text.toString())
        assertFalse(VpnState.active)
        controller.pause().stop()
    }

    // error path: a saved profile whose certificate is gone shows the failure and starts no VPN
    @Test
    fun savedVpnProfileWithoutItsFileFails() {
        VpnState.active = false
        // The path names a file that is never written.
        VpnProfileSaver(app).save(VpnModel().apply { username = "gone"; password = File(app.filesDir, "gone.ovpn").path })
        val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java).setup().get()
        firstRow { list.findViewById(R.id.recyclerView) }.performClick()
        val controller = Robolectric.buildActivity(ConnectVpnActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val status = controller.get().findViewById<TextView>(R.id.tvStatus)
        val failed = app.getString(R.string.status) + " : " + app.getString(R.string.failure)
        // Waits for the failure text and shows the label's actual text if it never comes.
        assertTrue(status.text.toString(), waitFor { status.text.toString() == failed })
        // No activity was started, so LaunchVPN was never asked to start.
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
        controller.pause().stop()
    }
}

/** The device's media store, as the ND Player asks it: the files that a test put there, by content uri. */
class MediaStoreFiles : android.content.ContentProvider() {
    /**
     * Filled by mediaFile; query answers only the uris that it holds.
     */
    val files = HashMap<Uri, File>()
    /**
     * Returns true, reporting the provider as loaded.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        android.database.MatrixCursor(projection).apply {
            // A known uri gets one row and an unknown uri gets an empty cursor with the same
            // columns; a null projection for a known uri throws.
            files[uri]?.let { file ->
                addRow(projection!!.map { if (it == MediaStore.MediaColumns.DATA) file.path else if (it == MediaStore.MediaColumns.DISPLAY_NAME) file.name else "1" })
            }
        }
    /**
     * No mime type is given for any uri.
     */
    override fun getType(uri: Uri): String? = null
    /**
     * Inserts are ignored, so the test's files stay as mediaFile made them.
     */
    override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
    /**
     * Deletes remove nothing and report no rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    /**
     * Updates change nothing and report no rows.
     */
    override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
}
