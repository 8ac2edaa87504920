package c.a;

public final class c_2<T> implements dagger.internal.Factory<T> {

  private final Object a;

  static {
    new c_2<Object>(null);
  }

  /**
   * Wraps a constant instance in a provider.
   *
   * @param instance
   *          the instance you want to wrap in a provider.
   */
  @SuppressWarnings("unchecked")
  public static <T> dagger.internal.Factory<T> a(T instance) {
    dagger.internal.Preconditions.checkNotNull(instance, "instance cannot be null");
    return (dagger.internal.Factory<T>) new c_2<>(instance);
  }

  private c_2(Object instance) {
    this.a = instance;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return (T) a;
  }
}
