/*
 * Saves playback-related choices from settings radio groups, with one static instance per setting
 * chosen by option: cast live format, EPG source, decoder type and live stream format. Each change
 * writes a single key through AppPreferences.editor and applies it. A null editor skips the write.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.hydrapro.R;
import app.prefs.AppPreferences;

public final class StreamFormatListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Option 0 writes cast_live_format, 1 writes external_epg and 2 writes decoder. Any other
     * value, 3 included, writes live_format.
     */
    public static final StreamFormatListener castLiveFormatListener = new StreamFormatListener(0);
    public static final StreamFormatListener externalEpgListener = new StreamFormatListener(1);
    public static final StreamFormatListener decoderListener = new StreamFormatListener(2);
    public static final StreamFormatListener liveFormatListener = new StreamFormatListener(3);

    public final int option;

    public StreamFormatListener(int option) {
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // These are the values kept when the checked id matches no known button: an empty format
        // string, and external EPG enabled.
        String format = "";
        boolean enabled = true;
        switch (this.option) {
            case 0:
                // radio_cast_ts stores .ts and radio_cast_m3u8 stores .m3u8. Any other id, such as
                // -1 for a cleared group, stores an empty string.
                if (checkedId == R.id.radio_cast_ts) {
                    format = ".ts";
                } else if (checkedId == R.id.radio_cast_m3u8) {
                    format = ".m3u8";
                }
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putString("cast_live_format", format);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                    return;
                }
                return;
            case 1:
                // Only radio_internal stores false; radio_external or any unknown id stores true.
                if (checkedId == R.id.radio_external) {
                    enabled = true;
                } else if (checkedId == R.id.radio_internal) {
                    enabled = false;
                }
                SharedPreferences.Editor editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    editor3.putBoolean("external_epg", enabled);
                }
                SharedPreferences.Editor editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.apply();
                    return;
                }
                return;
            case 2:
                // Hardware decoding is stored as true only for radio_hardware_decode, and every
                // other id stores false.
                boolean z = checkedId == R.id.radio_hardware_decode;
                SharedPreferences.Editor editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    editor5.putBoolean("decoder", z);
                }
                SharedPreferences.Editor editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.apply();
                    return;
                }
                return;
            default:
                // Same mapping as the cast case, for the live_format key: .ts, .m3u8, or an empty
                // string for any other id.
                if (checkedId == R.id.radio_ts) {
                    format = ".ts";
                } else if (checkedId == R.id.radio_m3u8) {
                    format = ".m3u8";
                }
                SharedPreferences.Editor editor7 = AppPreferences.editor;
                if (editor7 != null) {
                    editor7.putString("live_format", format);
                }
                SharedPreferences.Editor editor8 = AppPreferences.editor;
                if (editor8 != null) {
                    editor8.apply();
                    return;
                }
                return;
        }
    }
}
