/*
 * Gives the screen the shared search results and four lists of detours, one per route type. search
 * only forwards to the repository, whose LiveData this class exposes directly. updateDetours
 * fetches the detour overview, splits it by routeType, posts each list and then reports success or
 * failure through an optional callback. Because the results LiveData belongs to a singleton
 * repository, onCleared posts null to it, so a later observer gets null instead of the last
 * query's results.
 */
package nl.selvoto.travelguide.search

import androidx.lifecycle.MutableLiveData
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.newapi.detour_overview.ResultsItem
import nl.selvoto.travelguide.search.models.SearchResult
import timber.log.Timber

/**
 * HEADER, ITEM and FILLING are row kinds for DetourItem, and toDetourItem always uses ITEM.
 */
const val HEADER = 0
const val ITEM = 1
const val FILLING = 2

class StopsViewModel : BaseViewModel() {
    val webservice: WebService = TravelguideApplication.daggerComponent.webService()
    private val searchRepository = TravelguideApplication.daggerComponent.searchRepository()

    /**
     * This is the repository's own LiveData instance, not a copy, so posting to it reaches every
     * observer of the repository.
     */
    val searchResult: MutableLiveData<SearchResult> = searchRepository.results

    val busDetours: MutableLiveData<List<DetourItem>> = MutableLiveData()
    val tramDetours: MutableLiveData<List<DetourItem>> = MutableLiveData()
    val ferryDetours: MutableLiveData<List<DetourItem>> = MutableLiveData()
    val subwayDetours: MutableLiveData<List<DetourItem>> = MutableLiveData()

    override fun onCleared() {
        searchResult.postValue(null)
        super.onCleared()
    }

    fun search(query: String) {
        searchRepository.search(query)
    }

    fun updateDetours(onFinished: ((Boolean) -> Unit)? = null) {
        webservice.getDetoursOverview(TravelguideConfig.getInstance().agencyName).subscribe({
            // Items whose routeType matches none of the four constants are dropped, and a null
            // response or null results yields four empty lists.
            val bus = it?.results?.filter { it?.routeType == BUS }?.map { toDetourItem(it) } ?: emptyList()
            val tram = it?.results?.filter { it?.routeType == TRAM }?.map { toDetourItem(it) } ?: emptyList()
            val ferry = it?.results?.filter { it?.routeType == FERRY }?.map { toDetourItem(it) } ?: emptyList()
            val subway = it?.results?.filter { it?.routeType == SUBWAY }?.map { toDetourItem(it) } ?: emptyList()
            busDetours.postValue(bus)
            tramDetours.postValue(tram)
            ferryDetours.postValue(ferry)
            subwayDetours.postValue(subway)
            // postValue delivers its values later on the main thread, so this callback can run
            // before observers have received the new lists.
            onFinished?.invoke(true)
        }, {
            Timber.d("$it")
            onFinished?.invoke(false)
        }).autoDispose()
    }

    /**
     * A null item gives empty strings, null optional fields and routeType 0, and the third
     * argument is always 0.
     */
    fun toDetourItem(item: ResultsItem?): DetourItem {
        return DetourItem(
            ITEM,
            item?.routeShortName ?: "",
            0,
            item?.disruptionActive,
            item?.routeLongName,
            item?.routeShortName,
            item?.routeId,
            item?.routeType ?: 0,
            item?.dataownerCode ?: "",
            item?.linePlanningNumber ?: "",
            routeColor = item?.routeColor
        )
    }
}
