/*
 * Declares the objects that the Dagger graph, built from AppModule and NetworkModule, exposes to
 * code outside injection. Each method is a parameterless provision method, and the generated
 * component implements it from the two modules' bindings.
 */
package nl.selvoto.travelguide.dagger;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Singleton;

import dagger.Component;
import nl.selvoto.travelguide.repositories.NotificationsRepository;
import nl.selvoto.travelguide.repositories.RecentSearchRepository;
import nl.selvoto.travelguide.repositories.SavedRoutesRepository;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository;
import nl.selvoto.travelguide.repositories.TransferInfoRepository;
import nl.selvoto.travelguide.search.SearchRepository;

/**
 * What DaggerTravelGuideComponent (generated, committed) hands out.
 */
@Singleton
@Component(modules = {AppModule.class, NetworkModule.class})
public interface TravelGuideComponent {

    // Bindings scoped @Singleton in those modules are created once per component instance, so
    // repeated calls return the same object.
    Application application();

    NotificationsRepository notificationRepository();

    StoredItinerariesRepository storedItinerariesRepository();

    RecentSearchRepository recentSearchRepository();

    SavedRoutesRepository savedRoutesRepository();

    SearchRepository searchRepository();

    SharedPreferences sharedPreferences();

    TransferInfoRepository transferInfoRepository();

    WebService webService();
}
