/*
 * Provides new TransferInfoRepository objects through one shared static factory instance, since
 * the repository has no injected dependencies.
 */
package nl.selvoto.travelguide.repositories;

import dagger.internal.Factory;

public final class TransferInfoRepository_Factory implements Factory<TransferInfoRepository> {
  public static final TransferInfoRepository_Factory INSTANCE = new TransferInfoRepository_Factory();

  @Override
  public TransferInfoRepository get() {
    return new TransferInfoRepository();
  }

  public static Factory<TransferInfoRepository> create() {
    return INSTANCE;
  }
}
