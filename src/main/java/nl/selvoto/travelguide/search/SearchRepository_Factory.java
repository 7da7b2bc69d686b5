/*
 * Builds SearchRepository objects for Dagger from a WebService provider kept since construction.
 * Each get() call asks that provider for a service and wraps it in a new repository, so whether
 * repositories share a web service depends on the provider.
 */
package nl.selvoto.travelguide.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.selvoto.travelguide.dagger.WebService;

public final class SearchRepository_Factory implements Factory<SearchRepository> {
  public final Provider<WebService> webServiceProvider;

  public SearchRepository_Factory(Provider<WebService> webServiceProvider) {
    this.webServiceProvider = webServiceProvider;
  }

  @Override
  public SearchRepository get() {
    // The provider is read at request time, not when the factory is created.
    return new SearchRepository(webServiceProvider.get());
  }

  public static Factory<SearchRepository> create(Provider<WebService> webServiceProvider) {
    return new SearchRepository_Factory(webServiceProvider);
  }
}
