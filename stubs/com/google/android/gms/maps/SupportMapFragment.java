// Stand-in for the Google Maps SDK's SupportMapFragment: the real one needs the Google Play
// services app, which this host lacks. It owns one stand-in GoogleMap and shows it as a plain
// surface built in code: a line with the camera, a row per marker (tap = marker tap) and a row
// per polyline. A tap on the surface is a map click and a long press a map long click, both at
// the camera target. The surface redraws whenever the map changes.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.Locale;

public class SupportMapFragment extends Fragment {

    private static final int SURFACE_COLOR = 0xFFF1EFE8;
    private static final int MARKER_ROW_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xFF212121;

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout surface;

    public SupportMapFragment() {
    }

    /** Hands the map to the callback on the main thread, after the current message. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new LinearLayout(inflater.getContext());
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setBackgroundColor(SURFACE_COLOR);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleMap.OnMapClickListener listener = map.mapClickListener();
                if (listener != null) {
                    listener.onMapClick(map.camera().target);
                }
            }
        });
        surface.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                GoogleMap.OnMapLongClickListener listener = map.mapLongClickListener();
                if (listener == null) {
                    return false;
                }
                listener.onMapLongClick(map.camera().target);
                return true;
            }
        });
        map.setChangeListener(new Runnable() {
            @Override
            public void run() {
                // The real map must be used on the main thread; this one may change on any thread,
                // so redraws are moved there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    redraw();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            redraw();
                        }
                    });
                }
            }
        });
        redraw();
        return surface;
    }

    @Override
    public void onDestroyView() {
        map.setChangeListener(null);
        surface = null;
        super.onDestroyView();
    }

    private void redraw() {
        if (surface == null) {
            return;
        }
        Context context = surface.getContext();
        surface.removeAllViews();

        CameraPosition camera = map.camera();
        TextView cameraLine = row(context, String.format(Locale.US, "camera: %.6f,%.6f zoom %.1f",
                camera.target.latitude, camera.target.longitude, camera.zoom));
        cameraLine.setTypeface(Typeface.DEFAULT_BOLD);
        surface.addView(cameraLine);

        for (final Marker marker : map.markers()) {
            String title = marker.getTitle() != null ? marker.getTitle() : "(marker)";
            TextView markerRow = row(context, title);
            markerRow.setBackgroundColor(MARKER_ROW_COLOR);
            if (marker.isInfoWindowShown()) {
                markerRow.setTypeface(Typeface.DEFAULT_BOLD);
            }
            markerRow.setTag(marker);
            markerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMarkerTapped(marker);
                }
            });
            surface.addView(markerRow);
        }

        for (Polyline polyline : map.polylines()) {
            surface.addView(row(context, "route: " + polyline.getPoints().size() + " points"));
        }
    }

    /** A listener returning false (or none) gets the default: info window and camera on the marker. */
    private void onMarkerTapped(Marker marker) {
        GoogleMap.OnMarkerClickListener listener = map.markerClickListener();
        boolean consumed = listener != null && listener.onMarkerClick(marker);
        if (!consumed && map.hasMarker(marker)) {
            marker.showInfoWindow();
            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    private static TextView row(Context context, String text) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(TEXT_COLOR);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = padding / 4;
        view.setLayoutParams(params);
        return view;
    }
}
