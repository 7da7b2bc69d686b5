/*
 * Builds SavedRoutesRepository objects for Dagger from a SharedPreferences provider and a
 * WebService provider kept from construction. Every get() call asks both providers for a value and
 * constructs a new repository with them, so any sharing between repositories comes only from what
 * the providers return.
 */
package nl.selvoto.travelguide.repositories;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.selvoto.travelguide.dagger.WebService;

public final class SavedRoutesRepository_Factory implements Factory<SavedRoutesRepository> {
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<WebService> webServiceProvider;

  public SavedRoutesRepository_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WebService> webServiceProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.webServiceProvider = webServiceProvider;
  }

  @Override
  public SavedRoutesRepository get() {
    // Argument order matters: preferences first, web service second, matching the repository
    // constructor.
    return new SavedRoutesRepository(sharedPreferencesProvider.get(), webServiceProvider.get());
  }

  public static Factory<SavedRoutesRepository> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WebService> webServiceProvider) {
    return new SavedRoutesRepository_Factory(sharedPreferencesProvider, webServiceProvider);
  }
}
