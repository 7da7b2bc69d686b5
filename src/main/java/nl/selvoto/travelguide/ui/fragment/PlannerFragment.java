/*
 * Drives a trip planner tab: the user picks departure and arrival (a searched place or the current
 * location) plus a time, and the fragment asks PlannerViewModel for routes and shows them in a
 * RecyclerView; with no active plan it shows stored itineraries in a sticky-header list instead.
 * Most state changes set fields such as viewState, the places or the times, then call
 * invalidateView, whose updateView redraws the inputs, switches the layout through setPlanLayout
 * and, in plan mode, calls requestPlans. requestPlans compares the current inputs with a snapshot
 * of the last request and only then, after location checks, calls the view model. LiveData
 * observers feed loading state, plans, locations and stored itineraries back in, and EventBus
 * events tie the fragment to tab selection, the floating action button and back presses.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.model.LatLng;
import com.greysonparrelli.permiso.PermisoActivity;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.StoredItinerariesAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.event.ActionBarUpButtonEvent;
import nl.selvoto.travelguide.event.FabClickedEvent;
import nl.selvoto.travelguide.event.FabHideEvent;
import nl.selvoto.travelguide.event.FabToPlanAnimatorOnTopEvent;
import nl.selvoto.travelguide.event.FabToPlanAnimatorTriggerEvent;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;
import nl.selvoto.travelguide.event.TabUnselectedEvent;
import nl.selvoto.travelguide.extensions.TextViewExtensionsKt;
import nl.selvoto.travelguide.itemanimator.SlideFromBottomAnimator;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.newapi.planner.FirstMile;
import nl.selvoto.travelguide.model.newapi.planner.LastMile;
import nl.selvoto.travelguide.model.newapi.planner.Planner;
import nl.selvoto.travelguide.model.newapi.planner.Result;
import nl.selvoto.travelguide.planner.FlexItineraryViewHolder;
import nl.selvoto.travelguide.planner.ItineraryAdapter;
import nl.selvoto.travelguide.planner.PlannerViewModel;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.LocationChooseActivity;
import nl.selvoto.travelguide.ui.dialog.PlannerOptionsDialog;
import nl.selvoto.travelguide.ui.dialog.PlannerTimeChooseDialog;
import nl.selvoto.travelguide.ui.widget.EasyAdapter;
import nl.selvoto.travelguide.util.BackgroundThread;
import nl.selvoto.travelguide.util.PixDip;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.util.helper.LocationLiveData;
import nl.selvoto.travelguide.view.PlannerLoader;

import org.jetbrains.annotations.Nullable;

import roboguice.inject.InjectView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Planner tab fragment that is also the click, item-click, long-click and flex-item listener for
 * its own views and adapters, so each handler below tells sources apart by comparing views or by
 * which interface method is called.
 */
public class PlannerFragment extends TravelguideFragment
		implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		EasyAdapter.OnEasyItemClickListener<Itinerary>,
		AdapterView.OnItemLongClickListener,
		FlexItineraryViewHolder.OnFlexPlannerItemClickedListener {

	/**
	 * Bundle key for this tab's position; every EventBus handler compares an event's tab or page
	 * number with this value, defaulting to -1 when it is missing.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";

	public StoredItinerariesRepository storedItinerariesRepository = TravelguideApplication.daggerComponent.storedItinerariesRepository();

	/**
	 * Adapter which is used to display planned itineraries in recyclerview.
	 */
	public ItineraryAdapter itineraryAdapter;

	/**
	 * Layout manager to handle recyclerview.
	 */
	public LinearLayoutManager layoutManager;

	/**
	 * Adapter which is used to display recent items.
	 */
	public StoredItinerariesAdapter storedItinerariesAdapter;

	/**
	 * Current location of user.
	 */
	public Location lastLocation = null;

	@InjectView(tag="tvReadMore")
	public TextView readMoreText;

	@InjectView(tag="explanationLayout")
	public RelativeLayout explanationLayout;

	@InjectView(tag="tvDontShowAgain")
	public TextView dontShowAgainText;
	/**
	 * True until setPlanLayout has run once, so the first call applies constraints even when
	 * planShown already equals the requested state.
	 */
	public boolean firstUpdate = true;
	@InjectView(tag="llInputWrapper")
	public LinearLayout inputWrapper;
	/**
	 * Departure starts as the user's current location, so a new plan needs only an arrival place.
	 */
	public boolean departureCurrentLocation = true;

	/**
	 * True when the user wants this location instead of setting up a location using search.
	 */
	public boolean arrivalCurrentLocation = false;
	@InjectView(tag="flTopView")
	public ConstraintLayout topView;

	/**
	 * Keeps track of FragmentState
	 */
	public enum ViewState {
		PLACEHOLDER,
		PLAN,
		IN_STACK
	}

	/** Ui items **/
	/**
	 * RecyclerView containing planned routes.
	 */
	@InjectView(android.R.id.list)
	public RecyclerView recyclerView;
	/**
	 * Loader will be shown while planning routes.
	 */
	@InjectView(tag="imgvLoading")
	public PlannerLoader loadingView;
	/**
	 * View shown when errors occur while planning routes.
	 */
	@InjectView(tag="txtvDownloadError")
	public TextView downloadErrorText;
	/**
	 * Shown when there are no recent itineraries.
	 */
	@InjectView(tag="placeholderView")
	public FrameLayout placeholderView;
	/**
	 * ListView displaying recent itineraries.
	 */
	@InjectView(tag="lvStoredItineraries")
	public StickyListHeadersListView storedItinerariesList;
	/**
	 * Set time layout
	 */
	@InjectView(tag="btnTimeLayout")
	public View timeButtonLayout;
	/**
	 * Planner options layout
	 */
	@InjectView(tag="btnOptionsLayout")
	public View optionsButtonLayout;
	/**
	 * Text view representing time button.
	 */
	@InjectView(tag="btnTime")
	public TextView timeButton;
	@InjectView(tag="fromType")
	public TextView fromTypeText;
	@InjectView(tag="toType")
	public TextView toTypeText;
	@InjectView(tag="txtvDepartureLocation")
	public TextView departureLocationText;
	@InjectView(tag="txtvArrivalLocation")
	public TextView arrivalLocationText;
	@InjectView(tag="imgvFlip")
	public ImageView flipButton;
	@InjectView(tag="close")
	public ImageView closeButton;
	/** Transition instances **/
	public ConstraintSet constraintSet;
	/** Logic-related instance variables **/
	/**
	 * selected departure time
	 */
	public Long departureTime;
	/**
	 * selected arrival time
	 */
	public Long arrivalTime;

	public PlannerViewModel viewModel;
	/**
	 * Departure place used during the last planning request.
	 */
	public GooglePlace lastDeparturePlace;

	/**
	 * Arrival place used during the last planning request.
	 */
	public GooglePlace lastArrivalPlace;

	/**
	 * True when the departure location was the current location during the last planning request.
	 */
	public boolean lastDepartureCurrent;

	/**
	 * True when the arrival location was the current location during the last planning request.
	 */
	public boolean lastArrivalCurrent;

	/**
	 * Set to the time requested during the last planning request.
	 */
	public Long lastDepartureTime;

	/**
	 * Set to the time requested during the last planning request.
	 */
	public Long lastArrivalTime;

	/**
	 * True when the user requested a refresh of his itineraries.
	 */
	public boolean refreshRequested = false;

	@InjectView(tag="departureLocationLayout")
	public View departureLocationLayout;

	@InjectView(tag="arrivalLocationLayout")
	public View arrivalLocationLayout;

	public GooglePlace departurePlace;
	public GooglePlace arrivalPlace;
	/**
	 * PLACEHOLDER shows stored itineraries; any other value makes updateView show the plan layout
	 * and try to request plans.
	 */
	public ViewState viewState = ViewState.PLACEHOLDER;
	/**
	 * Set when a stored, still upcoming itinerary is tapped; the next plan result then opens the
	 * detail screen directly instead of filling the list.
	 */
	public boolean openItineraryPending = false;

	/**
	 * True when plan is shown, false when placeholder is shown.
	 */
	public boolean planShown = false;

	public SharedPreferences preferences = TravelguideApplication.daggerComponent.sharedPreferences();
	public PlannerOptionsDialog optionsDialog;

	/**
	 * True when we're going to track screen when it's visible next.
	 */
	public boolean trackPending = false;

	/**
	 * True when tab is selected.
	 */
	public boolean tabSelected;

	/**
	 * First and last mile modes used for the planning request.
	 */
	public FirstMile firstMile;
	public LastMile lastMile;

	/**
	 * Used for location tracking.
	 */
	public LocationLiveData locationLiveData;

	/**
	 * Current dialog showing we're requesting permission or not.
	 */
	public AlertDialog permissionDialog;
	@InjectView(tag="dataProviderLogo")
	public ImageView dataProviderLogo;
	/**
	 * Set when a plan needs the current location but none has arrived yet; onLocationChanged then
	 * retries requestPlans once and clears it.
	 */
	public boolean locationRequested = false;

	/**
	 * Counts how often user taps on the loader.
	 */
	public int tapCount = 0;

	/**
	 * Creates the fragment with its tab position stored under ARG_SECTION_NUMBER, which the event
	 * handlers need; getArguments would be null without this.
	 */
	public static PlannerFragment newInstance(final int sectionNumber) {
		PlannerFragment fragment = new PlannerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Forwards the view model's loading flag to the loader animation.
	 */
	private void onLoadingChanged(final Boolean isLoading) {
		loadingView.setLoading(isLoading);
	}

	private void requestLocationPermission() {
		locationLiveData.requestPermission();
	}

	/**
	 * Called from the viewModel when viewModel is loaded.
	 *
	 * @param planner The retrieved plan
	 */
	private void onPlanChanged(final Planner planner) {
		if (planner == null ||
				planner.getResult() == null) {
			return;
		}

		/**
		 * Check if we have a FlexPlan object
		 */
		Result plannerResult = planner.getResult();
		boolean hasFlex = false;

		// A flex plan carries no readable endpoints, so it is labelled with the texts shown in the
		// two location fields before the adapter takes it; setFlexItem reports whether it was
		// accepted.
		if (plannerResult.getFlexPlan() != null) {
			plannerResult.getFlexPlan().setDeparture(departureLocationText.getText().toString());
			plannerResult.getFlexPlan().setDestination(arrivalLocationText.getText().toString());

			hasFlex = itineraryAdapter.setFlexItem(plannerResult.getFlexPlan());
		}

		/**
		 * Show error if necessary.
		 */
		boolean loading = Boolean.TRUE.equals(viewModel.isLoading().getValue());
		if (!loading && !hasFlex && (plannerResult.getPlan() == null ||
				plannerResult.getPlan().getItineraries() == null ||
				plannerResult.getPlan().getItineraries().isEmpty())) {
			downloadErrorText.setText(R.string.download_error_bad_request);
			downloadErrorText.setVisibility(View.VISIBLE);
			return;
		} else {
			downloadErrorText.setVisibility(View.GONE);
		}

		// A pending open from a tapped stored itinerary skips the list: the view falls back to the
		// placeholder and the itinerary whose time is nearest to departureTime is opened with the
		// current places.
		if (openItineraryPending &&
				plannerResult.getPlan() != null) {
			openItineraryPending = false;
			viewState = ViewState.PLACEHOLDER;
			Intent intent = new Intent(getActivity(), ItineraryDetailActivity.class);
			intent.putExtra(ItineraryDetailActivity.EXTRA_ITINERARY, viewModel.getItineraryFor(viewModel.indexOfItineraryClosestToTime(departureTime), departurePlace, arrivalPlace));
			startActivity(intent);
		} else {
			if (plannerResult.getPlan() != null) {
				itineraryAdapter.setItems(plannerResult.getPlan().getItineraries());
			}
		}
	}

	/**
	 * Callback given to ItineraryAdapter; opens the detail screen for the itinerary at the given
	 * adapter index, and returns Unit because the adapter takes a Kotlin function.
	 */
	private Unit openItineraryAt(Integer itineraryIndex) {
		Intent intent = new Intent(getActivity(), ItineraryDetailActivity.class);
		intent.putExtra(ItineraryDetailActivity.EXTRA_ITINERARY, viewModel.getItineraryFor(itineraryIndex, departurePlace, arrivalPlace));
		startActivity(intent);
		return Unit.INSTANCE;
	}

	/**
	 * Changes fragement between showing plan view and placeholder.
	 *
	 * @param showPlan
	 */
	public final void setPlanLayout(final boolean showPlan) {
		if (firstUpdate == false &&
				planShown == showPlan) {
			return;
		}

		firstUpdate = false;
		planShown = showPlan;

		if (getUserVisibleHint() && trackPending) {
			trackScreen();
		}

		trackPending = false;

		// Hiding pins the results' top to the parent bottom and drops its bottom constraint,
		// pushing it below the screen; showing stretches it between plannerInput and the parent
		// bottom. ChangeBounds animates the move, and the transition must begin before applyTo so
		// the change is captured.
		if (showPlan == false) {
			constraintSet.clear(R.id.results, ConstraintSet.BOTTOM);
			constraintSet.connect(R.id.results, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
			TransitionManager.beginDelayedTransition(topView, new ChangeBounds());
			constraintSet.applyTo(topView);
		} else {
			constraintSet.connect(R.id.results, ConstraintSet.TOP, R.id.plannerInput, ConstraintSet.BOTTOM);
			constraintSet.connect(R.id.results, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
			TransitionManager.beginDelayedTransition(topView, new ChangeBounds());
			constraintSet.applyTo(topView);
		}
	}

	/**
	 * Swap locations when used hits the flip button.
	 */
	public final void swapLocations() {
		boolean currentLocationTmp = departureCurrentLocation;
		GooglePlace tmp = departurePlace;

		departureCurrentLocation = arrivalCurrentLocation;
		departurePlace = arrivalPlace;

		arrivalCurrentLocation = currentLocationTmp;
		arrivalPlace = tmp;

		invalidateView();
	}

	/**
	 * Called when stored itineraries have been changed.
	 *
	 * @param list
	 */
	private void onStoredItinerariesChanged(final List<Itinerary> list) {
		setFilteredItineraries(list);
	}

	/**
	 * Adds filtered itineraries to the list.
	 *
	 * @param list All itineraries
	 */
	public final void setFilteredItineraries(List<Itinerary> list) {
		for (Iterator<Itinerary> iterator = list.iterator(); iterator.hasNext(); ) {
			Itinerary value = iterator.next();

			/**
			 * Removes the itinerary from the list if the from or the to is not encoded as a GooglePlace.
			 */
			if (value.mPlannerRequest.getFrom() == null || value.mPlannerRequest.getTo() == null || value.mPlannerRequest.getFrom().getGooglePlaceDetails() == null || value.mPlannerRequest.getTo().getGooglePlaceDetails() == null) {
				iterator.remove();
			}
		}
		// The sticky headers need each group in one piece: followed upcoming, other upcoming, past.
		Collections.sort(list);
		Collections.sort(list, (a, b) -> Integer.compare(storedGroup(a), storedGroup(b)));
		storedItinerariesAdapter.setData(list);
	}

	/**
	 * Groups by the end time of the last leg: ended at or before now gives 2; otherwise a followed
	 * route gives 0 and any other upcoming one gives 1. For example, a trip ending an hour from
	 * now that is followed sorts first. An itinerary with no legs would throw here.
	 */
	private static int storedGroup(Itinerary itinerary) {
		List<TripLeg> legs = itinerary.getLegs();
		if (legs.get(legs.size() - 1).getEndTime() <= System.currentTimeMillis()) {
			return 2;
		}
		return itinerary.isFollowRoute() ? 0 : 1;
	}

	@Override
	public View generateView(final LayoutInflater inflater, final ViewGroup container) {
		// Enables the options menu for this fragment before inflating its layout.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_planner, container, false);
	}

	@Override
	public String getScreenName() {
		// The screen name sent by trackScreen depends on planShown, which setPlanLayout updates
		// before tracking.
		return planShown ? "Reisadviezen scherm" : "Planner scherm";
	}

	/**
	 * Called when location is changed
	 */
	private void onLocationChanged(Location location) {
		lastLocation = location;

		if (locationRequested) {
			requestPlans();
			locationRequested = false;
		}

		lastLocation = location;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1 &&
				resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra(LocationChooseActivity.EXTRA_DEPARTURE_LOCATION, false)) {
				final boolean current = data.getBooleanExtra(LocationChooseActivity.RESULT_CURRENT_LOCATION, false);
				GooglePlace selectedLocation;
				// Choosing the current location clears the place to null, because requestPlans
				// reads the coordinates from lastLocation whenever the place is null.
				if (current) {
					selectedLocation = null;
					departureCurrentLocation = true;
				} else {
					selectedLocation = (GooglePlace) data.getSerializableExtra(LocationChooseActivity.RESULT_LOCATION);
					departureCurrentLocation = false;
				}
				departurePlace = selectedLocation;
				// Clears old routes and shows the loader at once, so results for the previous
				// location never stay visible while the new plan loads.
				itineraryAdapter.clear();
				itineraryAdapter.notifyDataSetChanged();
				downloadErrorText.setVisibility(View.GONE);
				itineraryAdapter.setEmptyView(loadingView);
			} else {
				final boolean current = data.getBooleanExtra(LocationChooseActivity.RESULT_CURRENT_LOCATION, false);
				GooglePlace selectedLocation;
				if (current) {
					selectedLocation = null;
					arrivalCurrentLocation = true;
				} else {
					selectedLocation = (GooglePlace) data.getSerializableExtra(LocationChooseActivity.RESULT_LOCATION);
					arrivalCurrentLocation = false;
				}
				arrivalPlace = selectedLocation;
				itineraryAdapter.clear();
				itineraryAdapter.notifyDataSetChanged();
				downloadErrorText.setVisibility(View.GONE);
				itineraryAdapter.setEmptyView(loadingView);
			}

			viewState = ViewState.PLAN;
			/**
			 * Give user a bit of time to see the chosen destination before we request the location. If location is disabled user receives a dialog which pops up immediately.
			 */
			if (arrivalCurrentLocation || departureCurrentLocation) {
				placeholderView.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestLocationPermission();
					}
				}, 500);
			}

			invalidateView();
		}
	}

	/**
	 * Options changed in the options dialog force a new request even when places and times are
	 * unchanged.
	 */
	private void onOptionsChanged() {
		refreshRequested = true;
		invalidateView();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(final View v) {
		if (v == timeButtonLayout) {
			PlannerTimeChooseDialog timeChooseDialog = new PlannerTimeChooseDialog();
			timeChooseDialog.setCurrentDepartureTime(departureTime);
			timeChooseDialog.setCurrentArrivalTime(arrivalTime);
			timeChooseDialog.setOnTimeChangedListener(new PlannerTimeChooseDialog.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(final Long departureTime, final Long arrivalTime) {
					PlannerFragment.this.departureTime = departureTime;
					PlannerFragment.this.arrivalTime = arrivalTime;

					if (PlannerFragment.this.departurePlace != null ||
							PlannerFragment.this.departureCurrentLocation == true) {
						if (PlannerFragment.this.arrivalPlace != null ||
								PlannerFragment.this.arrivalCurrentLocation == true) {
							PlannerFragment.this.viewState = ViewState.PLAN;
						}
					}

					invalidateView();
				}
			});
			timeChooseDialog.show(
				getFragmentManager(),
				"PlannerTimeChooseDialog"
			);
		} else if (v == optionsButtonLayout) {
			/**
			 * Change location options for the request.
			 */
			if (optionsDialog == null) {
				optionsDialog = new PlannerOptionsDialog();
				optionsDialog.setOnCheckChangedListener(new PlannerOptionsDialog.OnChangedListener() {
					@Override
					public void onChanged() {
						onOptionsChanged();
					}
				});
			}

			if (optionsDialog.isAdded()) {
				return;
			}

			optionsDialog.show(getFragmentManager(), "PlannerOptionsDialog");

			/**
			 * Refresh plans when dialog is shown and refresh isn't already requested.
			 */
			refreshRequested = true;
		} else if (v == departureLocationLayout || v == arrivalLocationLayout) {
			// The picker gets which side is edited and the text currently shown, and replies
			// through onActivityResult with request code 1.
			Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
			intent.putExtra(LocationChooseActivity.EXTRA_DEPARTURE_LOCATION, v == departureLocationLayout);

			if (v == departureLocationLayout) {
				intent.putExtra(LocationChooseActivity.EXTRA_FILLED_IN_LOCATION, departureLocationText.getText().toString());
			} else {
				intent.putExtra(LocationChooseActivity.EXTRA_FILLED_IN_LOCATION, arrivalLocationText.getText().toString());
			}

			startActivityForResult(intent, 1);
		} else if (v == flipButton) {
			swapLocations();
		} else if (v == downloadErrorText) {
			refreshRequested = true;
			downloadErrorText.setVisibility(View.GONE);
			invalidateView();
		} else if (v == readMoreText) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.read_more_flex_url)));
			startActivity(intent);
		} else if (v == dontShowAgainText) {
			explanationLayout.setVisibility(View.GONE);
			// Stores the flag that updateView reads, so the explanation stays hidden from then on;
			// the close button only hides it for now.
			preferences.edit().putBoolean("dont_show_explanation", true).apply();
		} else if (v == closeButton) {
			explanationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClicked(@Nullable final String url) {
		if (TextUtils.isEmpty(url) == false) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only the matching tab counts as selected and redraws, which updates the action bar title and
	 * the FAB; any other tab clears tabSelected without redrawing.
	 */
	public void onEvent(final TabSelectedEvent event) {
		if (event.getTabPosition() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
			tabSelected = true;
			invalidateView();
		} else {
			tabSelected = false;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		/** get the corresponding item **/
		final Itinerary item = (Itinerary) parent.getAdapter().getItem(position);
		final List<TripLeg> legs = item.getLegs();
		if (legs.get(legs.size() - 1).getEndTime() > Calendar.getInstance().getTimeInMillis()) {
			departureTime = legs.get(0).getStartTime();
			arrivalTime = null;
			openItineraryPending = true;
		}

		/** populate destination and departure place based on item **/
		departureCurrentLocation = item.getPlannerRequest().isDepartureIsCurrentLocation();
		arrivalCurrentLocation = item.getPlannerRequest().isArrivalIsCurrentLocation();
		departurePlace = item.getPlannerRequest().getFrom();
		arrivalPlace = item.getPlannerRequest().getTo();

		// Forces the request even when these places equal the last request's.
		refreshRequested = true;

		/** animate us back **/
		EventBus.getDefault().post(new FabToPlanAnimatorTriggerEvent(true));
		viewState = ViewState.PLAN;
		invalidateView();
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (getActivity() == null) {
			return false;
		}

		final Itinerary item = storedItinerariesAdapter.getItem(position);
		new AlertDialog.Builder(getActivity())
			.setTitle(R.string.delete_itinerary_title)
			.setMessage(R.string.delete_itinerary_message)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					getActivity().setProgressBarIndeterminateVisibility(true);
					new BackgroundThread() {
						@Override
						public Object doInBackground() {
							storedItinerariesRepository.remove(item);
							return null;
						}

						@Override
						public void onPostExecute(final Object object) {
							// The fragment may be detached by the time the removal finishes, so
							// the progress indicator is reset only with an activity present.
							if (getActivity() == null) {
								return;
							}
							getActivity().setProgressBarIndeterminateVisibility(false);
						}
					}.run();
				}
			}).setNegativeButton(R.string.no, null)
			.create()
			.show();
		return true;
	}

	/**
	 * Disables location tracking while the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		((TravelguideApplication) getActivity().getApplication()).removeLocationTracker(this);
	}

	/**
	 * Enables location tracking when the fragment is visible again.
	 */
	@Override
	public void onResume() {
		((TravelguideApplication) getActivity().getApplication()).addLocationTracker(this);
		super.onResume();
	}

	@Override
	public void setupData() {

	}

	@Override
	public void setupView() {
		// The location source needs the hosting activity to be a PermisoActivity for its
		// permission requests; any other activity fails this cast.
		locationLiveData = new LocationLiveData((PermisoActivity) getActivity());
		locationLiveData.observe(this, new Observer<Location>() {
			@Override
			public void onChanged(final Location location) {
				onLocationChanged(location);
			}
		});
		// Shows the provider logo when the config supports it; resource id 0 clears the image.
		if (TravelguideConfig.getInstance().has9292Support()){
			dataProviderLogo.setImageResource(R.drawable.logo_9292);
		}else{
			dataProviderLogo.setImageResource(0);
		}

		constraintSet = new ConstraintSet();
		constraintSet.clone(topView);

		// The view model is scoped to this fragment, so plans and loading state survive
		// configuration changes.
		viewModel = ViewModelProviders.of(this).get(PlannerViewModel.class);

		/**
		 * Developer option to force 9292 resultset (when tapping the loader more than 10 times)
		 */
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onLoaderTapped(view);
			}
		});

		viewModel.isLoading().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(final Boolean isLoading) {
				onLoadingChanged(isLoading);
			}
		});
		viewModel.getPlan().observe(this, new Observer<Planner>() {
			@Override
			public void onChanged(final Planner planner) {
				onPlanChanged(planner);
			}
		});
		if (TravelguideConfig.getInstance().isFlexAvailable()) {
			// With flex available, the error text sits at the bottom so a flex row can stay
			// visible above it.
			downloadErrorText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		}

		// Makes the loader as tall as the screen is wide.
		loadingView.getLayoutParams().height = ScreenUtils.getScreenResolutionWidth(getActivity());
		loadingView.setLayoutParams(loadingView.getLayoutParams());

		/** create adapter for recyclerview **/
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		// The function opens the detail screen for a row index, and this fragment also handles
		// flex item link clicks.
		itineraryAdapter = new ItineraryAdapter(new Function1<Integer, Unit>() {
			@Override
			public Unit invoke(final Integer position) {
				return openItineraryAt(position);
			}
		}, this);
		recyclerView.setAdapter(itineraryAdapter);

		/** enable loading view **/
		itineraryAdapter.setEmptyView(loadingView);
		itineraryAdapter.setOnEasyItemClickListener(this);

		/** create adapter **/
		RecyclerView.ItemAnimator animator = new SlideFromBottomAnimator();
		animator.setAddDuration(getResources().getInteger(R.integer.animation_list_in));
		recyclerView.setItemAnimator(animator);

		/** create & set adapter for listview **/
		storedItinerariesAdapter = new StoredItinerariesAdapter();

		/** create listview & set adapter and empty view **/
		storedItinerariesList.setEmptyView(placeholderView);
		storedItinerariesList.setAdapter(storedItinerariesAdapter);
		storedItinerariesList.setDividerHeight(PixDip.dipToPixel(1.0F, getResources()));
		storedItinerariesList.setDivider(getResources().getDrawable(R.drawable.divider));
		storedItinerariesList.setOnItemClickListener(this);
		storedItinerariesList.setOnItemLongClickListener(this);

		/** create item arrow **/
		Drawable chevron = VectorDrawableCompat.create(getResources(), R.drawable.ic_chevron_right, null);
		chevron.setBounds(0, 0, chevron.getIntrinsicWidth(), chevron.getIntrinsicHeight());

		/** set listeners **/
		timeButtonLayout.setOnClickListener(this);
		optionsButtonLayout.setOnClickListener(this);
		departureLocationLayout.setOnClickListener(this);
		arrivalLocationLayout.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		downloadErrorText.setOnClickListener(this);
		readMoreText.setOnClickListener(this);
		dontShowAgainText.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// Observed with the view lifecycle, so updates stop when the view is destroyed and a new
		// view's observer does not duplicate the old one.
		storedItinerariesRepository.getStoredItineraries().observe(getViewLifecycleOwner(), new Observer<List<Itinerary>>() {
			@Override
			public void onChanged(final List<Itinerary> itineraries) {
				onStoredItinerariesChanged(itineraries);
			}
		});
	}

	/**
	 * Updates UI when location is updated, original location is updated or location becomes the current location.
	 */
	@Override
	public void updateView() {
		if (departureCurrentLocation) {
			fromTypeText.setText("");
			departureLocationText.setText(R.string.current_location);
		} else {
			if (departurePlace != null) {
				TextViewExtensionsKt.setHumanReadableTransportType(fromTypeText, departurePlace.type);
				departureLocationText
					.setText(getString(R.string.location_format, departurePlace.mMainText, departurePlace.mDescription));
			} else {
				fromTypeText.setText("");
				departureLocationText.setText(getResources().getString(R.string.departure_location_hint));
			}
		}

		if (arrivalCurrentLocation) {
			toTypeText.setText("");
			arrivalLocationText.setText(R.string.current_location);
		} else {
			if (arrivalPlace != null) {
				TextViewExtensionsKt.setHumanReadableTransportType(toTypeText, arrivalPlace.type);
				arrivalLocationText
					.setText(getString(R.string.location_format, arrivalPlace.mMainText, arrivalPlace.mDescription));
			} else {
				toTypeText.setText("");
				arrivalLocationText.setText(getResources().getString(R.string.arrival_location_hint));
			}
		}

		// Placeholder mode collapses the results, stops the loader, hides the up button and shows
		// the FAB; the action bar title and FAB change only when this tab is selected, so another
		// tab's bar is left alone.
		if (viewState == ViewState.PLACEHOLDER) {
			if (tabSelected) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_section2);
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
			setPlanLayout(false);

			loadingView.setLoading(false);
			EventBus.getDefault().post(new ActionBarUpButtonEvent(false));

			if (tabSelected) {
				EventBus.getDefault().post(new FabHideEvent(false));
			}

			updateTimeText();
		} else {
			// Any other view state shows the results and the input and asks for plans once both
			// endpoints are known; requestPlans itself skips requests whose inputs have not
			// changed.
			setPlanLayout(true);
			if (tabSelected) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_planner_plan);
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			inputWrapper.setVisibility(View.VISIBLE);

			EventBus.getDefault().post(new ActionBarUpButtonEvent(true));

			if (tabSelected) {
				EventBus.getDefault().post(new FabHideEvent(true));
			}

			updateTimeText();

			if ((departurePlace != null || departureCurrentLocation)) {
				if (arrivalPlace != null || arrivalCurrentLocation) {
					requestPlans();
				}
			}
		}

		/**
		 * Show explanation about dynamic transport options whenever available
		 */
		if (preferences.getBoolean("dont_show_explanation", !TravelguideConfig.getInstance().showPlannerExplanation())) {
			explanationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests plans with the current settings of the planner fragment.
	 * New plans are requested only when the departure or arrival location or time has changed, or when forced (refreshRequested = true).
	 */
	@SuppressLint("MissingPermission")
	public final void requestPlans() {
		if (lastDeparturePlace != departurePlace || lastArrivalPlace != arrivalPlace ||
				lastDepartureCurrent != departureCurrentLocation ||
				lastArrivalCurrent != arrivalCurrentLocation ||
				!Objects.equals(lastDepartureTime, departureTime) ||
				!Objects.equals(lastArrivalTime, arrivalTime) ||
				refreshRequested) {
			GooglePlace storedDeparturePlace = departurePlace;
			GooglePlace storedArrivalPlace = arrivalPlace;
			boolean storedDepartureCurrent = departureCurrentLocation;
			boolean storedArrivalCurrent = arrivalCurrentLocation;

			// Using the current location needs location enabled, permission granted and a fix.
			// Each failing check returns before the snapshot is taken, so the next call tries
			// again; a missing fix sets locationRequested so the first fix retries.
			if (storedDepartureCurrent || storedArrivalCurrent) {
				if (locationLiveData.isLocationDisabled()) {
					showLocationDialog();
					return;
				}

				if (locationLiveData.locationPermissionNotGranted()) {
					return;
				}

				if (lastLocation == null) {
					locationRequested = true;
					return;
				}
			}

			loadingView.setLoading(true);
			downloadErrorText.setVisibility(View.GONE);
			itineraryAdapter.setEmptyView(loadingView);
			itineraryAdapter.clear();
			itineraryAdapter.checkEmptyView();

			// Snapshot of the inputs that the check above compares with next time; a forced
			// refresh is used up here.
			lastDeparturePlace = departurePlace;
			lastArrivalPlace = arrivalPlace;
			lastDepartureCurrent = departureCurrentLocation;
			lastArrivalCurrent = arrivalCurrentLocation;
			lastDepartureTime = departureTime;
			lastArrivalTime = arrivalTime;
			refreshRequested = false;

			// A null place means that side uses the last known location.
			LatLng fromLatLng = storedDeparturePlace != null ? new LatLng(storedDeparturePlace.getGooglePlaceDetails().getLat(), storedDeparturePlace.getGooglePlaceDetails().getLng())
																											 : new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
			LatLng toLatLng = storedArrivalPlace != null ? new LatLng(storedArrivalPlace.getGooglePlaceDetails().getLat(), storedArrivalPlace.getGooglePlaceDetails().getLng())
																									 : new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
			// Defaults to now and a departure search; an arrival time wins over a departure time
			// and switches to arrive-by mode. For example, departure 09:00 and arrival 10:00 set
			// gives arrive-by 10:00.
			Long desiredLeaveTime = System.currentTimeMillis();
			boolean isArriveBy = false;
			if (arrivalTime != null) {
				desiredLeaveTime = arrivalTime;
				isArriveBy = true;
			} else if (departureTime != null) {
				desiredLeaveTime = departureTime;
			}

			itineraryAdapter.clear();

			/**
			 * Refresh itinerary's  if we have options to display & options to include.
			 */
			ArrayList<String> otpValues;
			if (optionsDialog != null) {
				otpValues = optionsDialog.getOTPValues();
				firstMile = optionsDialog.getDepartureMode();
				lastMile = optionsDialog.getArrivalMode();
			} else {
				otpValues = new ArrayList<String>();
			}

			String transportServicesProvider = TravelguideConfig.getInstance().getFlexName();
			// Times are passed in whole seconds: 90,000 ms becomes 90.
			viewModel.getPlans(fromLatLng.latitude, fromLatLng.longitude, toLatLng.latitude, toLatLng.longitude, desiredLeaveTime / 1000L, isArriveBy, otpValues, transportServicesProvider, firstMile, lastMile);
		}
	}

	/**
	 * Updates UI text.
	 */
	public final void updateTimeText() {
		Long timeMillis = null;
		if (departureTime == null) {
			if (arrivalTime != null) {
				timeMillis = arrivalTime;
			} else {
				timeButton.setText(R.string.leave_now);
			}
		} else {
			timeMillis = departureTime;
		}

		if (timeMillis != null) {
			Date dateTime = new Date(timeMillis);

			if (DateUtils.isToday(timeMillis)) {
				timeButton.setText(DateFormat
					.getTimeInstance(DateFormat.SHORT)
					.format(dateTime));
			} else {
				timeButton.setText(DateFormat
					.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
					.format(dateTime));
			}
		}
	}

	/**
	 * Shows dialog to enable location when this function is called and the dialog isn't visible yet and the tab is selected.
	 */
	public final void showLocationDialog() {
		if (permissionDialog != null) {
			return;
		}

		if (!tabSelected) {
			return;
		}

		/**
		 * Location permission has not been granted yet.
		 */
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionDialog = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.location_permission_text)
				.setTitle(R.string.error_no_location_enabled_title)
				.setCancelable(false)
				.setPositiveButton(R.string.allow_permission, new DialogInterface.OnClickListener() {
					/**
					 * Make sure we request again when we open the screen again.
					 * @param dialog
					 * @param which
					 */
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						permissionDialog = null;
						dialog.dismiss();

						ActivityCompat.requestPermissions(
							PlannerFragment.this.getActivity(),
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							10
						);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						permissionDialog = null;
						dialog.dismiss();
					}
				}).create();
			permissionDialog.show();
			return;
		}

		// Location services are off: the user can open the system location settings, retry through
		// invalidateView, which runs requestPlans again, or cancel.
		permissionDialog = new AlertDialog.Builder(getActivity())
			.setMessage(R.string.error_no_location_enabled)
			.setTitle(R.string.error_no_location_enabled_title)
			.setCancelable(false)
			.setPositiveButton(R.string.show_settings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					permissionDialog = null;
					dialog.dismiss();

					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					getActivity().startActivity(intent);
				}
			})
			.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					permissionDialog = null;
					dialog.dismiss();
					invalidateView();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					permissionDialog = null;
					dialog.dismiss();
				}
			}).create();
		permissionDialog.show();
	}

	/**
	 * Called when user taps on the loader
	 */
	private void onLoaderTapped(View view) {
		tapCount++;

		if (tapCount > 10) {
			Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);

			viewModel.setForceSkip9292(true);
		}
	}

	/**
	 * Called when the tab is unselected.
	 *
	 * @param event
	 */
	public void onEvent(final TabUnselectedEvent event) {
		if (event.getTab() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
			EventBus.getDefault().post(new ActionBarUpButtonEvent(false));

			tabSelected = false;
		}
	}

	/**
	 * Switches to plan mode without redrawing; the animation's FabToPlanAnimatorOnTopEvent handler
	 * calls invalidateView.
	 */
	public void onEvent(final FabClickedEvent event) {
		if (event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
			EventBus.getDefault().post(new FabToPlanAnimatorTriggerEvent(true));

			this.viewState = ViewState.PLAN;
		}
	}

	public void onEvent(FabToPlanAnimatorOnTopEvent event) {
		// Either direction redraws when the animation's on-top point is reached; only a forward
		// move also shows the input fields.
		if (event.isGoingBackwards() == false) {
			inputWrapper.setVisibility(View.VISIBLE);
			invalidateView();
		} else {
			invalidateView();
		}
	}

	/**
	 * Called when user taps on one of the suggested routes.
	 *
	 * @param view
	 *
	 * @param position
	 */
	@Override
	public void onItemClick(final View view, final List<Itinerary> items, final int position) {
		Intent intent = new Intent(getActivity(), ItineraryDetailActivity.class);
		intent.putExtra(ItineraryDetailActivity.EXTRA_ITINERARY, items.get(position));
		startActivity(intent);
	}

	/**
	 * Back on this tab first pops child fragments. Otherwise plan mode returns to the placeholder
	 * with screen tracking pending for the next layout switch, and any other state finishes the
	 * activity.
	 */
	public void onEvent(final OnBackPressedEvent event) {
		boolean selected = event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1);
		if (selected) {
			if (getChildFragmentManager().popBackStackImmediate() == false) {
				/**
				 * Close app when user is on placeholder and hits backbutton.
				 */
				if (viewState == ViewState.PLAN) {
					EventBus.getDefault().post(new FabToPlanAnimatorTriggerEvent(false));

					viewState = ViewState.PLACEHOLDER;
					trackPending = true;
					invalidateView();
				} else {
					getActivity().finish();
				}
			}
		}
	}
}
