/*
 * Fetches detour alerts for the configured agency name and sorts them into seven numbered display
 * groups. refreshDetours subscribes to the web service and hands the subscription to autoDispose.
 * A result goes to groupDetours, and a failure goes to handleDetoursError. Both helpers live in
 * the companion object and take the view model as an argument. Grouped lists are posted to detours
 * as a map keyed by the group constants, and errors are posted to onError.
 */
package nl.selvoto.travelguide.detours

import androidx.lifecycle.MutableLiveData
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.Route.MODE_BUS
import nl.selvoto.travelguide.model.Route.MODE_ELEVATOR
import nl.selvoto.travelguide.model.Route.MODE_FERRY
import nl.selvoto.travelguide.model.Route.MODE_SUBWAY
import nl.selvoto.travelguide.model.Route.MODE_TRAM
import nl.selvoto.travelguide.model.newapi.detours.Detours
import nl.selvoto.travelguide.repositories.SavedRoutesRepository
import nl.selvoto.travelguide.stop.ErrorMessage
import timber.log.Timber
import nl.selvoto.travelguide.extensions.toHumanString

class DetoursViewModel : BaseViewModel() {

    companion object {

        /**
         * Keys of the posted map. MY_ROUTES takes precedence, so a detour on a saved route is
         * listed there and not under its transport group.
         */
        const val MY_ROUTES = 0
        const val ALL_BUSSES = 1
        const val ALL_TRAMS = 2
        const val ALL_SUBWAYS = 3
        const val ALL_FERRIES = 4
        const val ALL_ELEVATORS = 5
        const val ALL_GENERAL = 6

        /**
         * Shows the same untitled "not found" message as an empty result.
         */
        private fun handleDetoursError(viewModel: DetoursViewModel, error: Throwable) {
            Timber.e(error)
            viewModel.onError.postValue(
                ErrorMessage(
                    title = null,
                    message = R.string.error_not_found
                )
            )
        }

        /**
         * Builds one list per key and adds each non-null detour to exactly one of them.
         */
        private fun groupDetours(viewModel: DetoursViewModel, detours: Detours) {
            val groupedDetours = mapOf(
                MY_ROUTES to mutableListOf<DetoursAdapter.Item>(),
                ALL_BUSSES to mutableListOf<DetoursAdapter.Item>(),
                ALL_TRAMS to mutableListOf<DetoursAdapter.Item>(),
                ALL_SUBWAYS to mutableListOf<DetoursAdapter.Item>(),
                ALL_FERRIES to mutableListOf<DetoursAdapter.Item>(),
                ALL_ELEVATORS to mutableListOf<DetoursAdapter.Item>(),
                ALL_GENERAL to mutableListOf<DetoursAdapter.Item>()
            )
            detours.results?.forEach {
                if (it == null) return@forEach


                // Elevator alerts get the route type 100
                val transportType =
                    if (it.alertType == "elevator") 100 else (it.routes?.firstOrNull())?.routeType

                // A missing header or description becomes an empty string. Times stay null when
                // absent and are otherwise formatted with toHumanString.
                val detour = DetoursAdapter.Item(
                    header = it.header ?: "",
                    text = it.description ?: "",
                    routes = it.routes,
                    routeType = transportType,
                    endTime = it.endTime?.toHumanString(),
                    startTime = it.startTime?.toHumanString(),
                    lastTimeUpdate = it.lastTimeUpdate?.toHumanString()
                )

                // True when any of the alert's routes has a routeId that the saved routes
                // repository contains. A null routes list yields null, and the comparison with
                // true turns that into false.
                val isMyRoute =
                    it.routes?.any { route -> viewModel.savedRouteRepository.containsRoute(route?.routeId) } == true

                // A type matching none of the mode constants, or null because the alert has no
                // routes, falls to ALL_GENERAL. For example, a saved tram route lands in MY_ROUTES
                // and an unsaved one lands in ALL_TRAMS.
                val group = (if (isMyRoute) {
                    groupedDetours[MY_ROUTES]
                } else {
                    if (transportType == MODE_BUS) {
                        groupedDetours[ALL_BUSSES]
                    } else if (transportType == MODE_TRAM) {
                        groupedDetours[ALL_TRAMS]
                    } else if (transportType == MODE_SUBWAY) {
                        groupedDetours[ALL_SUBWAYS]
                    } else if (transportType == MODE_FERRY) {
                        groupedDetours[ALL_FERRIES]
                    } else if (transportType == MODE_ELEVATOR) {
                        groupedDetours[ALL_ELEVATORS]
                    } else {
                        groupedDetours[ALL_GENERAL]
                    }
                })

                // Every key was created above, so the lookup finds a list.
                group?.apply { add(detour) }
            }

            // Sort each group. The first route in the group will be used as a reference.
            groupedDetours.forEach {
                // sortBy is stable and puts null short names before all others. Groups of zero or
                // one item are left as they are.
                if (it.value.size > 1) {
                    it.value.sortBy { it.routes?.firstOrNull()?.shortName }
                }
            }

            // All seven keys are always posted, including empty groups; with no detour at all the
            // "not found" error shows as well.
            viewModel.detours.postValue(groupedDetours)

            // Runs after posting, so the UI gets the empty map as well as the error.
            if (groupedDetours.values.all { it.isEmpty() }) {
                viewModel.onError.postValue(
                    ErrorMessage(
                        title = null,
                        message = R.string.error_not_found
                    )
                )
            }
        }
    }

    /**
     * The repository is only fetched from the component on first use, which is the first detour
     * grouped.
     */
    val webService = TravelguideApplication.daggerComponent.webService()
    private val savedRouteRepository: SavedRoutesRepository by lazy {
        TravelguideApplication.daggerComponent.savedRoutesRepository()
    }

    /**
     * Both are set with postValue, so the subscribe callbacks may run on any thread.
     */
    val onError = MutableLiveData<ErrorMessage>()
    val detours = MutableLiveData<Map<Int, List<DetoursAdapter.Item>>>()

    fun refreshDetours() {
        val filter = TravelguideConfig.getInstance().agencyName
        val disposable = webService.getDetours(filter).subscribe({
            groupDetours(this, it)
        }, {
            handleDetoursError(this, it)
        })
        autoDispose(disposable)
    }

}
