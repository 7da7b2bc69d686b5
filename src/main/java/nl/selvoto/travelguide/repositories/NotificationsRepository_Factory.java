/*
 * Builds NotificationsRepository objects for Dagger from two providers held since construction,
 * one for SharedPreferences and one for WebService. Each get() call asks both providers for a
 * value and passes the pair to a new repository, so whether repositories share preferences or a
 * web service depends on the providers.
 */
package nl.selvoto.travelguide.repositories;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.selvoto.travelguide.dagger.WebService;

public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<WebService> webServiceProvider;

  public NotificationsRepository_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WebService> webServiceProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.webServiceProvider = webServiceProvider;
  }

  @Override
  public NotificationsRepository get() {
    // The providers are read here rather than in the constructor, so the dependencies are only
    // resolved when a repository is requested.
    return new NotificationsRepository(sharedPreferencesProvider.get(), webServiceProvider.get());
  }

  public static Factory<NotificationsRepository> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WebService> webServiceProvider) {
    return new NotificationsRepository_Factory(sharedPreferencesProvider, webServiceProvider);
  }
}
