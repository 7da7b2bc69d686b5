/*
 * Sends search queries to the web service, limited to the configured agency ids, and publishes the
 * replies through one shared LiveData. As a singleton, every holder observes the same results.
 */
package nl.selvoto.travelguide.search

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.search.models.SearchResult
import nl.selvoto.travelguide.search.models.SearchResults
import timber.log.Timber

@Singleton
class SearchRepository @Inject constructor(private val webService: WebService) {

    val results = MutableLiveData<SearchResult>()

    /**
     * Holds the subscription of the search in flight so the next call can cancel it.
     */
    private var searching: Disposable? = null

    fun search(query: String) {
        // Only the latest query answers; a failed search shows no results.
        searching?.dispose()
        searching = webService.search(query, TravelguideConfig.getInstance().searchAgencyIds)
            .subscribe(
                { results.postValue(it) },
                {
                    Timber.d("error during search on query '%s': %s", query, it.message)
                    // postValue can be called from a background thread, unlike setValue.
                    results.postValue(SearchResult(SearchResults()))
                })
    }

}
