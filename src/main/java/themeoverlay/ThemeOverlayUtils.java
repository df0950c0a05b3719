/*
 * Returns a context carrying the overlay theme named by `materialThemeOverlay` in the view's
 * attributes or default style. It layers the view's own `android:theme` or app `theme` on top. The
 * given context is returned unchanged when no overlay resolves, or when it is already a
 * ThemeContextWrapper for that same theme, so repeated inflation does not stack wrappers.
 */
package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velbevel.hydrapro.R;

import theme.ThemeContextWrapper;

public class ThemeOverlayUtils {
    public static final int[] overlayAttrs = new int[] {R.attr.materialThemeOverlay};
    public static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};

    public static Context wrapWithThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // A resource id of 0 means the attribute did not resolve.
        int themeResId = array.getResourceId(0, 0);
        array.recycle();

        // No overlay theme to apply, or the context already carries it, so just return what we were given.
        boolean isThemeOverlay =
                context instanceof ThemeContextWrapper
                        && ((ThemeContextWrapper) context).themeResId == themeResId;
        if (themeResId == 0 || isThemeOverlay) return context;

        Context overlayContext = new ThemeContextWrapper(context, themeResId);

        // Prefer android:theme set on the view and fall back to app:theme.
        array = context.obtainStyledAttributes(attrs, themeAttrs);
        int viewThemeId = array.getResourceId(0, 0);
        int viewThemeOverlayId = array.getResourceId(1, 0);
        array.recycle();

        if (viewThemeId != 0) {
            // applyStyle with force true lets the view theme override values the overlay set.
            overlayContext.getTheme().applyStyle(viewThemeId, true);
        } else if (viewThemeOverlayId != 0) {
            overlayContext.getTheme().applyStyle(viewThemeOverlayId, true);
        }

        return overlayContext;
    }
}
