/*
 * Exposes NetworkModule.provideInterceptor as a Factory. Each get asks the module for an
 * Interceptor and refuses a null result.
 */
package nl.selvoto.travelguide.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_ProvideInterceptorFactory implements Factory<Interceptor> {
  public final NetworkModule module;

  public NetworkModule_ProvideInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Nothing is cached here; any caching has to come from the caller.
    return Preconditions.checkNotNull(
        module.provideInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(NetworkModule module) {
    return new NetworkModule_ProvideInterceptorFactory(module);
  }
}
