package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.hydrapro.R;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import app.dialogs.ToastUtils;
import util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Dialog click listener shared by several hosts; the {@code which}
 * discriminator selects which host/handler to invoke. The last variant
 * applies the selection of a {@link TrackSelectionView} to its track
 * selector.
 */
public final class TrackSelectionClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final Object owner;

    public TrackSelectionClickListener(Object owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int w) {
        // which is fixed at construction and picks both the owner type and the action; w is
        // ignored.
        switch (which) {
            case 0:
                ExternalPlayerActivity activity = (ExternalPlayerActivity) owner;
                activity.finish();
                break;
            case 1:
                MovieDetailActivity activity2 = (MovieDetailActivity) owner;
                try {
                    // Opens this app's system details screen so the user can grant a permission
                    // there.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                    // Request code 101 lets the activity recognise the return from settings.
                    activity2.startActivityForResult(intent, 101);
                    Toast.makeText(activity2, activity2.getString(R.string.grant_the_permission), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
                dialog.dismiss();
                break;
            case 2:
                // Same store lookup as the VLC listener, but for the package held by the activity.
                PlayExternalPlayerActivity activity3 = (PlayExternalPlayerActivity) owner;
                try {
                    activity3.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + activity3.packageName)));
                } catch (ActivityNotFoundException e) {
                    try {
                        activity3.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity3.packageName)));
                    } catch (ActivityNotFoundException e1) {
                        String message = e1.toString();
                        ToastUtils.makeText(AppActivity.getAppContext(), message, 3000, 3).show();
                    }
                }
                break;
            default: {
                // Copies the current parameters, then applies the view's
                // disabled flag and selection override for its renderer.
                TrackSelectionView tsv = (TrackSelectionView) owner;
                DefaultTrackSelector.Parameters oldParameters = tsv.trackSelector.getParameters();
                SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>> overrides =
                        new SparseArray<>();
                // Copies each per-renderer map so edits below do not alter the old parameters.
                for (int i = 0; i < oldParameters.selectionOverrides.size(); i++) {
                    overrides.put(oldParameters.selectionOverrides.keyAt(i),
                            new HashMap<>(oldParameters.selectionOverrides.valueAt(i)));
                }
                // Cloned for the same reason: the old parameters must stay unchanged.
                SparseBooleanArray rendererDisabledFlags = oldParameters.rendererDisabledFlags.clone();
                String preferredAudioLanguage = oldParameters.c;
                String preferredTextLanguage = oldParameters.d;
                boolean selectUndeterminedTextLanguage = oldParameters.e;
                int disabledTextTrackSelectionFlags = oldParameters.f;
                boolean forceLowestBitrate = oldParameters.o;
                boolean forceHighestSupportedBitrate = oldParameters.p;
                boolean exceedVideoConstraintsIfNecessary = oldParameters.q;
                boolean exceedAudioConstraintsIfNecessary = oldParameters.r;
                int maxVideoWidth = oldParameters.g;
                int maxVideoHeight = oldParameters.h;
                int maxVideoFrameRate = oldParameters.i;
                int maxVideoBitrate = oldParameters.j;
                boolean viewportOrientationMayChange = oldParameters.k;
                boolean tunnelingAudioSessionId = oldParameters.s;
                int viewportWidth = oldParameters.l;
                int viewportHeight = oldParameters.m;
                boolean exceedRendererCapabilitiesIfNecessary = oldParameters.n;
                int tunnelingAudioSessionId2 = oldParameters.t;
                int rendererIndex = tsv.rendererIndex;
                boolean isDisabled = tsv.isDisabled;
                // Only touches the flag when it differs; enabling deletes the key rather than
                // storing false.
                if (rendererDisabledFlags.get(rendererIndex) != isDisabled) {
                    if (isDisabled) {
                        rendererDisabledFlags.put(rendererIndex, true);
                    } else {
                        rendererDisabledFlags.delete(rendererIndex);
                    }
                }
                DefaultTrackSelector.SelectionOverride selectionOverride = tsv.override;
                // A non-null override is stored under this renderer and its track groups, creating
                // the map on first use.
                if (selectionOverride != null) {
                    int rendererIndex2 = tsv.rendererIndex;
                    TrackGroupArray trackGroups = tsv.trackGroups;
                    Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride> existingOverride = overrides.get(rendererIndex2);
                    if (existingOverride == null) {
                        existingOverride = new HashMap<>();
                        overrides.put(rendererIndex2, existingOverride);
                    }
                    // Skips the put when an equal override is already present.
                    if (!existingOverride.containsKey(trackGroups) || !Util.areEqual(existingOverride.get(trackGroups), selectionOverride)) {
                        existingOverride.put(trackGroups, selectionOverride);
                    }
                } else {
                    // A null override clears every override for this renderer, not only the one
                    // for these track groups.
                    int rendererIndex3 = tsv.rendererIndex;
                    Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride> existingOverride2 = overrides.get(rendererIndex3);
                    // An empty or absent map needs no removal.
                    if (existingOverride2 != null && !existingOverride2.isEmpty()) {
                        overrides.remove(rendererIndex3);
                    }
                }
                DefaultTrackSelector defaultTrackSelector = tsv.trackSelector;
                Objects.requireNonNull(defaultTrackSelector);
                // Builds new parameters from the copied values with only the overrides and
                // disabled flags changed, then applies them.
                defaultTrackSelector.setParameters(new DefaultTrackSelector.Parameters(overrides,
                        rendererDisabledFlags, preferredAudioLanguage, preferredTextLanguage,
                        selectUndeterminedTextLanguage, disabledTextTrackSelectionFlags,
                        forceLowestBitrate, forceHighestSupportedBitrate,
                        exceedVideoConstraintsIfNecessary, exceedAudioConstraintsIfNecessary,
                        maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate,
                        viewportOrientationMayChange, tunnelingAudioSessionId,
                        viewportWidth, viewportHeight, exceedRendererCapabilitiesIfNecessary,
                        tunnelingAudioSessionId2));
                break;
            }
        }
    }
}
