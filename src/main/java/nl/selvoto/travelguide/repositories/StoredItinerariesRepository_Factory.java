/*
 * Hands out fresh StoredItinerariesRepository objects through a single static factory instance,
 * because the repository needs no injected dependencies.
 */
package nl.selvoto.travelguide.repositories;

import dagger.internal.Factory;

public final class StoredItinerariesRepository_Factory implements Factory<StoredItinerariesRepository> {
  public static final StoredItinerariesRepository_Factory INSTANCE = new StoredItinerariesRepository_Factory();

  @Override
  public StoredItinerariesRepository get() {
    return new StoredItinerariesRepository();
  }

  public static Factory<StoredItinerariesRepository> create() {
    return INSTANCE;
  }
}
