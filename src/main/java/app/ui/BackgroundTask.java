/*
 * Runs one of three background jobs chosen by an integer kind, so one Callable type can serve
 * several screens through an executor. Kind 0 scans the recording folder into a list held by the
 * recording screen and a shared holder. Kind 1 gathers the other installed apps that can play
 * video. Every other kind loads a VPN profile and reports any failure through the connector's
 * status listener. Each job writes its results into fields of the target object and returns a
 * Boolean.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.ndplayer.models.FileModel;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.FileListHolder;
import app.dialogs.MediaUtils;
import vpn.ProfileLoader;
import vpn.VpnConnector;
import vpn.VpnStatusListener;

public final class BackgroundTask implements Callable {
    /**
     * Selects the job in call(): 0, 1, or any other value for the profile load.
     */
    public final int kind;

    /**
     * Cast in call() to the type the kind expects; a mismatch throws ClassCastException.
     */
    public final Object target;

    public BackgroundTask(Object innerTarget, int innerKind) {
        this.kind = innerKind;
        this.target = innerTarget;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                RecordingActivity activity = (RecordingActivity) target;
                boolean loaded = false;
                // The list is replaced before scanning, so after a failed or empty scan the screen
                // holds an empty list rather than stale entries.
                activity.recordingList = new ArrayList<>();
                ArrayList<File> files = new ArrayList<>();
                try {
                    // listFiles returns null when the path is not a readable directory; that case
                    // and an empty folder both leave loaded false.
                    File[] children = new File(MediaUtils.getRecordingPath()).listFiles();
                    if (children != null && children.length != 0) {
                        files.clear();
                        // only non-empty .ts recordings are listed
                        for (File file : children) {
                            if (file.toString().endsWith(".ts") && file.length() > 0L) {
                                files.addAll(kotlin.collections.CollectionsKt.listOf(file));
                            }
                        }
                        if (!files.isEmpty()) {
                            // Ids follow listing order from 200, so three recordings get "200",
                            // "201" and "202".
                            int id = 200;
                            for (File file : files) {
                                FileModel model = new FileModel();
                                model.name = file.getName();
                                model.file = file;
                                model.path = file.getAbsolutePath();
                                model.type = "type_video";
                                model.setId(String.valueOf(id));
                                ArrayList<FileModel> recordingList = activity.recordingList;
                                if (recordingList != null) {
                                    recordingList.add(model);
                                }
                                id++;
                            }
                            // The holder singleton is created lazily and then refers to the same
                            // list object as the activity, not a copy.
                            if (FileListHolder.instance == null) {
                                FileListHolder.instance = new FileListHolder();
                            }
                            FileListHolder holder = FileListHolder.instance;
                            if (holder != null) {
                                holder.files = activity.recordingList;
                            }
                            // True only when at least one non-empty .ts file was found.
                            loaded = true;
                        }
                    }
                } catch (Exception e) {
                }
                // Any exception during the scan is swallowed and reported as false.
                return loaded;
            }
            case 1: {
                ShowExternalPlayerListActivity activity = (ShowExternalPlayerListActivity) target;
                new ArrayList<>();
                activity.playerApps = new ArrayList<>();
                PackageManager packageManager = activity.getPackageManager();
                // The installed apps are kept on the activity together with their metadata; the
                // field is null only when no package manager is returned.
                activity.installedApps = packageManager != null
                        ? packageManager.getInstalledApplications(PackageManager.GET_META_DATA) : null;
                // Asks which activities can view video content; each resolver's package is then
                // looked up.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File("content://media/internal/video/media")), "video/*");
                List<ResolveInfo> players = activity.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : players) {
                    try {
                        ApplicationInfo applicationInfo = activity.getPackageManager()
                                .getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
                        // The app's own package is left out, so only other players are listed.
                        if (!activity.getPackageName().equals(applicationInfo.packageName)) {
                            ArrayList<ApplicationInfo> playerApps = activity.playerApps;
                            if (playerApps != null) {
                                playerApps.add(applicationInfo);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // An unknown package is logged and skipped, and the loop goes on.
                        e.printStackTrace();
                    }
                }
                // Always reports success, even when no players were found.
                return Boolean.TRUE;
            }
            default: {
                ProfileLoader loader = (ProfileLoader) target;
                try {
                    // The comparison ignores case, so "URL" also loads from the network; a null
                    // type throws inside the try and ends in the generic catch.
                    if (loader.model.certificateType.equalsIgnoreCase("url")) {
                        loader.loadFromUrl();
                    } else {
                        loader.loadFromFile();
                    }
                    return Boolean.TRUE;
                } catch (MalformedURLException e) {
                    // Every failure path reports FAILED the same way. The listener must be a
                    // VpnConnector.ProfileListener, or the cast throws from inside the catch.
                    VpnStatusListener listener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
                    if (listener != null) {
                        listener.onStatusChanged("FAILED");
                    }
                } catch (ConfigParser.ConfigParseError e) {
                    VpnStatusListener listener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
                    if (listener != null) {
                        listener.onStatusChanged("FAILED");
                    }
                } catch (IOException e) {
                    VpnStatusListener listener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
                    if (listener != null) {
                        listener.onStatusChanged("FAILED");
                    }
                } catch (Exception e) {
                    // Only this generic branch prints the stack trace.
                    e.printStackTrace();
                    VpnStatusListener listener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
                    if (listener != null) {
                        listener.onStatusChanged("FAILED");
                    }
                }
                // Reached only after a caught failure.
                return Boolean.FALSE;
            }
        }
    }
};
