/*
 * Its private constructor allows no instances, so null is its only value.
 */
package app.ui;

/**
 * Marks the components' own constructors; callers always pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
