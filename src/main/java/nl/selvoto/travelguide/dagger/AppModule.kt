/*
 * Dagger module that provides the Application as a singleton and the default shared preferences.
 * The preferences provider has no scope, so it is called again for each injection.
 */
package nl.selvoto.travelguide.dagger

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {

    @Provides
    @Singleton
    fun providesApplication() = application

    @Provides
    fun providesSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

}
