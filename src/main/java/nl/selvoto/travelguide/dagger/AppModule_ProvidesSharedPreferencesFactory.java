/*
 * Exposes AppModule.providesSharedPreferences as a Factory for the component. Each get calls the
 * module again and caches nothing. A null result is refused rather than handed on.
 */
package nl.selvoto.travelguide.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  public final AppModule module;

  public AppModule_ProvidesSharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // The component does not wrap this factory in DoubleCheck, so every request for
    // SharedPreferences reaches the module.
    return Preconditions.checkNotNull(
        module.providesSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new AppModule_ProvidesSharedPreferencesFactory(module);
  }
}
