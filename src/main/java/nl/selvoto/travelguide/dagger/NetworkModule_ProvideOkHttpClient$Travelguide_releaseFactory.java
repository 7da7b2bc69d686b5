/*
 * Exposes NetworkModule.provideOkHttpClient$Travelguide_release as a Factory. It needs an
 * Application and an Interceptor, both taken from providers at the moment get runs. Each get
 * builds through the module, since this class keeps no instance. In the component it is wrapped in
 * DoubleCheck, which makes the client a single shared instance.
 */
package nl.selvoto.travelguide.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClient$Travelguide_releaseFactory
    implements Factory<OkHttpClient> {
  public final NetworkModule module;

  /**
   * Providers are stored rather than values, so nothing upstream is resolved until get is called.
   */
  public final Provider<Application> applicationProvider;

  public final Provider<Interceptor> interceptorProvider;

  public NetworkModule_ProvideOkHttpClient$Travelguide_releaseFactory(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Application is fetched before the Interceptor, and a null client from the module throws
    // a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient$Travelguide_release(
            applicationProvider.get(), interceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<Interceptor> interceptorProvider) {
    return new NetworkModule_ProvideOkHttpClient$Travelguide_releaseFactory(
        module, applicationProvider, interceptorProvider);
  }
}
