/*
 * Handles geofence events from the location client. On an enter transition, each triggering
 * geofence is matched to its feed entry by request id. The entry's summary is posted as a
 * notification if at least a day has passed since that entry id last notified, and the new time is
 * recorded. Errors and location-service failures are logged, and the intent is dropped.
 */
package li.yapp.sdk.model;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.List;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLDefaultManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class YLGeoFenceIntentService extends IntentService {

    private static final String TAG = "YLGeoFenceIntentService";
    public YLGeoFenceIntentService() {
        super("YLGeoFenceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Taken once, so the comparison and the stored time use the same value.
        final long unixtime = System.currentTimeMillis();
        try {
            // １日のミリ秒
            final int DAYTIME = 24 * 60 * 60 * 1000;

            // An error intent only logs its code; no notification is posted.
            if (LocationClient.hasError(intent)) {
                int errorCode = LocationClient.getErrorCode(intent);
                Log.e(TAG, "Location Services error: " +
                Integer.toString(errorCode));
            } else {
                List<Geofence> trigger = LocationClient.getTriggeringGeofences(intent);
                if (trigger == null) {
                    Log.e(TAG, "onHandleIntent end. trigger is null");
                    return;
                }
                Bundle bundle = intent.getExtras();
                // The entries JSON placed in the intent by YLGeoFence.requestUpdate.
                JSONArray entries = new JSONArray(bundle.getString("entries"));
                int transitionType = LocationClient.getGeofenceTransition(intent);
                if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    // notify at most once a day per geofence
                    for (Geofence geofence : trigger) {
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject entry = entries.getJSONObject(i);
                            // The request id is the entry id and "#" with the term's index.
                            String id = geofence.getRequestId();
                            // The part before the last '#' is the entry id; for example, "g1#0"
                            // gives "g1", and "a#b#2" gives "a#b".
                            if (entry.getString("id").equals(id.substring(0, id.lastIndexOf('#')))) {
                                // The stored time is parsed as a long, so a non-numeric value
                                // throws into the outer catch and ends handling of the whole
                                // intent.
                                long lastTime = Long.parseLong(
                                        YLDefaultManager.getLastGeoFenceTime(this, entry.getString("id"))
                                        );
                                // For example, a lastTime of 1,000 and a current time of
                                // 86,401,000 gives 1,000 + 86,400,000 = 86,401,000, which is not
                                // later than now, so the notification is posted.
                                if ((lastTime + DAYTIME) <= unixtime){
                                    YLDefaultManager.setLastGeoFenceTime(this, entry.getString("id"), Long.toString(unixtime));
                                    YLApplication.notifyMessage(getApplication(), entry.getString("summary"));
                                    break;
                                }else{
                                    // A matched entry still within its one-day window is not
                                    // posted again; the next triggered geofence is checked.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception exception){
            Log.e(TAG, exception.getMessage());
        }
    }
}
