/*
 * Shows the details of one trip leg taken from the host activity's intent: its stops in a list,
 * the mode and direction text, a map with the route and stop markers, and weather info for walking
 * legs. onCreate reads the leg and the view model, and generateView adds the map fragment and,
 * through fitMapToStops, registers a listener. Once the map is initialized, that listener fits the
 * camera to the stops and then draws the route in one of three ways: from the encoded geometry,
 * from walking polylines fetched through the view model, or as a straight line. setupView creates
 * the stop adapter, setupData fills it and starts the weather request, and results from background
 * callbacks are posted to the UI thread.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.TripLegStopAdapter;
import nl.selvoto.travelguide.dagger.WebService;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.model.newapi.Weather;
import nl.selvoto.travelguide.planner.PlannerViewModel;
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.ui.activity.TripLegDetailActivity;
import nl.selvoto.travelguide.util.LineNumberUtils;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.TripModeUtils;

import roboguice.inject.InjectView;

public class TripLegDetailFragment extends TravelguideFragment
{
	/**
	 * Roboguice fills these from the fragment's view; modalityNumberView is found by tag rather
	 * than by id.
	 */
	@InjectView(android.R.id.list)
	public ListView stopsListView;
	@InjectView(android.R.id.title)
	public TextView modeTextView;
	@InjectView(android.R.id.text1)
	public TextView directionTextView;

	@InjectView(tag = "txtvModalityNumber")
	public TextView modalityNumberView;

	/**
	 * Read from the intent in onCreate; when it is null the activity is finishing and generateView
	 * returns the bare layout.
	 */
	public TripLeg tripLeg;

	public TripLegStopAdapter stopAdapter;
	/**
	 * Assigned only in generateView when a leg exists; onResume and the camera code dereference it
	 * without a null check.
	 */
	public MapImplementation map;
	/**
	 * These weather views stay null unless generateView inflated the weather layout, which happens
	 * only for a walking leg with weather enabled in the config.
	 */
	public LinearLayout weatherLayout;
	public ImageView weatherStatusImage;
	public TextView weatherDescriptionView;
	public ImageView weatherIconImage;
	public TextView weatherDegreesView;
	public PlannerViewModel plannerViewModel;
	/**
	 * Taken from the application's dagger component when the fragment object is constructed.
	 */
	public WebService webService = TravelguideApplication.daggerComponent.webService();

	/** Draws the route polylines and the stop markers. */
	private void drawRoute(ArrayList<List<LatLng>> routeList, Activity activity){
		map.drawPolylines(routeList, false, ContextCompat.getColor(activity, R.color.theme_color_main));
		addStopMarkers();
	}

	/**
	 * Returns Unit.INSTANCE so it can serve as the callback given to getWalkPolylines, and posts
	 * the drawing to the UI thread.
	 */
	private Unit drawRouteOnUiThread(Activity activity, ArrayList<List<LatLng>> routeList) {
		activity.runOnUiThread(()-> drawRoute(routeList, activity));
		return Unit.INSTANCE;
	}

	/**
	 * Runs as the map's initialized listener: it turns off zoom controls, fits the camera with
	 * padding, then draws the route. Encoded geometry wins, a walking leg without geometry asks
	 * for walking polylines, and anything else gets a straight line.
	 */
	private void moveCameraToBounds(LatLngBounds bounds){
		setupMapControls();
		map.moveCamera(bounds, getResources().getDimensionPixelSize(R.dimen.map_padding));

		if (!(map instanceof GoogleMapFragment)) {
			// Other map implementations move the camera again after a delay
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run() {
					// The delayed run may come after the fragment is detached, and getResources
					// needs an activity.
					if (getActivity() != null) {
						map.moveCamera(bounds, getResources().getDimensionPixelSize(R.dimen.map_padding));
					}
				}
			}, 1000);
		}

		if (tripLeg.mLegGeometryPoints != null) {
			drawLegGeometry();
		} else if (tripLeg.getMode().equals("WALK")) {
			loadWalkPolylines();
		} else {
			drawStraightPolyline();
		}
	}

	/**
	 * Resource names come from string rewriting. A color of "green" becomes the drawable
	 * "paraplu_groen", and an icon name "Rain" becomes "weather_rain". A temperature of 12 is
	 * shown as "12°". The layout was INVISIBLE until this point.
	 */
	private void showWeather(Weather weather) {
		int weatherIcon = weatherStatusImage.getResources().getIdentifier(weather.getColor().replace("green", "paraplu_groen")
				.replace("orange", "paraplu_oranje")
				.replace("red", "paraplu_rood"), "drawable", weatherStatusImage.getContext().getPackageName());
		weatherStatusImage.setImageResource(weatherIcon);
		weatherDescriptionView.setText(weather.getText());
		String weatherIconName = "weather_" + weather.getIconName().toLowerCase();
		int resId = weatherIconImage.getResources().getIdentifier(weatherIconName, "drawable", weatherIconImage.getContext().getPackageName());
		weatherIconImage.setImageResource(resId);
		weatherDegreesView.setText(String.format(Locale.getDefault(), "%d°", weather.getTemperature()));
		weatherLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The throwable is not used; the views are only filled when weather arrived while the fragment
	 * has an activity and the weather views were created.
	 */
	private void onWeatherLoaded(Weather weather, Throwable throwable) throws Exception {
		if (getActivity() != null
				&& weather != null
				&& weatherStatusImage != null
				&& weatherDescriptionView != null
				&& weatherIconImage != null
				&& weatherDegreesView != null) {
			// No scheduler is set on the subscription in fetchWeather, so the views are updated
			// through runOnUiThread.
			getActivity().runOnUiThread(() -> showWeather(weather));
		}
	}

	/**
	 * With intermediate stops and a weather layout, the weather is for the last intermediate stop.
	 * Otherwise a walking leg uses the leg's destination, even when weatherLayout is null;
	 * onWeatherLoaded then drops that result because the views are null.
	 */
	public final void loadWeather() {
		if (weatherLayout != null && tripLeg.hasIntermediateStops()) {
			TripLegStop location = tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1);
			fetchWeather(location.getLat(), location.getLon());
		} else if ("WALK".equals(tripLeg.getMode())) {
			fetchWeather(tripLeg.mToLat, tripLeg.mToLon);
		}
	}

	public final void drawLegGeometry() {
		// PolyUtil decodes the polyline-encoded string into points, which are wrapped in a list
		// because drawPolylines takes several lines.
		List<LatLng> list = PolyUtil.decode(tripLeg.mLegGeometryPoints);
		ArrayList<List<LatLng>> polylines = new ArrayList<>();
		polylines.add(list);

		map.drawPolylines(polylines, false, ContextCompat.getColor(getActivity(), R.color.theme_color_main));
		addStopMarkers();
	}

	/**
	 * Puts one marker per stop, using the intermediate stops or, without them, two stops built
	 * from the leg's endpoints.
	 */
	public final void addStopMarkers() {
		List<TripLegStop> stops = new ArrayList<>();
		if (tripLeg.hasIntermediateStops()) {
			stops.addAll(tripLeg.getIntermediateStops());
		} else {
			// Without intermediate stops the endpoints come from the decoded geometry, or from the
			// leg's from and to points when it has none.
			List<LatLng> list = TextUtils.isEmpty(tripLeg.mLegGeometryPoints)
					? Arrays.asList(new LatLng(tripLeg.mFromLat, tripLeg.mFromLon), new LatLng(tripLeg.mToLat, tripLeg.mToLon))
					: PolyUtil.decode(tripLeg.mLegGeometryPoints);
			TripLegStop fromStop = new TripLegStop();
			fromStop.mLat = list.get(0).latitude;
			fromStop.mLon = list.get(0).longitude;

			TripLegStop toStop = new TripLegStop();
			toStop.mLat = list.get(list.size() - 1).latitude;
			toStop.mLon = list.get(list.size() - 1).longitude;
			stops.add(fromStop);
			stops.add(toStop);
		}
		// Counts markers so the first and last can be told apart. With two stops both are
		// endpoints; with a single stop, position 0 is both and gets the main color.
		int position = 0;
		for (TripLegStop stop : stops) {
			LatLng location = new LatLng(stop.getLat(), stop.getLon());

			Bitmap bitmap;
			// First and last stop get a colored oval, the others the intermediate stop marker
			if (position == 0 || (position == stops.size() - 1)) {
				// The oval fills a square ARGB_8888 bitmap, so it is drawn on a transparent
				// background.
				int diameter = getResources().getDimensionPixelSize(R.dimen.map_stop_oval_diameter);
				Bitmap bmp = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				RectF ovalRect = new RectF(0, 0, diameter, diameter);
				Paint paint = new Paint();
				if (position == 0) {
					paint.setColor(ContextCompat.getColor(getActivity(), R.color.theme_color_main));
				} else {
					paint.setColor(ContextCompat.getColor(getActivity(), R.color.theme_color_trip_end_marker));
				}
				canvas.drawOval(ovalRect, paint);
				bitmap = bmp;
			} else {
				Drawable drawable;
				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker_intermediate_stop_theme_drawable);
				bitmap = MapUtils.drawableToBitmap(drawable);
			}
			position++;
			// Anchor 0.5, 0.5 centers the bitmap on the stop's coordinate.
			map.addMarker(location, bitmap, null, 0.5f,0.5f, false);
		}

	}

	/**
	 * Connects intermediate stops in list order, or else the decoded geometry; with neither, the
	 * options hold no points.
	 */
	public final void drawStraightPolyline() {
		PolylineOptions options = new PolylineOptions();
		if (tripLeg.hasIntermediateStops()) {
			for (TripLegStop stop : tripLeg.getIntermediateStops()) {
				options.add(new LatLng(stop.getLat(), stop.getLon()));
			}
		} else if (!TextUtils.isEmpty(tripLeg.mLegGeometryPoints)) {
			options.addAll(PolyUtil.decode(tripLeg.mLegGeometryPoints));
		}
		// ContextCompat needs a context, so coloring, drawing and markers are skipped once the
		// fragment is detached.
		if (getActivity() != null) {
			options.color(ContextCompat.getColor(getActivity(), R.color.theme_color_main));
			map.drawSinglePolyline(options);
			addStopMarkers();
		}
	}

	/**
	 * Only the first and last points of the collected list are sent to the view model, which
	 * fetches a walking route between them.
	 */
	public final void loadWalkPolylines() {
		List<LatLng> list = new ArrayList<>();
		if (tripLeg.hasIntermediateStops()) {
			for (TripLegStop stop : tripLeg.getIntermediateStops()) {
				list.add(new LatLng(stop.getLat(), stop.getLon()));
			}
		} else if (!TextUtils.isEmpty(tripLeg.mLegGeometryPoints)) {
			list.addAll(PolyUtil.decode(tripLeg.mLegGeometryPoints));
		} else {
			list.add(new LatLng(tripLeg.mFromLat, tripLeg.mFromLon));
			list.add(new LatLng(tripLeg.mToLat, tripLeg.mToLon));
		}

		// Origin and destination are the first and last points.
		LatLng origin = list.get(0);
		LatLng destination = list.get(list.size() - 1);
		// The activity is captured before the request, so the callback draws through it without
		// calling getActivity later.
		Activity act = getActivity();
		if (act == null) {
			return;
		}
		plannerViewModel.getWalkPolylines(origin.latitude, origin.longitude, destination.latitude, destination.longitude, routeList -> drawRouteOnUiThread(act, routeList));
	}

	@Override
	public View generateView(LayoutInflater inflater, ViewGroup container) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_trip_leg_detail, container, false);
		// Without a leg the activity is already finishing; the layout is still needed.
		if (tripLeg == null) {
			return view;
		}

		// Create the map fragment
		if (tripLeg.getIntermediateStops().size() > 0) {
			map = GoogleMapFragment.newInstance(false, false);
		} else {
			map = GoogleMapFragment.newInstance(false, false);
		}

		// The map fragment goes into llMapWrapper through the host activity's fragment manager.
		FragmentActivity parentActivity = (TravelguideBaseActivity) getActivity();
		if (parentActivity != null) {
			FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.llMapWrapper, (Fragment) map);
			transaction.commit();
		}

		// This only registers a listener; the camera and route wait until the map reports it is
		// initialized.
		fitMapToStops();

		if (TravelguideConfig.getInstance().showWeatherInfo() && "WALK".equals(tripLeg.getMode())) {
			// The weather block is inserted between the map and the stop list: it is placed below
			// llMapWrapper, and the list is placed below the view with id llWeatherInfo.
			weatherLayout = (LinearLayout) inflater.inflate(R.layout.weather_info_list_item, view, false);
			weatherLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
			weatherLayout.setVisibility(View.INVISIBLE);
			weatherStatusImage = weatherLayout.findViewById(R.id.imgvWeatherStatus);
			weatherDescriptionView = weatherLayout.findViewById(R.id.txtvDescription);
			weatherIconImage = weatherLayout.findViewById(R.id.imgvWeatherIcon);
			weatherDegreesView = weatherLayout.findViewById(R.id.txtvDegrees);
			view.addView(weatherLayout);

			RelativeLayout.LayoutParams weatherLayoutParams = (RelativeLayout.LayoutParams) weatherLayout.getLayoutParams();
			weatherLayoutParams.addRule(RelativeLayout.BELOW, R.id.llMapWrapper);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(android.R.id.list).getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.llWeatherInfo);
		}

		return view;
	}

	public final void setupMapControls() {
		map.setZoomControlsEnabled(false);
		map.setMyLocationEnabled(true);
		map.setMyLocationEnabled(true);
	}

	/**
	 * Computes the bounding box of the intermediate stops, seeding min and max from the first
	 * stop. Without stops it uses the leg's from and to points. For example, from (52.0, 4.0) and
	 * to (51.5, 4.5) give maxLat 52.0, minLon 4.0, minLat 51.5 and maxLon 4.5. Neither correction
	 * then applies, so the box is southwest (51.5, 4.0) and northeast (52.0, 4.5).
	 */
	public final void fitMapToStops() {
		double minLat = 0, minLon = 0, maxLat = 0, maxLon = 0;
		if (tripLeg.getIntermediateStops().size() > 0) {
			minLat = tripLeg.getIntermediateStops().get(0).getLat();
			minLon = tripLeg.getIntermediateStops().get(0).getLon();
			maxLat = tripLeg.getIntermediateStops().get(0).getLat();
			maxLon = tripLeg.getIntermediateStops().get(0).getLon();
			for (TripLegStop stop : tripLeg.getIntermediateStops()) {
				if (stop.getLat() < minLat) {
					minLat = stop.getLat();
				}
				if (stop.getLon() < minLon) {
					minLon = stop.getLon();
				}
				if (stop.getLat() > maxLat) {
					maxLat = stop.getLat();
				}
				if (stop.getLon() > maxLon) {
					maxLon = stop.getLon();
				}
			}
		} else {
			maxLat = tripLeg.mFromLat;
			minLon = tripLeg.mFromLon;

			minLat = (tripLeg.mToLat < maxLat) ? tripLeg.mToLat : maxLat;

			maxLon = (tripLeg.mToLon > minLon) ? tripLeg.mToLon : minLon;
			if (tripLeg.mToLat > maxLat) {
				maxLat = tripLeg.mToLat;
			}
			if (tripLeg.mToLon < minLon) {
				minLon = tripLeg.mToLon;
			}
		}
		final LatLngBounds bounds = new LatLngBounds(
			new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));

		// The camera can only move once the map is ready, so the bounds are captured and applied
		// from the listener.
		map.setOnInitializedListener(()->moveCameraToBounds(bounds));
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The leg must be read before super.onCreate. On a missing leg the activity is finished,
		// but super.onCreate is still called, as Android requires for every fragment onCreate.
		this.tripLeg = (TripLeg) getActivity().getIntent().getSerializableExtra(TripLegDetailActivity.EXTRA_TRIP_LEG);
		if (tripLeg == null)
		{
			getActivity().finish();
			super.onCreate(savedInstanceState);
			return;
		}

		// The view model is scoped to this fragment.
		this.plannerViewModel = ViewModelProviders.of(this).get(PlannerViewModel.class);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Until the map is attached its controls are not set here; moveCameraToBounds sets them on
		// initialization.
		if (map.isAttached()) {
			setupMapControls();
		}
	}

	public final void fetchWeather(Double latitude, Double longitude) {
		// The request sends the application name and the configured weather access token. The
		// subscription is kept in compositeDisposable from the base fragment class.
		String appName = ((TravelguideApplication) TravelguideApplication.daggerComponent.application()).getApplicationName();
		compositeDisposable.add(
				webService.getWeather(latitude, longitude, appName, TravelguideConfig.getInstance().getWeatherAccessToken())
						.subscribe(this::onWeatherLoaded)
		);
	}

	@Override
	public void setupData()
	{
		// A missing leg is handled again here by finishing the activity, matching onCreate.
		if (tripLeg == null)
		{
			getActivity().finish();
		}
		else
		{
			if (tripLeg.hasIntermediateStops())
			{
				stopAdapter.setData(tripLeg.getIntermediateStops());
			}
			else
			{
				// Without intermediate stops the list shows two rows: the origin with the
				// departure time and the destination with the arrival time.
				List<TripLegStop> stops = new ArrayList<>();

				TripLegStop from = new TripLegStop();
				from.setName(tripLeg.mTripLegFromName);
				from.mDepartureTime = tripLeg.getStartTime();

				TripLegStop to = new TripLegStop();
				to.setName(tripLeg.mTripLegToName);
				to.mArrivalTime = tripLeg.getEndTime();

				stops.add(from);
				stops.add(to);

				stopAdapter.setData(stops);
			}

			int modeNameTextId = TripModeUtils.getModeNameResource(tripLeg.getMode());
			modeTextView.setText(modeNameTextId);

			if (tripLeg.hasIntermediateStops())
			{
				// The direction names the last intermediate stop, or else the leg's destination
				// name.
				directionTextView.setText(getResources().getString(R.string.direction_to, tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1).getName()));
			}
			else
			{
				directionTextView.setText(getResources().getString(R.string.direction_to, tripLeg.mTripLegToName));
			}

			loadWeather();
		}
	}

	@Override
	public void setupView()
	{
		// setupData fills the adapter created here, so setupView must run before it.
		stopsListView.setDividerHeight(0);

		stopAdapter = new TripLegStopAdapter();
		stopsListView.setAdapter(stopAdapter);
	}

	@Override
	public void updateView()
	{
		// Fills the modality number view from the current leg.
		LineNumberUtils.setupModalityNumber(modalityNumberView, tripLeg, true);
	}
}
