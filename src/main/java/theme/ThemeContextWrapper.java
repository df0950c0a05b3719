/*
 * A ContextThemeWrapper that keeps the overlay theme id in a public field, so callers can find an
 * existing wrap by comparing ids.
 */
package theme;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * The context that ThemeOverlayUtils layers an overlay theme on, keeping the theme's id so that a
 * second wrap with the same overlay is skipped.
 */
public class ThemeContextWrapper extends ContextThemeWrapper {
    public final int themeResId;

    public ThemeContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
