/*
 * Drawable constant state that adds two public int fields, stateFlags and stateValue.
 */
package drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableState extends Drawable.ConstantState {

    public int stateFlags;

    public int stateValue;
}
