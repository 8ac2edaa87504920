package c.a;

/** A {@link javax.inject.Provider} implementation that memoizes the value returned from a delegate. */
public final class a<T> implements javax.inject.Provider<T> {
  private static final Object c_4 = new Object();

  private volatile javax.inject.Provider<T> a;
  private volatile Object b = c_4;

  private a(javax.inject.Provider<T> provider) {
    this.a = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    Object result = b;
    if (result == c_4) {
      synchronized (this) {
        result = b;
        if (result == c_4) {
          result = a.get();
          b = result = b(b, result);
          a = null;
        }
      }
    }
    return (T) result;
  }

  /** Check that two instances are the same. */
  public static Object b(Object one, Object two) {
    boolean reentrantCall = one != c_4;
    if (reentrantCall && one != two) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + one
              + " & "
              + two
              + ". This is likely due to a circular dependency.");
    }
    return two;
  }

  /**
   * Wraps the given provider such that the current scoped instance will be returned for any
   * subsequent calls.
   *
   * <p>It is safe to invoke this more than once for a provider as this will return the original
   * provider if it's already memoized.
   */
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> a(P provider) {
    dagger.internal.Preconditions.checkNotNull(provider);
    if (provider instanceof a) {
      return provider;
    }
    return new a<>(provider);
  }
}
