/*
 * Stateless class with one shared instance and no behaviour of its own.
 */
package app.ui;

public class NoOpCastCallback {
    public static final NoOpCastCallback instance = new NoOpCastCallback();
};
