package app.di;

import javax.inject.Provider;

/**
 * Provider which caches the instance retrieved from a delegate.
 */
@SuppressWarnings("unchecked") // Delegate and cached values always have matching type.
public final class SingletonProvider<T> implements Provider<T> {
  /**
   * A sentinel object distinct from every possible value, so a delegate that returns null is still
   * cached.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Throws an exception if {@code previous} is not {@link #UNINITIALIZED} (indicating recursive
   * initialization) and {@code current} is not the same as {@code previous}.
   */
  public static Object assertSameInstance(Object previous, Object current) {
    // This check only fires when get() re-enters through the delegate and a value was already
    // stored by that inner call.
    if ((previous != UNINITIALIZED) && previous != current) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning"
          + " different results: " + previous + " & " + current + ". This is likely due to a"
          + " circular dependency.");
    }

    return current;
  }

  /**
   * Cleared after the first resolution, so the delegate and its graph can be garbage-collected.
   */
  public volatile Provider<T> delegate;
  public volatile Object instance = UNINITIALIZED;

  public SingletonProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public T get() {
    // Double-checked locking: the volatile read avoids taking the lock once the instance is set.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // The field is read again inside the lock, because a recursive delegate.get() on this
          // same thread may already have stored a value.
          instance = result = assertSameInstance(instance, delegate.get());
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
