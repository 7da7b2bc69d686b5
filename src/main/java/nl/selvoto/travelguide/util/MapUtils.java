/*
 * Adds route polylines and stop markers to a map and turns drawables into bitmaps. drawStops takes
 * back the list it returned last time. It reuses markers that stand on a wanted position, adds the
 * missing ones and removes the rest, so repeated redraws do not pile up markers.
 */
package nl.selvoto.travelguide.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.fragment.MapImplementation;

/**
 * Drawing helpers for route lines and stop markers on the map.
 */
public final class MapUtils {

    /**
     * Converted through PixDip on each call, so the line has about the same thickness on every
     * screen density.
     */
    private static final float LINE_WIDTH_DIP = 4f;

    private MapUtils() {
    }

    /**
     * Draws one route line. Colours without alpha bits (a feed's "RRGGBB" parsed as hex) are made
     * opaque, so they are not invisible.
     */
    public static Polyline drawPolyline(Activity activity, GoogleMap map, List<LatLng> points, boolean dotted, int color) {
        // OR-ing in 0xff000000 sets alpha to 255: 0x00336699 becomes 0xff336699, and a colour that
        // already carries some alpha is drawn fully opaque too.
        PolylineOptions options = new PolylineOptions()
                .addAll(points)
                .color(color | 0xff000000)
                .width(PixDip.dipToPixel(LINE_WIDTH_DIP, activity.getResources()));
        if (dotted) {
            // Dash and gap lengths are in pixels, not dips.
            options.pattern(Arrays.<PatternItem>asList(new Dash(20), new Gap(10)));
        }
        return map.addPolyline(options);
    }

    /**
     * Renders the drawable at its intrinsic size (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's existing bitmap is returned as is, with no drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, and createBitmap rejects sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints inside its bounds, so they are set to the whole canvas first.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows one marker per stop, tagged with its Stop so a popup click can open it. Markers of
     * previous that stand on a stop's position are kept (an open info window stays open when this
     * runs again after a camera move); the others are removed. With withTitle the marker carries
     * the stop name as its info-window title.
     */
    public static List<Marker> drawStops(Resources res, MapImplementation map, List<Stop> stops, boolean withTitle, List<Marker> previous) {
        // Working on a copy leaves the caller's list unchanged; a reused marker is taken out of
        // it, so it serves one stop only and two stops on one spot get two markers.
        List<Marker> old = new ArrayList<>(previous);
        List<Marker> markers = new ArrayList<>();
        Bitmap icon = null;
        for (Stop stop : stops) {
            LatLng position = new LatLng(stop.getLat(), stop.getLng());
            Marker marker = null;
            for (Marker m : old) {
                // Positions must be exactly equal; a stop that moved by any amount gets a new
                // marker.
                if (m.getPosition().equals(position)) {
                    marker = m;
                    break;
                }
            }
            if (marker != null) {
                old.remove(marker);
            } else {
                // Decoded once per call, and only when some stop needs a new marker.
                if (icon == null) {
                    icon = BitmapFactory.decodeResource(res, R.drawable.ic_map_stop);
                }
                marker = map.addMarker(position, icon, withTitle ? stop.getName() : null, 0.5f, 0.5f, withTitle);
                // When no marker comes back, the stop is skipped and left out of the returned
                // list.
                if (marker == null) {
                    continue;
                }
            }
            // The tag is set again on a reused marker, so it always points to the current Stop
            // object.
            marker.setTag(stop);
            markers.add(marker);
        }
        // Markers left here matched no stop and come off the map.
        for (Marker m : old) {
            m.remove();
        }
        return markers;
    }
}
