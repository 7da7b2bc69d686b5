/*
 * Builds the app's object graph from an AppModule and a NetworkModule and hands out its objects
 * through the TravelGuideComponent methods. initialize links factories into a chain: Application
 * and Interceptor feed OkHttpClient, which feeds Retrofit, which feeds WebService. WebService and
 * SharedPreferences in turn feed the repositories. All providers except SharedPreferences and
 * Interceptor are wrapped in DoubleCheck, so each yields one instance for the component's life,
 * created on the first get. Building the component creates none of these objects; they appear only
 * when an accessor, or a provider that depends on them, first calls get.
 */
package nl.selvoto.travelguide.dagger;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.selvoto.travelguide.repositories.NotificationsRepository;
import nl.selvoto.travelguide.repositories.NotificationsRepository_Factory;
import nl.selvoto.travelguide.repositories.RecentSearchRepository;
import nl.selvoto.travelguide.repositories.RecentSearchRepository_Factory;
import nl.selvoto.travelguide.repositories.SavedRoutesRepository;
import nl.selvoto.travelguide.repositories.SavedRoutesRepository_Factory;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository_Factory;
import nl.selvoto.travelguide.repositories.TransferInfoRepository;
import nl.selvoto.travelguide.repositories.TransferInfoRepository_Factory;
import nl.selvoto.travelguide.search.SearchRepository;
import nl.selvoto.travelguide.search.SearchRepository_Factory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerTravelGuideComponent implements TravelGuideComponent {
  /**
   * Each provider field is assigned once in initialize and then read by the accessors and by later
   * factories.
   */
  public Provider<Application> applicationProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<Interceptor> interceptorProvider;

  public Provider<OkHttpClient> okHttpClientProvider;

  public Provider<Retrofit> retrofitProvider;

  public Provider<WebService> webServiceProvider;

  public Provider<SearchRepository> searchRepositoryProvider;

  public Provider<SavedRoutesRepository> savedRoutesRepositoryProvider;

  public Provider<NotificationsRepository> notificationsRepositoryProvider;

  public Provider<RecentSearchRepository> recentSearchRepositoryProvider;

  public Provider<StoredItinerariesRepository> storedItinerariesRepositoryProvider;

  public Provider<TransferInfoRepository> transferInfoRepositoryProvider;

  /**
   * Only reachable through Builder.build, which has already checked that both modules are set.
   */
  private DaggerTravelGuideComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final Builder builder) {
    this.applicationProvider =
        DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));
    // This provider is not cached, so each sharedPreferences() call asks the module again. The two
    // repositories using it are cached, so each of them reads it only once.
    this.sharedPreferencesProvider =
        AppModule_ProvidesSharedPreferencesFactory.create(builder.appModule);
    // The interceptor is not cached either, but its only consumer is the cached OkHttpClient
    // provider. In practice that means it is requested once.
    this.interceptorProvider =
        NetworkModule_ProvideInterceptorFactory.create(builder.networkModule);
    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClient$Travelguide_releaseFactory.create(
                builder.networkModule, applicationProvider, interceptorProvider));
    this.retrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(
                builder.networkModule, okHttpClientProvider));
    this.webServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesWebServiceFactory.create(
                builder.networkModule, retrofitProvider));
    this.searchRepositoryProvider =
        DoubleCheck.provider(SearchRepository_Factory.create(webServiceProvider));
    this.savedRoutesRepositoryProvider =
        DoubleCheck.provider(
            SavedRoutesRepository_Factory.create(sharedPreferencesProvider, webServiceProvider));
    this.notificationsRepositoryProvider =
        DoubleCheck.provider(
            NotificationsRepository_Factory.create(sharedPreferencesProvider, webServiceProvider));
    // These three repositories take no dependencies, so their factories are created without
    // providers.
    this.recentSearchRepositoryProvider =
        DoubleCheck.provider(RecentSearchRepository_Factory.create());
    this.storedItinerariesRepositoryProvider =
        DoubleCheck.provider(StoredItinerariesRepository_Factory.create());
    this.transferInfoRepositoryProvider =
        DoubleCheck.provider(TransferInfoRepository_Factory.create());
  }

  /**
   * Each accessor below just calls get on its provider. The first call can therefore build a whole
   * chain; for example, the first webService() creates the OkHttpClient, then Retrofit, then the
   * WebService.
   */
  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public NotificationsRepository notificationRepository() {
    return notificationsRepositoryProvider.get();
  }

  @Override
  public StoredItinerariesRepository storedItinerariesRepository() {
    return storedItinerariesRepositoryProvider.get();
  }

  @Override
  public RecentSearchRepository recentSearchRepository() {
    return recentSearchRepositoryProvider.get();
  }

  @Override
  public SavedRoutesRepository savedRoutesRepository() {
    return savedRoutesRepositoryProvider.get();
  }

  @Override
  public SearchRepository searchRepository() {
    return searchRepositoryProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public TransferInfoRepository transferInfoRepository() {
    return transferInfoRepositoryProvider.get();
  }

  @Override
  public WebService webService() {
    return webServiceProvider.get();
  }

  /**
   * Collects both modules. The setters reject null at once and build rejects any module left
   * unset, so initialize never receives a null module.
   */
  public static final class Builder {
    public AppModule appModule;

    public NetworkModule networkModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * For example, builder().appModule(m).build() throws IllegalStateException with the canonical
     * name of NetworkModule in the message.
     */
    public TravelGuideComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerTravelGuideComponent(this);
    }
  }
}
