/*
 * Exposes NetworkModule.providesWebService as a Factory that turns the Retrofit from its provider
 * into a WebService. The Retrofit is resolved only when get runs. A null result is refused.
 */
package nl.selvoto.travelguide.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesWebServiceFactory implements Factory<WebService> {
  public final NetworkModule module;

  public final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesWebServiceFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebService get() {
    // A first call may cause the Retrofit provider, and through it the OkHttpClient provider, to
    // build their objects.
    return Preconditions.checkNotNull(
        module.providesWebService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WebService> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesWebServiceFactory(module, retrofitProvider);
  }
}
