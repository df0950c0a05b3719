/*
 * Provider that hands back the same fixed instance it was constructed with.
 */
package app.di;

import javax.inject.Provider;

public final class InstanceProvider<T> implements Provider<T> {
  public final T instance;

  public InstanceProvider(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
