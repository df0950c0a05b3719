/*
 * Carries out one of several small jobs picked by taskKind, with the three Object fields holding
 * that job's inputs, which are cast back when run. Kinds 0 to 2 write upload, ping and download
 * results into the speed test screen, and 2 also turns the speed needle. Kind 3 starts playback on
 * a cast device, and 4 filters a folder list and then posts the result to the UI thread. Any other
 * kind forwards a response or a cancel failure to a callback. Arguments must match the kind's
 * types, or run throws a ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.models.FolderModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import cast.MediaStatusCallback;
import app.adapters.FolderSearchState;
import app.speedtest.DownloadSpeedTest;
import app.speedtest.PingTask;
import app.speedtest.UploadSpeedTest;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runnable shared by several callers; {@code taskKind} selects the work:
 * speed test result updates of {@link SpeedTestActivity} (0-2), loading
 * media on a cast device (3), filtering folders (4), content loading (5)
 * and delivering a network response (any other value).
 */
public final class SpeedTestTaskRunnable implements Runnable {
    /**
     * Picks the switch branch in run; the three-argument constructor always sets 2.
     */
    public final int taskKind;
    public final Object activity;     // SpeedTestActivity for taskKind=0/1/2
    public final Object firstArg;     // outer arg (DecimalFormat / RemoteMediaClient / etc.)
    public final Object secondArg;    // inner arg (UploadSpeedTest / PingTask / etc.)

    // taskKind=2: download UI update.
    public SpeedTestTaskRunnable(SpeedTestActivity activity, DecimalFormat dec, DownloadSpeedTest downloadTest) {
        this.taskKind = 2;
        this.activity = activity;
        this.firstArg = dec;
        this.secondArg = downloadTest;
    }

    /**
     * The argument order differs from the field order: the first two parameters are the job inputs
     * and the third fills the activity slot. That slot holds a Context for kind 3, an empty-state
     * view for kind 4 and a Response for the default kind.
     */
    public SpeedTestTaskRunnable(Object firstArg, Object secondArg, Object activity, int kind) {
        this.taskKind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (taskKind) {
            case 0: {
                DecimalFormat dec = (DecimalFormat) firstArg;
                UploadSpeedTest uploadTest = (UploadSpeedTest) secondArg;
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) activity;
                // Passes the upload rate and 2 to the test's round method, then formats that
                // result with the given DecimalFormat and appends the Mbps unit.
                String dataFinal =
                        dec.format(uploadTest.round(uploadTest.uploadRate, 2)) + " Mbps";
                ((TextView) speedTestActivity.findViewByIdCached(R.id.upl_text)).setText(dataFinal);
                break;
            }
            case 1: {
                DecimalFormat dec = (DecimalFormat) firstArg;
                PingTask pingTest = (PingTask) secondArg;
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) activity;
                // The ping average is formatted directly, with no round call, and shown in
                // milliseconds.
                String dataFinal = dec.format(pingTest.averagePing) + " ms";
                ((TextView) speedTestActivity.findViewByIdCached(R.id.ping_text)).setText(dataFinal);
                break;
            }
            case 2: {
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) activity;
                DecimalFormat dec = (DecimalFormat) firstArg;
                DownloadSpeedTest downloadTest = (DownloadSpeedTest) secondArg;
                // Rotates the needle from the previous to the current angle about its own centre.
                // Pivot type 1 is relative to the view itself, and 0.5 of width and height is its
                // middle.
                speedTestActivity.rotateAnimation = new RotateAnimation(
                        speedTestActivity.previousDegree, speedTestActivity.currentDegree, 1, 0.5f, 1, 0.5f);
                RotateAnimation rotateAnimation = speedTestActivity.rotateAnimation;
                rotateAnimation.setInterpolator(new LinearInterpolator());
                RotateAnimation rotateAnimation2 = speedTestActivity.rotateAnimation;
                if (rotateAnimation2 != null) {
                    // Each update moves the needle in a short 100 ms hop from the old angle to the
                    // new one.
                    rotateAnimation2.setDuration(100);
                }
                ((ImageView) speedTestActivity.findViewByIdCached(R.id.bar_speed)).startAnimation(speedTestActivity.rotateAnimation);
                String dataFinal =
                        dec.format(downloadTest.downloadRate) + " Mbps";
                ((TextView) speedTestActivity.findViewByIdCached(R.id.down_text)).setText(dataFinal);
                break;
            }
            case 3: {
                RemoteMediaClient remoteMediaClient = (RemoteMediaClient) firstArg;
                MediaInfo mediaInfo = (MediaInfo) secondArg;
                Context context = (Context) activity;
                if (remoteMediaClient != null) {
                    // The status callback is registered before the load is issued. With a null
                    // client neither step happens and the job does nothing.
                    remoteMediaClient.registerCallback(new MediaStatusCallback(context, remoteMediaClient));
                }
                MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                builder.setMediaInfo(mediaInfo);
                // Playback starts at once from position 0 rather than resuming.
                builder.setAutoplay(true);
                builder.setCurrentTime(0L);
                MediaLoadRequestData loadRequest = builder.build();
                if (remoteMediaClient != null) {
                    remoteMediaClient.load(loadRequest);
                    break;
                }
                break;
            }
            case 4: {
                // Filters the folders by name, then updates the list on the UI thread.
                FolderSearchState owner = (FolderSearchState) firstArg;
                String text = (String) secondArg;
                LinearLayout emptyView = (LinearLayout) activity;
                // A fresh list is built, so the clear below never finds old entries.
                ArrayList<FolderModel> result = new ArrayList<>();
                // Stores the new length so the check below can compare it with
                // previousQueryLength, which this job reads but does not update.
                owner.queryLength = text.length();
                ArrayList<FolderModel> arrayList = result;
                if (arrayList != null) {
                    arrayList.clear();
                }
                if (TextUtils.isEmpty(text)) {
                    ArrayList<FolderModel> matches = result;
                    ArrayList<FolderModel> originalList = owner.originalList;
                    matches.addAll(originalList);
                } else {
                    ArrayList<FolderModel> lastSearchList = owner.searchList;
                    // Restarts from the full list when the last narrowed list is empty or the
                    // query got shorter. For example, with previousQueryLength 3 and the new query
                    // "ab" of length 2, the search resets to originalList; otherwise it narrows
                    // the previous searchList.
                    if ((lastSearchList != null && lastSearchList.size() == 0) || owner.previousQueryLength > owner.queryLength) {
                        owner.searchList = owner.originalList;
                    }
                    ArrayList<FolderModel> searchList = owner.searchList;
                    if (searchList != null) {
                        Iterator<FolderModel> it = searchList.iterator();
                        while (it.hasNext()) {
                            FolderModel folderModel = it.next();
                            String lowerCase = folderModel.name.toLowerCase();
                            String lowerCase2 = text.toLowerCase();
                            // The match is a case-insensitive substring test: name and query are
                            // both lower-cased first, and contains is called with ignoreCase false
                            // on the lowered text.
                            if (StringsKt.contains(lowerCase, lowerCase2, false)) {
                                ArrayList<FolderModel> matches = result;
                                matches.add(folderModel);
                            }
                        }
                    }
                }
                // Built here but run later on the UI thread, and only after the filtered list has
                // been stored on the owner.
                SpeedTestRunnable uiUpdate = new SpeedTestRunnable(
                        owner, text, emptyView, 4);
                ((Activity) owner.context).runOnUiThread(() -> {
                    // A result for a query that is no longer the latest one is dropped.
                    if (!text.equals(owner.pendingFilter)) return;
                    owner.filteredList = result;
                    uiUpdate.run();
                });
                break;
            }
            default: {
                // Reports the response to the callback unless the delegate call was canceled.
                Call call = (Call) firstArg;
                Callback callback = (Callback) secondArg;
                // For this kind the activity slot holds the Response to deliver.
                Response response = (Response) activity;
                if (call.isCanceled()) {
                    callback.onFailure(call, new IOException("Canceled"));
                } else {
                    callback.onResponse(call, response);
                }
                break;
            }
        }
    }
}
