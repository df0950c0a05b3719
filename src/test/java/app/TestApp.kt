/*
 * Performs two test-only setup steps and then the normal AppActivity startup, so whatever onCreate
 * reaches already exists.
 */
package app

import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.impl.utils.SynchronousExecutor
import android.content.ComponentName
import com.velbevel.devplayer.activities.AppActivity
import de.blinkt.openvpn.core.OpenVPNService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as Robolectric hosts it. Robolectric starts no content provider, so WorkManager is set up
 * here as the manifest's InitializationProvider sets it up on a device, before the app's onCreate;
 * and it calls no service's onBind, so the VPN service's binder is handed to bindService here.
 */
class TestApp : AppActivity() {
    override fun onCreate() {
        // one per test: WorkManager keeps its instance in a static field
        val configuration = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        // setDelegate makes this the instance that WorkManager.getInstance returns.
        // SynchronousExecutor runs enqueued work on the calling thread at once.
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        val vpnService = Robolectric.buildService(OpenVPNService::class.java).create().get()
        // A bindService to OpenVPNService then connects with the binder of a service that was
        // really created.
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, OpenVPNService::class.java), vpnService.onBind(null))
        // This call comes last so that both are in place for it.
        super.onCreate()
    }
}
