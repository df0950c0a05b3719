package app.di;

import ob.a_2;

/**
 * Returns the same fixed instance on every get() call, with no lazy creation or locking.
 */
public final class InstanceProvider<T> implements a_2 {
  public final T instance;

  public InstanceProvider(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
