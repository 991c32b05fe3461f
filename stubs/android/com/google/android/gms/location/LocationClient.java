// Stand-in for the location services' client (a device service): connects at once, keeps the
// geofences it is given (as the services do, one per request id: a later one replaces an earlier
// one of the same id) and, where the device's last known location (the platform's
// LocationManager) lies inside some, sends their PendingIntent as an enter transition.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LocationClient {
    private static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_ERROR = "gms_error_code";

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

    /**
     * failedListener is ignored, as this stub never fails to connect; the library's client reports
     * failures to it.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * Calls onConnected at once on the caller's thread, while the library's client connects and
     * calls back later.
     */
    public void connect() {
        callbacks.onConnected(null);
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
            OnAddGeofencesResultListener listener) {
        String[] ids = new String[geofences.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = geofences.get(i).requestId;
        }
        // Reports status 0 for every id at once; the library answers later and can reject a
        // request.
        listener.onAddGeofencesResult(0, ids);

        // Enter is judged once, from the location at the time of adding; the library keeps
        // watching and reports later transitions too.
        Location here = lastKnownLocation();
        if (here == null) {
            return;
        }
        LinkedHashMap<String, Geofence> kept = new LinkedHashMap<String, Geofence>();
        for (Geofence geofence : geofences) {
            kept.put(geofence.requestId, geofence);
        }
        ArrayList<String> entered = new ArrayList<String>();
        for (Geofence geofence : kept.values()) {
            float[] distance = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    geofence.latitude, geofence.longitude, distance);
            if ((geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0
                    && distance[0] <= geofence.radius) {
                entered.add(geofence.requestId);
            }
        }
        if (entered.isEmpty()) {
            return;
        }
        Intent fillIn = new Intent();
        fillIn.putStringArrayListExtra(EXTRA_IDS, entered);
        fillIn.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.e("LocationClient", "geofence intent canceled", e);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(false)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    public static boolean hasError(Intent intent) {
        return intent.hasExtra(EXTRA_ERROR);
    }

    public static int getErrorCode(Intent intent) {
        return intent.getIntExtra(EXTRA_ERROR, -1);
    }

    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
        if (ids == null) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<Geofence>();
        for (String id : ids) {
            geofences.add(new Geofence.Builder().setRequestId(id).build());
        }
        return geofences;
    }

    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }
}
