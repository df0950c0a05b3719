/*
 * Target base whose only implementation is an empty onDestroy; subclasses implement the rest.
 */
package image.target;

@Deprecated
public abstract class SimpleTarget<Z> implements Target<Z> {
    @Override
    public void onDestroy() {
    }
}
