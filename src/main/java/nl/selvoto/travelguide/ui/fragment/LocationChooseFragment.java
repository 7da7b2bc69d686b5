/*
 * Lets the user pick a location, either from a recent list (recent searches plus a
 * current-location entry) or from a delayed web search, and hands it back to the hosting activity
 * as its result. onAttach builds the search bar in the action bar before the base class calls
 * setupView from onViewCreated, so searchInput exists when setupSearchListener attaches its
 * watcher. When the results list finishes scaling in, the current-location entry is created and
 * the search reruns for any prefilled text. Each text change cancels the pending search, waits 300
 * ms, queries the web service and fills the search adapter on the main thread. Picking an item
 * stores it as a recent search (unless it is the current-location entry), writes it into the
 * activity's intent, sets RESULT_OK and finishes.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.dagger.WebService;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;
import nl.selvoto.travelguide.repositories.RecentSearchRepository;
import nl.selvoto.travelguide.search.models.GeneralItem;
import nl.selvoto.travelguide.search.models.TransitItem;
import nl.selvoto.travelguide.ui.activity.LocationChooseActivity;

import roboguice.inject.InjectView;

import timber.log.Timber;

public class LocationChooseFragment extends TravelguideFragment implements View.OnClickListener {

    /**
     * RoboGuice fills these tagged views in the base class's onViewCreated, before setupView runs.
     */
    @InjectView(tag = "searchResults")
    public RecyclerView searchResults;
    @InjectView(tag = "recentResults")
    public RecyclerView recentResults;
    @InjectView(tag = "noResultsMessage")
    public TextView noResultsMessage;
    @InjectView(android.R.id.icon)
    public ImageView noResultsIcon;
    /**
     * These three live in the action bar's custom view, not the fragment layout, so setupSearchBar
     * assigns them by hand instead of injection.
     */
    public AutoCompleteTextView searchInput;
    public ProgressBar loadingIndicator;
    public ImageView micButton;

    public TextWatcher searchTextWatcher;
    public LocationResultsAdapter searchAdapter;
    public LocationResultsAdapter recentAdapter;
    /**
     * Null until the results animation ends; finishWithLocation and the recent list compare
     * against this exact instance, not an equal copy.
     */
    public GooglePlace currentPlace;
    /**
     * Holds the single search in flight; each text change and onDestroy dispose it, so a slower
     * older query cannot overwrite newer results.
     */
    public Disposable searchDisposable;

    /**
     * Both are taken from the static Dagger component when the fragment is constructed, before any
     * lifecycle method runs.
     */
    public WebService webService = TravelguideApplication.daggerComponent.webService();
    public RecentSearchRepository recentSearchRepository = TravelguideApplication.daggerComponent.recentSearchRepository();

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_location_choose, container, false);
    }

    @Override
    public void setupView() {
        // Without an activity there is no intent or action bar to work with, so the lists stay
        // unset.
        if (getActivity() == null) {
            return;
        }

        setupAdapters();
        populateRecentSearches();

        setupSearchListener();
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

    /**
     * Shared by both adapters; the null check matters because finishWithLocation dereferences
     * getActivity() without checking it.
     */
    private void localPickedListener(GooglePlace item) {
        if (getActivity() != null) {
            finishWithLocation(item);
        }
    }

    public final void finishWithLocation(GooglePlace item) {
        // The current location is no place to remember.
        if (item != currentPlace) {
            recentSearchRepository.store(item);
        }
        // The starting intent is reused as the result, so extras the caller sent (such as the
        // departure flag) come back alongside the chosen location.
        Intent intent = getActivity().getIntent();
        intent.putExtra(LocationChooseActivity.RESULT_LOCATION, item);
        // Identity check: only the instance built in animateResultsIn counts as the current
        // location, even if another place has the same description.
        intent.putExtra(LocationChooseActivity.RESULT_CURRENT_LOCATION, item == currentPlace);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A null list is treated as empty. The no-results icon shows only when both this list and the
     * stored recents are empty: no hits with 3 stored recents keeps the icon hidden. The message
     * is always hidden here, so callers that want it must show it afterwards.
     */
    public final void setSearchLocations(List<LocationResultsAdapter.Item> locations) {
        if (locations == null) {
            locations = new ArrayList<>();
        }
        noResultsMessage.setVisibility(View.GONE);

        loadingIndicator.setVisibility(View.GONE);
        noResultsIcon.setVisibility(locations.size() == 0 && recentSearchRepository.load().getItems().size() == 0 ? View.VISIBLE : View.GONE);
        searchAdapter.setLocations(locations);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onClick uses to start speech recognition.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // Takes the first match, which the recognizer ranks as most likely, puts the
                // cursor at its end and runs the search for it.
                searchInput.setText(matches.get(0));
                searchInput.setSelection(searchInput.getText().length());
                searchTextWatcher.onTextChanged(matches.get(0), 0, 0, matches.get(0).length());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onViewCreated, so the search input and mic button exist when setupView wires
        // the text watcher.
        setupSearchBar();
    }

    @Override
    public void onClick(View view) {
        if (view == micButton) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, searchInput.getHint());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Removes the custom search bar from the shared action bar once the fragment leaves the
        // activity.
        super.onDetach();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        ((TravelguideApplication) getActivity().getApplication()).removeLocationTracker(this);
    }

    @Override
    public void onResume() {
        ((TravelguideApplication) getActivity().getApplication()).addLocationTracker(this);
        super.onResume();
    }

    /**
     * Rebuilds the whole recent list each call: a header, then the current-location entry if it
     * exists, then the stored places in the order getReversedItems gives. With no current place
     * and 2 stored places it holds 3 items.
     */
    public final void populateRecentSearches() {
        List<LocationResultsAdapter.Item> recents = new ArrayList<>();
        recents.add(new LocationResultsAdapter.Header(getString(R.string.recent_search_results)));
        if (currentPlace != null) {
            recents.add(new LocationResultsAdapter.GooglePlaceItem(currentPlace));
        }
        for (GooglePlace location : recentSearchRepository.load().getReversedItems()) {
            recents.add(new LocationResultsAdapter.GooglePlaceItem(location));
        }
        recentAdapter.setLocations(recents);
    }

    public final void setupSearchBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Assumes the host is an AppCompatActivity with a support action bar; the custom layout
        // supplies the input, spinner and mic views.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(R.layout.ab_location_searchview);
        actionBar.setDisplayShowCustomEnabled(true);

        searchInput = actionBar.getCustomView().findViewById(R.id.actvSearch);
        searchInput.requestFocus();
        loadingIndicator = actionBar.getCustomView().findViewById(R.id.pbLoading);
        micButton = actionBar.getCustomView().findViewById(R.id.imgvMic);

        // The departure flag from the caller's intent only picks the hint text.
        boolean departure = getActivity().getIntent().getBooleanExtra(LocationChooseActivity.EXTRA_DEPARTURE_LOCATION, false);

        if (departure) {
            searchInput.setHint(R.string.departure_location_hint);
        } else {
            searchInput.setHint(R.string.arrival_location_hint);
        }

        String extra = getActivity().getIntent().getStringExtra(LocationChooseActivity.EXTRA_FILLED_IN_LOCATION);

        // Prefills only a real place name: the current-location label and either hint string are
        // skipped. The whole text is selected so typing replaces it. No search starts here, since
        // the watcher is attached later; animateResultsIn triggers it.
        if ((extra != null) && (!getResources().getString(R.string.current_location).equals(extra)) && (!getResources().getString(R.string.arrival_location_hint).equals(extra))
            && (!getResources().getString(R.string.departure_location_hint).equals(extra))) {
            searchInput.setText(extra);
            searchInput.setSelection(0, extra.length());
        }

        // Only offer voice input when a speech recognizer is available
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null) {
            // Asks the system whether any activity can handle a speech-recognition intent.
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities != null && activities.size() != 0) {
                micButton.setOnClickListener(this);
            } else {
                micButton.setVisibility(View.GONE);
            }
        } else {
            micButton.setVisibility(View.GONE);
        }
    }

    public final void setupAdapters() {
        // Both lists report picks through the same handler; the lambda returns Unit.INSTANCE
        // because the adapter takes a Kotlin function returning Unit.
        searchAdapter = new LocationResultsAdapter(item -> {
            localPickedListener(item);
            return Unit.INSTANCE;
        });
        recentAdapter = new LocationResultsAdapter(item -> {
            localPickedListener(item);
            return Unit.INSTANCE;
        });
        searchResults.setAdapter(searchAdapter);
        recentResults.setAdapter(recentAdapter);
        // Started last, so the end callback can use searchTextWatcher, which setupSearchListener
        // assigns right after setupAdapters returns.
        animateResultsIn();
    }

    public final void setupSearchListener() {
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                }

                // Empty text clears the results at once without a request, after the pending
                // search has been cancelled.
                if (s.length() == 0) {
                    setSearchLocations(null);
                    return;
                }

                Timber.d("starting search for " + s);
                // Wait briefly so that fast typing does not fire a search per keystroke
                searchDisposable = Single.timer(300, TimeUnit.MILLISECONDS)
                    .flatMap(t -> {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(this::showLoading);
                        }
                        // Query text, agency ids and location bias come from the TravelguideConfig
                        // singleton; the other arguments are fixed.
                        return webService.locationSearch(s.toString(), TravelguideConfig.getInstance().getSearchAgencyIds(), "test2", "transit", TravelguideConfig.getInstance().getLocationBias());
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((data, throwable) -> {
                        Timber.d("finished search for " + s);
                        if (throwable != null) {
                            Timber.e(throwable, "search exception");
                            // Hides the spinner and the previous query's results, and tells the user.
                            setSearchLocations(null);
                            Snackbar.make(searchResults, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                        } else if (data == null || data.getGeneral() == null && data.getTransit() == null) {
                            setSearchLocations(null);
                            // Shown after setSearchLocations because that call always hides the
                            // message.
                            noResultsMessage.setVisibility(View.VISIBLE);
                        } else {
                            // Transit stops come first, then general results, each under a header
                            // added whenever its list is non-null, even if empty. Transit with 2
                            // stops and no general list gives [header, stop, stop].
                            List<LocationResultsAdapter.Item> adapterItems = new ArrayList<>();
                            if (data != null && data.getTransit() != null) {
                                adapterItems.add(new LocationResultsAdapter.Header(getString(R.string.stops_and_stations)));
                                for (TransitItem item : data.getTransit()) {
                                    adapterItems.add(new LocationResultsAdapter.GooglePlaceItem(GooglePlace.fromTransitLocationSearchResult(item)));
                                }
                            }
                            if (data != null && data.getGeneral() != null) {
                                adapterItems.add(new LocationResultsAdapter.Header(getString(R.string.general_search_results)));
                                for (GeneralItem item : data.getGeneral()) {
                                    adapterItems.add(new LocationResultsAdapter.GooglePlaceItem(GooglePlace.fromGeneralLocationSearchResult(item)));
                                }
                            }
                            setSearchLocations(adapterItems);
                        }
                    });
            }

            private void showLoading() {
                loadingIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        searchInput.addTextChangedListener(searchTextWatcher);
    }


    /**
     * Grows the search list vertically from 0 to full height over 300 ms, speeding up toward the
     * end.
     */
    public final void animateResultsIn() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(searchResults, "scaleY", 0, 1);

        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set only after the grow-in finishes, so the white background does not show
                // during the scale.
                searchResults.setBackgroundResource(android.R.color.white);

                if (getActivity() != null) {
                    // Skipped if the fragment has detached during the animation, since
                    // getResources() and the lists need an attached fragment.
                    currentPlace = new GooglePlace();
                    currentPlace.setDescription(getResources().getString(R.string.current_location));
                    // The list only shows places with details; planning takes the device location.
                    currentPlace.setGooglePlaceDetails(new GooglePlaceDetails());
                    // Redraws the recent list so the new current-location entry appears right
                    // under the header.
                    populateRecentSearches();
                    // Starts the search for whatever is already in the input, such as the
                    // prefilled place name; empty input just clears the results.
                    searchTextWatcher.onTextChanged(searchInput.getText(), 0, 0, searchInput.getText().length());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

}
