/*
 * Builds one delete item from a string resource title and adds it to a list.
 */
package app.ui;

import com.velbevel.devplayer.activities.ClearActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LocalizedItemUtils {

    public static void addLocalizedItem(ClearActivity clearActivity, int titleRes, String message, int itemId, String key, ArrayList list) {
        String string = clearActivity.getString(titleRes);
        // The message argument is only the text reported if the resource string is null.
        Intrinsics.checkNotNullExpressionValue(string, message);
        list.add(clearActivity.createDeleteItem(itemId, key, string));
    }
}
