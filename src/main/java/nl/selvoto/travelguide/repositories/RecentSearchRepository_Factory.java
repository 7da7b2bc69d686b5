/*
 * Supplies new RecentSearchRepository objects through one shared factory instance, since the
 * repository takes no dependencies and a fresh one is built per get() call.
 */
package nl.selvoto.travelguide.repositories;

import dagger.internal.Factory;

public final class RecentSearchRepository_Factory implements Factory<RecentSearchRepository> {
  public static final RecentSearchRepository_Factory INSTANCE = new RecentSearchRepository_Factory();

  @Override
  public RecentSearchRepository get() {
    return new RecentSearchRepository();
  }

  public static Factory<RecentSearchRepository> create() {
    return INSTANCE;
  }
}
