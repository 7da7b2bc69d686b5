/*
 * Makes the maps client library create its fragments, views, camera updates and icons through
 * local fakes. It does this by writing a reflective proxy into a private static field the library
 * reads. Each fragment or view delegate builds a FakeMap, appended to the static maps list, whose
 * IGoogleMapDelegate proxy records markers, polylines, listeners, UI flags and camera state.
 * Camera updates and icons come back as CameraOp and Icon values wrapped in ObjectWrapper, which
 * FakeMap and FakeMarker unwrap to interpret. Camera math uses a Web-Mercator projection over the
 * view or display size. install must run before the map is created and uninstall afterwards,
 * because the library keeps these statics across tests.
 */
package nl.selvoto.travelguide.testhost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Test-side stand-in for the Google Play services Maps "host" (play-services-maps 18.0.2).
 *
 * The maps client library talks to Play services only through a Creator object (internal ICreator, obfuscated
 * {@code com.google.android.gms.maps.internal.zzf}) that it caches in the private static field
 * {@code com.google.android.gms.maps.internal.zzca.zzc}. When that field is set, the library skips the
 * Play-services availability check and uses it for SupportMapFragment / MapView / MapsInitializer /
 * CameraUpdateFactory / BitmapDescriptorFactory. We put a java.lang.reflect.Proxy there; everything above it
 * (GoogleMap, Marker, Polyline, UiSettings, Projection, listeners, android-maps-utils) is the real library code.
 * No Robolectric shadow, no instrumentedPackages, no app change.
 */
public final class FakeGoogleMaps {
    private FakeGoogleMaps() {}

    /** Every map handed out since {@link #install}, in order. */
    public static final List<FakeMap> maps = new ArrayList<>();
    /**
     * Sentinel a handler returns for calls it does not answer. proxy() compares it by identity and
     * swaps in defaultValue for the method's return type, so handlers can still return a real
     * null.
     */
    static final Object UNHANDLED = new Object();

    /** Call before the activity under test is created (e.g. in @Before). Idempotent. */
    public static void install(Context context) {
        // Clearing first means lastMap and maps only ever see maps created after this install.
        maps.clear();
        try {
            Class<?> creatorType = Class.forName("com.google.android.gms.maps.internal.zzf");
            // Names not listed fall to UNHANDLED, so those calls get the defaults proxy()
            // provides.
            Object creator = proxy(creatorType, (p, m, a) -> {
                switch (m.getName()) {
                    case "zzd": return 1;                                        // renderer type (LEGACY)
                    case "zze": return cameraUpdateFactory();                    // ICameraUpdateFactoryDelegate
                    case "zzf": return mapFragmentDelegate();                    // IMapFragmentDelegate
                    // The Context arrives wrapped and is unwrapped before the view is built, since
                    // the view delegate needs it at once.
                    case "zzg": return mapViewDelegate((Context) ObjectWrapper.unwrap((IObjectWrapper) a[0])); // IMapViewDelegate
                    case "zzj": return bitmapDescriptorFactory();                // IBitmapDescriptorFactoryDelegate
                    default: return UNHANDLED;                                   // zzk/zzl: init logging
                }
            });
            // The field is static, so set takes a null target. The creator is in place before
            // MapsInitializer.initialize below reads it.
            Field f = Class.forName("com.google.android.gms.maps.internal.zzca").getDeclaredField("zzc");
            f.setAccessible(true);
            f.set(null, creator);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test here with one clear exception rather than
            // later inside the library.
            throw new IllegalStateException("play-services-maps internals changed (built for 18.0.2)", e);
        }
        // initialises CameraUpdateFactory + BitmapDescriptorFactory statics through the fake creator
        MapsInitializer.initialize(context);
    }

    /**
     * Undo {@link #install}: these are library statics, and Robolectric keeps them for every later test that runs
     * in the same sandbox (same SDK/config), so call this in @After.
     */
    public static void uninstall() {
        // Writes null back into the creator field that install set, and resets three further
        // library statics, so the next install starts from unset fields.
        maps.clear();
        try {
            setStatic("com.google.android.gms.maps.internal.zzca", "zzc", null);
            setStatic("com.google.android.gms.maps.MapsInitializer", "zzb", false);
            setStatic("com.google.android.gms.maps.CameraUpdateFactory", "zza", null);
            setStatic("com.google.android.gms.maps.model.BitmapDescriptorFactory", "zza", null);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    /**
     * Static fields only: the null passed to set means there is no instance.
     */
    private static void setStatic(String cls, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Returns null when no map has been created since the last install or uninstall.
     */
    public static FakeMap lastMap() { return maps.isEmpty() ? null : maps.get(maps.size() - 1); }

    // ---------------------------------------------------------------------------------------------------------
    static Object mapFragmentDelegate() {
        // A fragment's FakeMap exists immediately, but its view is built only in onCreateView.
        // Until then map.view is null, and width and height fall back to the display size.
        FakeMap map = new FakeMap();
        return proxy(IMapFragmentDelegate.class, (p, m, a) -> {
            switch (m.getName()) {
                case "onCreateView": {
                    LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    map.view = new FrameLayout(inflater.getContext());
                    map.view.setContentDescription("fake Google map");
                    // The library expects the View inside an IObjectWrapper, not bare.
                    return ObjectWrapper.wrap(map.view);
                }
                case "getMap": return map.delegate;
                case "isReady": return true;
                // Readiness is posted, so the app's callback runs only when the main looper is
                // idled.
                case "getMapAsync": map.postReady((com.google.android.gms.maps.internal.zzar) a[0]); return null;
                default: return UNHANDLED;
            }
        });
    }

    static Object mapViewDelegate(Context context) {
        FakeMap map = new FakeMap();
        // Unlike the fragment path, the view exists from the start, built from the unwrapped
        // Context.
        map.view = new FrameLayout(context);
        return proxy(IMapViewDelegate.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getView": return ObjectWrapper.wrap(map.view);
                case "getMap": return map.delegate;
                case "getMapAsync": map.postReady((com.google.android.gms.maps.internal.zzar) a[0]); return null;
                default: return UNHANDLED;
            }
        });
    }

    /** What a CameraUpdate carries: the factory method name and its arguments. */
    public static final class CameraOp {
        public final String kind; public final Object[] args;
        CameraOp(String kind, Object[] args) { this.kind = kind; this.args = args; }
        @Override public String toString() { return kind + Arrays.toString(args); }
    }

    static Object cameraUpdateFactory() {
        // Every factory method, whatever its name, yields a CameraOp holding that name and the raw
        // arguments. FakeMap.apply later interprets the name. For example, newLatLngZoom(p, 15f)
        // becomes CameraOp("newLatLngZoom", [p, 15.0]).
        return proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(new CameraOp(m.getName(), a)));
    }

    /** What a BitmapDescriptor carries: e.g. defaultMarker[210.0], fromResource[2131230850], fromBitmap[Bitmap]. */
    public static final class Icon {
        public final String kind; public final Object arg;
        Icon(String kind, Object arg) { this.kind = kind; this.arg = arg; }
        @Override public String toString() { return kind + "(" + arg + ")"; }
    }

    static Object bitmapDescriptorFactory() {
        // A flat array of pairs, proxied method name then readable kind, which the loop reads two
        // entries at a time. A method not in the table keeps its own name as its kind.
        String[] names = {"zzd", "defaultMarker", "zze", "defaultMarker", "zzf", "fromAsset", "zzg", "fromBitmap",
                          "zzh", "fromFile", "zzi", "fromPath", "zzj", "fromResource"};
        Map<String, String> kind = new HashMap<>();
        for (int i = 0; i < names.length; i += 2) kind.put(names[i], names[i + 1]);
        try {
            // The factory interface is loaded by name because it is not imported. Each call
            // returns a wrapped Icon whose arg is the first argument, or null for a call with
            // none.
            return proxy(Class.forName("com.google.android.gms.internal.maps.zzi"),
                (p, m, a) -> ObjectWrapper.wrap(new Icon(kind.getOrDefault(m.getName(), m.getName()), a.length == 0 ? null : a[0])));
        } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------------------------------------------------
    /** One map: everything the app did to it, readable by tests, and methods to fire map events. */
    public static final class FakeMap {
        /**
         * The proxy the library treats as its map. Every call on it lands in onCall.
         */
        public final IGoogleMapDelegate delegate;
        /**
         * Null for a fragment map until onCreateView runs.
         */
        public FrameLayout view;
        public final List<FakeMarker> markers = new ArrayList<>();          // all ever added (see FakeMarker.removed)
        public final List<FakePolyline> polylines = new ArrayList<>();
        public final List<Object> otherShapes = new ArrayList<>();          // PolygonOptions, CircleOptions, ...
        public final Map<String, Object> listeners = new HashMap<>();       // "setOnMarkerClickListener" -> zzat
        public final Map<String, Boolean> ui = new HashMap<>();             // "ZoomControlsEnabled" -> true
        public final List<CameraOp> cameraOps = new ArrayList<>();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        public MapStyleOptions style;
        /**
         * Only buildingsEnabled starts true. myLocationEnabled and trafficEnabled start false.
         */
        public boolean myLocationEnabled, trafficEnabled, buildingsEnabled = true;
        public int mapType = 1;
        /**
         * Holds the four setPadding arguments in the order they are received.
         */
        public int[] padding = new int[4];
        /**
         * Events posted here run only when the test idles the main looper.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        FakeMap() {
            // Registering in the constructor means every delegate the creator hands out adds a
            // map, whether or not the app ever asks for it.
            maps.add(this);
            delegate = (IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, this::onCall);
        }

        /**
         * Removed entries stay in markers and polylines for inspection. These methods return fresh
         * filtered lists.
         */
        public List<FakeMarker> liveMarkers() { return markers.stream().filter(x -> !x.removed).collect(Collectors.toList()); }
        public List<FakePolyline> livePolylines() { return polylines.stream().filter(x -> !x.removed).collect(Collectors.toList()); }

        void postReady(com.google.android.gms.maps.internal.zzar callback) {
            // A RemoteException from the app's callback is rethrown unchecked, so it surfaces
            // while the looper runs.
            main.post(() -> { try { callback.zzb(delegate); } catch (android.os.RemoteException e) { throw new RuntimeException(e); } });
        }

        private Object onCall(Object proxy, Method m, Object[] a) throws Exception {
            String n = m.getName();
            switch (n) {
                case "getCameraPosition": return camera;
                // The camera changes synchronously, so getCameraPosition right after already shows
                // the move. Only the listeners wait for the looper.
                case "moveCamera": apply((IObjectWrapper) a[0]); fireCameraIdle(); return null;
                case "animateCamera": apply((IObjectWrapper) a[0]); fireCameraIdle(); return null;
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback": {
                    apply((IObjectWrapper) a[0]);
                    // Taking the last argument covers both overloads, with and without a duration.
                    // The finish task is posted before fireCameraIdle's task, so on idle it runs
                    // before the camera listeners.
                    com.google.android.gms.maps.internal.zzd cb = (com.google.android.gms.maps.internal.zzd) a[a.length - 1];
                    if (cb != null) main.post(() -> { try { cb.zzb(); } catch (Exception e) { throw new RuntimeException(e); } }); // onFinish
                    fireCameraIdle(); return null;
                }
                case "getProjection": return projection();
                case "getUiSettings": return uiSettings();
                // The FakeMarker itself is the marker delegate, so the app's Marker reads and
                // writes go straight to its fields.
                case "addMarker": { FakeMarker mk = new FakeMarker(this, (MarkerOptions) a[0]); markers.add(mk); return mk; }
                case "addPolyline": { FakePolyline pl = new FakePolyline((PolylineOptions) a[0]); polylines.add(pl); return pl; }
                case "addPolygon": case "addCircle": case "addGroundOverlay": case "addTileOverlay":
                    // These shapes are kept only as their options. The returned delegate is a
                    // do-nothing proxy of the method's return type, so its getters yield defaults.
                    otherShapes.add(a[0]); return proxy(m.getReturnType(), (pp, mm, aa) -> UNHANDLED);
                // Markers and polylines are flagged removed but stay listed, while other shapes
                // are dropped entirely.
                case "clear": markers.forEach(x -> x.removed = true); polylines.forEach(x -> x.removed = true); otherShapes.clear(); return null;
                case "setMapStyle": style = (MapStyleOptions) a[0]; return true;
                case "setMyLocationEnabled": myLocationEnabled = (Boolean) a[0]; return null;
                case "isMyLocationEnabled": return myLocationEnabled;
                case "setTrafficEnabled": trafficEnabled = (Boolean) a[0]; return null;
                case "isTrafficEnabled": return trafficEnabled;
                case "setBuildingsEnabled": buildingsEnabled = (Boolean) a[0]; return null;
                case "isBuildingsEnabled": return buildingsEnabled;
                case "setMapType": mapType = (Integer) a[0]; return null;
                case "getMapType": return mapType;
                // The same bounds that apply clamps zoom to.
                case "getMaxZoomLevel": return 21f;
                case "getMinZoomLevel": return 2f;
                // Expects exactly four Integer arguments.
                case "setPadding": for (int i = 0; i < 4; i++) padding[i] = (Integer) a[i]; return null;
                // Reports success without storing anything.
                case "setIndoorEnabled": return true;
                case "useViewLifecycleWhenInFragment": return false;
                case "getMapAsync": postReady((com.google.android.gms.maps.internal.zzar) a[0]); return null;
                default:
                    // Stores any one-argument setOn... setter, plus the info-window adapter and
                    // location source, under the method name. A later call replaces the earlier
                    // one, and a null argument stores null, which the event methods treat as no
                    // listener.
                    if ((n.startsWith("setOn") || n.equals("setInfoWindowAdapter") || n.equals("setLocationSource")) && a.length == 1) {
                        listeners.put(n, a[0]); return null;
                    }
                    return UNHANDLED;
            }
        }

        // ---- events a test can fire --------------------------------------------------------------------------
        /** Like a tap on the marker: the app's OnMarkerClickListener, then (unless consumed) the default behaviour. */
        public boolean clickMarker(FakeMarker marker) throws Exception {
            Object l = listeners.get("setOnMarkerClickListener");
            // When the listener returns true, nothing else happens. Otherwise the info window is
            // marked shown and the camera recentres on the marker at the current zoom, with tilt
            // and bearing reset to 0. This happens at once, and no idle event is posted.
            boolean consumed = l != null && ((com.google.android.gms.maps.internal.zzat) l).zzb(marker);
            if (!consumed) { marker.infoWindowShown = true; camera = new CameraPosition(marker.position, camera.zoom, 0f, 0f); }
            return consumed;
        }
        public void clickInfoWindow(FakeMarker marker) throws Exception {
            Object l = listeners.get("setOnInfoWindowClickListener");
            // Does nothing when the app has not set this listener; the same holds for clickMap.
            if (l != null) ((com.google.android.gms.maps.internal.zzad) l).zzb(marker);
        }
        public void clickMap(LatLng where) throws Exception {
            Object l = listeners.get("setOnMapClickListener");
            if (l != null) ((com.google.android.gms.maps.internal.zzal) l).zzb(where);
        }
        /** Posts OnCameraIdle (and the deprecated OnCameraChange) the way the map does after a camera move. */
        public void fireCameraIdle() {
            // Both listeners run in one posted task, change before idle, and read camera as it is
            // when the task runs, not when it was posted.
            main.post(() -> {
                try {
                    Object change = listeners.get("setOnCameraChangeListener");
                    if (change != null) ((com.google.android.gms.maps.internal.zzn) change).zzb(camera);
                    Object idle = listeners.get("setOnCameraIdleListener");
                    if (idle != null) ((com.google.android.gms.maps.internal.zzp) idle).zzb();
                } catch (android.os.RemoteException e) { throw new RuntimeException(e); }
            });
        }

        // ---- camera ------------------------------------------------------------------------------------------
        private void apply(IObjectWrapper w) {
            // The wrapper must hold a CameraOp from cameraUpdateFactory. Every op is recorded in
            // cameraOps, including kinds the switch ignores.
            CameraOp op = (CameraOp) ObjectWrapper.unwrap(w);
            cameraOps.add(op);
            Object[] a = op.args;
            LatLng target = camera.target; float zoom = camera.zoom;
            switch (op.kind) {
                // Used as given and returned early, so this position skips the zoom clamp below.
                case "newCameraPosition": camera = (CameraPosition) a[0]; return;
                case "newLatLng": target = (LatLng) a[0]; break;
                case "newLatLngZoom": target = (LatLng) a[0]; zoom = (Float) a[1]; break;
                // Targets the centre of the bounds and fits zoom to the view size less the padding
                // on each side.
                case "newLatLngBounds": { LatLngBounds b = (LatLngBounds) a[0]; target = b.getCenter(); zoom = fitZoom(b, width(), height(), (Integer) a[1]); break; }
                case "newLatLngBoundsWithSize": { LatLngBounds b = (LatLngBounds) a[0]; target = b.getCenter(); zoom = fitZoom(b, (Integer) a[1], (Integer) a[2], (Integer) a[3]); break; }
                case "zoomIn": zoom += 1; break;
                case "zoomOut": zoom -= 1; break;
                case "zoomTo": zoom = (Float) a[0]; break;
                case "zoomBy": case "zoomByWithFocus": zoom += (Float) a[0]; break;
                // The target is projected to the screen, shifted by the rounded pixel offsets and
                // projected back. Because toScreen centres on camera.target, the start point is
                // the view centre.
                case "scrollBy": { Point c = toScreen(target); target = fromScreen(new Point(c.x + Math.round((Float) a[0]), c.y + Math.round((Float) a[1]))); break; }
                default: break;
            }
            // Zoom is clamped to [2, 21], so zoomIn at 21 stays 21. Tilt and bearing carry over
            // unchanged.
            camera = new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)), camera.tilt, camera.bearing);
        }

        // ---- Web-Mercator projection over the map view's size (or the display's, before layout) ----------------
        int width() { return view != null && view.getWidth() > 0 ? view.getWidth() : dm().widthPixels; }
        /**
         * The view's size is used once it has been laid out; before that, the display size stands
         * in.
         */
        int height() { return view != null && view.getHeight() > 0 ? view.getHeight() : dm().heightPixels; }
        private DisplayMetrics dm() { return android.content.res.Resources.getSystem().getDisplayMetrics(); }
        /**
         * World width in pixels is 256 density-scaled pixels times 2^zoom. For example, density 1
         * at zoom 2 gives 1024.
         */
        private double worldPx(float zoom) { return 256 * dm().density * Math.pow(2, zoom); }
        /**
         * Maps longitude -180..180 onto 0..1.
         */
        private static double mx(double lng) { return (lng + 180) / 360; }
        /**
         * Mercator y, normalised so the equator is 0.5 and north gives smaller values, matching
         * screen y growing downward.
         */
        private static double my(double lat) { double s = Math.sin(Math.toRadians(lat)); return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI); }
        Point toScreen(LatLng ll) {
            double w = worldPx(camera.zoom);
            // The offset from the camera target is scaled by the world width and shifted by half
            // the view, so the target itself lands at (width/2, height/2).
            return new Point((int) Math.round((mx(ll.longitude) - mx(camera.target.longitude)) * w + width() / 2.0),
                             (int) Math.round((my(ll.latitude) - my(camera.target.latitude)) * w + height() / 2.0));
        }
        LatLng fromScreen(Point p) {
            double w = worldPx(camera.zoom);
            // Inverts toScreen. The pixel offset divided by the world width is added to the
            // target's normalised coordinates, then atan(sinh(π(1−2y))) turns y back into latitude
            // (y = 0.5 gives 0). Longitude is not wrapped past ±180.
            double x = mx(camera.target.longitude) + (p.x - width() / 2.0) / w, y = my(camera.target.latitude) + (p.y - height() / 2.0) / w;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            return new LatLng(lat, x * 360 - 180);
        }
        private float fitZoom(LatLngBounds b, int w, int h, int pad) {
            double dx = Math.abs(mx(b.northeast.longitude) - mx(b.southwest.longitude)), dy = Math.abs(my(b.southwest.latitude) - my(b.northeast.latitude));
            // Each axis gives the zoom at which the span fills the free pixels: log2(free /
            // (256·density·span)). The smaller of the two makes both fit. Math.max(1, …) keeps the
            // log finite when padding exceeds the size, and 1e-9 covers single-point bounds. For
            // example, density 1, w = 1280, pad 0 and dx = 0.25 give log2(20) ≈ 4.32.
            double zx = Math.log(Math.max(1, w - 2 * pad) / (256 * dm().density * Math.max(dx, 1e-9))) / Math.log(2);
            double zy = Math.log(Math.max(1, h - 2 * pad) / (256 * dm().density * Math.max(dy, 1e-9))) / Math.log(2);
            return (float) Math.min(zx, zy);
        }
        private Object projection() {
            return proxy(IProjectionDelegate.class, (p, m, a) -> {
                switch (m.getName()) {
                    case "toScreenLocation": return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
                    case "fromScreenLocation": return fromScreen((Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                    case "getVisibleRegion": {
                        int w = width(), h = height();
                        // Near corners are the bottom screen row (y = h) and far corners the top
                        // row (y = 0). The bounds run from near-left as southwest to far-right as
                        // northeast.
                        LatLng nl = fromScreen(new Point(0, h)), nr = fromScreen(new Point(w, h)), fl = fromScreen(new Point(0, 0)), fr = fromScreen(new Point(w, 0));
                        return new VisibleRegion(nl, nr, fl, fr, new LatLngBounds(nl, fr));
                    }
                    default: return UNHANDLED;
                }
            });
        }
        private Object uiSettings() {
            return proxy(IUiSettingsDelegate.class, (p, m, a) -> {
                String n = m.getName();
                // Setters store under the name without "set", such as "ZoomControlsEnabled", and
                // take one boolean. Getters strip "is" to read the same key. Unset keys read true,
                // except zoom controls and the my-location button.
                if (n.startsWith("set")) { ui.put(n.substring(3), (Boolean) a[0]); return null; }
                if (n.startsWith("is")) return ui.getOrDefault(n.substring(2), !n.equals("isZoomControlsEnabled") && !n.equals("isMyLocationButtonEnabled"));
                return UNHANDLED;
            });
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    /** Marker delegate (obfuscated IMarkerDelegate = internal.maps.zzx in 18.0.2; method meaning from Marker's bytecode). */
    public static final class FakeMarker implements com.google.android.gms.internal.maps.zzx {
        /**
         * Shared by every marker and never reset by install or uninstall, so ids such as "m0" and
         * "m1" keep rising across tests.
         */
        private static int next;
        public final FakeMap map; public final MarkerOptions options; public final String id = "m" + (next++);
        public LatLng position; public String title, snippet; public float alpha, rotation, zIndex, anchorU, anchorV;
        public boolean visible, draggable, flat, infoWindowShown, removed;
        /**
         * tag starts as a wrapper around null, so tagValue returns null until the app sets a tag.
         * icon stays null when the options carry no icon.
         */
        public IObjectWrapper tag = ObjectWrapper.wrap(null), icon;
        FakeMarker(FakeMap map, MarkerOptions o) {
            this.map = map; options = o; position = o.getPosition(); title = o.getTitle(); snippet = o.getSnippet();
            alpha = o.getAlpha(); rotation = o.getRotation(); zIndex = o.getZIndex(); visible = o.isVisible();
            draggable = o.isDraggable(); flat = o.isFlat(); anchorU = o.getAnchorU(); anchorV = o.getAnchorV();
            // Keeps the wrapper taken from the options' descriptor so that iconValue can unwrap
            // the Icon the fake factory produced.
            icon = o.getIcon() == null ? null : o.getIcon().zza();
        }
        /** The app's Marker.getTag() value. */
        public Object tagValue() { return ObjectWrapper.unwrap(tag); }
        /** What BitmapDescriptorFactory produced for this marker's icon, or null for the default icon. */
        public Icon iconValue() { return icon == null ? null : (Icon) ObjectWrapper.unwrap(icon); }
        @Override public String toString() { return "Marker[" + id + " " + title + " @" + position + (removed ? " removed" : "") + "]"; }

        @Override public float zzd() { return alpha; }
        @Override public float zze() { return rotation; }
        @Override public float zzf() { return zIndex; }
        /**
         * An identity hash, consistent with zzC comparing by reference.
         */
        @Override public int zzg() { return System.identityHashCode(this); }
        @Override public IObjectWrapper zzh() { return tag; }
        @Override public LatLng zzi() { return position; }
        @Override public String zzj() { return id; }
        @Override public String zzk() { return snippet; }
        @Override public String zzl() { return title; }
        @Override public void zzm() { infoWindowShown = false; }
        /**
         * Only flags the marker; it stays in map.markers.
         */
        @Override public void zzn() { removed = true; }
        @Override public void zzo(float v) { alpha = v; }
        @Override public void zzp(float u, float v) { anchorU = u; anchorV = v; }
        @Override public void zzq(boolean v) { draggable = v; }
        @Override public void zzr(boolean v) { flat = v; }
        @Override public void zzs(IObjectWrapper v) { icon = v; }
        /**
         * Accepts both floats and stores nothing.
         */
        @Override public void zzt(float u, float v) { }
        @Override public void zzu(LatLng v) { position = v; }
        @Override public void zzv(float v) { rotation = v; }
        @Override public void zzw(String v) { snippet = v; }
        @Override public void zzx(IObjectWrapper v) { tag = v; }
        @Override public void zzy(String v) { title = v; }
        @Override public void zzz(boolean v) { visible = v; }
        @Override public void zzA(float v) { zIndex = v; }
        @Override public void zzB() { infoWindowShown = true; }
        @Override public boolean zzC(com.google.android.gms.internal.maps.zzx other) { return other == this; }
        @Override public boolean zzD() { return draggable; }
        @Override public boolean zzE() { return flat; }
        @Override public boolean zzF() { return infoWindowShown; }
        @Override public boolean zzG() { return visible; }
        @Override public IBinder asBinder() { return null; }
    }

    /** Polyline delegate (obfuscated IPolylineDelegate = internal.maps.zzad in 18.0.2). */
    public static final class FakePolyline implements com.google.android.gms.internal.maps.zzad {
        /**
         * A static counter like FakeMarker's, giving ids "pl0", "pl1" and so on that are never
         * reset.
         */
        private static int next;
        public final PolylineOptions options; public final String id = "pl" + (next++);
        public List<LatLng> points; public List<PatternItem> pattern; public float width, zIndex;
        public int color, jointType; public boolean clickable, geodesic, visible, removed;
        public Cap startCap, endCap; public IObjectWrapper tag = ObjectWrapper.wrap(null);
        FakePolyline(PolylineOptions o) {
            // The points are copied, so later edits to the options' list do not show here. The
            // pattern is stored as returned.
            options = o; points = new ArrayList<>(o.getPoints()); pattern = o.getPattern(); width = o.getWidth(); zIndex = o.getZIndex();
            color = o.getColor(); jointType = o.getJointType(); clickable = o.isClickable(); geodesic = o.isGeodesic(); visible = o.isVisible();
            startCap = o.getStartCap(); endCap = o.getEndCap();
        }
        public Object tagValue() { return ObjectWrapper.unwrap(tag); }
        @Override public String toString() { return "Polyline[" + id + " " + points + (removed ? " removed" : "") + "]"; }
        @Override public float zzd() { return width; }
        @Override public float zze() { return zIndex; }
        @Override public int zzf() { return color; }
        @Override public int zzg() { return jointType; }
        @Override public int zzh() { return System.identityHashCode(this); }
        @Override public IObjectWrapper zzi() { return tag; }
        @Override public Cap zzj() { return endCap; }
        @Override public Cap zzk() { return startCap; }
        @Override public String zzl() { return id; }
        @Override public List<PatternItem> zzm() { return pattern; }
        @Override public List<LatLng> zzn() { return points; }
        @Override public void zzo() { removed = true; }
        @Override public void zzp(boolean v) { clickable = v; }
        @Override public void zzq(int v) { color = v; }
        @Override public void zzr(Cap v) { endCap = v; }
        @Override public void zzs(boolean v) { geodesic = v; }
        @Override public void zzt(int v) { jointType = v; }
        @Override public void zzu(List<PatternItem> v) { pattern = v; }
        /**
         * Copies the incoming list, as the constructor does.
         */
        @Override public void zzv(List<LatLng> v) { points = new ArrayList<>(v); }
        @Override public void zzw(Cap v) { startCap = v; }
        @Override public void zzx(IObjectWrapper v) { tag = v; }
        @Override public void zzy(boolean v) { visible = v; }
        @Override public void zzz(float v) { width = v; }
        @Override public void zzA(float v) { zIndex = v; }
        @Override public boolean zzB(com.google.android.gms.internal.maps.zzad other) { return other == this; }
        @Override public boolean zzC() { return clickable; }
        @Override public boolean zzD() { return geodesic; }
        @Override public boolean zzE() { return visible; }
        @Override public IBinder asBinder() { return null; }
    }

    // ---------------------------------------------------------------------------------------------------------
    interface Handler3 { Object handle(Object proxy, Method m, Object[] args) throws Exception; }

    /** A Proxy of a Binder interface: Object methods by identity, unhandled calls return harmless defaults. */
    static Object proxy(Class<?> type, Handler3 h) {
        // Object methods are answered here and never reach the handler. equals compares identity,
        // hashCode is the identity hash, and toString is "Fake" plus the type name.
        InvocationHandler ih = (p, m, a) -> {
            Object[] args = a == null ? new Object[0] : a;
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == args[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return "Fake" + type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(p));
                }
            }
            // asBinder always returns null, before the handler sees the call.
            if (m.getName().equals("asBinder")) return null;
            // The handler always gets a non-null array, empty for a no-argument call, so handlers
            // may read a.length.
            Object r = h.handle(p, m, args);
            // Only the sentinel is replaced. Any other result, including null, is returned as it
            // is.
            return r == UNHANDLED ? defaultValue(m.getReturnType()) : r;
        };
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, ih);
    }

    /**
     * Primitive return types get zero or false, because a null result for them would fail on
     * unboxing. An IObjectWrapper gets an empty wrapper. Any other Binder interface gets a fresh
     * proxy that answers everything with these same defaults, built only when such a call happens.
     * Other reference types get null.
     */
    static Object defaultValue(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        if (t == IObjectWrapper.class) return ObjectWrapper.wrap(null);
        if (t.isInterface() && IInterface.class.isAssignableFrom(t)) return proxy(t, (p, m, a) -> UNHANDLED);
        return null;
    }
}
