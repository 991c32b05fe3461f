/*
 * Registers device geofences from a notification feed. startGeoFence fetches the feed, falling
 * back to the copy cached before the request, and connectGeoFence keeps its entries and makes sure
 * a location client is connected. onConnected then calls requestUpdate, which turns each category
 * term into a circular enter-geofence. The geofences point at YLGeoFenceIntentService through a
 * PendingIntent that carries the whole entries JSON. The entries field is the state shared across
 * these steps, and it must be set before the connection completes.
 */
package li.yapp.sdk.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YLGeoFence implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnAddGeofencesResultListener {

    private Context context;
    private LocationClient locationClient = null;
    /**
     * Replaced on each connectGeoFence call and read later by onConnected and requestUpdate.
     */
    private JSONArray entries;
    /**
     * A single shared instance; getInstance rebinds the context on every call.
     */
    private static YLGeoFence instance;

    public YLGeoFence(Context context){
        this.context = context;
        instance = this;
    }
    public static YLGeoFence getInstance(Context context){
        if(instance == null){
            instance = new YLGeoFence(context);
        }
        instance.context = context;
        return instance;
    }

    public void startGeoFence(){
        final YLAPIClient client = new YLAPIClient(context);
        RequestParams params = new RequestParams();
        final String uriString = YLAPIClient.getAbsoluteUrl(context, "api/notification/geolocation");
        // On failure this snapshot is used even when it is empty; an empty string fails to parse
        // in connectGeoFence, so nothing is registered.
        final String content = client.fetchCache(uriString);
        client.get(uriString, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                client.storeCache(uriString,response);
                connectGeoFence(response);
            }
            @Override
            public void onFailure(Throwable e, String response) {
                e.printStackTrace();
                // ネットワークに接続できなかった場合はキャッシュを使う
                connectGeoFence(content);
            }
        });

    }

    private void connectGeoFence(String response){
        try {
            JSONObject feed = new JSONObject(response).getJSONObject("feed");
            // Set before connecting, because onConnected reads it once the connection is made.
            entries = feed.getJSONArray("entry");
            // The location client is created and connected only once; later calls register the
            // new entries on it.
            if(locationClient == null){
                locationClient = new LocationClient(context, this, this);
                locationClient.connect();
            }else{
                // onConnected ignores its bundle, so null is passed here.
                onConnected(null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // An empty entry list registers nothing.
        if(entries.length() >0){
            requestUpdate();
        }
    }

    @Override
    public void onDisconnected() {

    }

    private void requestUpdate(){
        List<Geofence> geofenceList = new ArrayList<Geofence>();

        for(int i = 0; i < entries.length(); i++){
            try {
                JSONObject entry = entries.getJSONObject(i);
                JSONArray categoryList = entry.getJSONArray("category");
                for(int j = 0; j < categoryList.length();j++){
                    // Each category term gives one geofence. Geofences of one request id replace
                    // each other, so each takes the entry id and the term's index ("g1#0").
                    String term = categoryList.getJSONObject(j).getString("_term");

                    // term format: "geo:<lat>,<lng>;u=<radius>"
                    String [] options = term.split("geo:")[1].split(";u=");
                    // For example, "geo:1.5,2.5;u=100" gives options ["1.5,2.5", "100"], location
                    // ["1.5", "2.5"] and radius 100.
                    String [] location = options[0].split(",");
                    float radius = Float.parseFloat(options[1]);
                    // Each geofence fires only on entering, and an expiration of -1
                    // (Geofence.NEVER_EXPIRE) keeps it until it is removed.
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(entry.getString("id") + "#" + j)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .setCircularRegion(
                                    Float.parseFloat(location[0]),
                                    Float.parseFloat(location[1]),
                                    radius
                            )
                            .setExpirationDuration(-1)
                            .build();
                    geofenceList.add(geofence);

                }
            } catch (Exception e) {
                // A term not of the form above (no "geo:" or ";u=", or no numbers) skips the rest
                // of its entry; the other entries are still registered.
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, YLGeoFenceIntentService.class);
        // The service receives the whole feed, so it can map a request id back to its entry's
        // summary without another fetch.
        intent.putExtra("entries", entries.toString());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest entries.
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
        // The client must be connected here, which holds because this is reached only through
        // onConnected.
        locationClient.addGeofences(geofenceList, pendingIntent, this);
    }
}
