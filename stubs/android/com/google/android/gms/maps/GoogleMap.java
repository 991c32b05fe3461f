// Stand-in for the maps service's map (an outside service): keeps the markers, the camera and the
// click listener, and passes a tap on its fragment's view to the listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraPosition camera;
    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A tap on the plain map view: the point under it is taken as the camera's target. */
    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(camera != null ? camera.target : new LatLng(0, 0));
        }
    }
}
