/*
 * Provides a shared activation object that records a context and a delegate, then contacts the API
 * on their behalf. activateWithActivationCode stores the code, fetches the tab bar JSON, caches
 * it, and passes the parsed result to the delegate and to a local broadcast. When the request
 * fails, it uses the cache read before the request, or shows an error dialog if there is none.
 * authorizeWithEmail posts the credentials and reports either the parsed reply or the error to the
 * delegate.
 */
package li.yapp.sdk.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.delegate.YLActivationCenterDelegate;

import org.json.JSONObject;

public class YLActivationCenter {

    private static final String TAG = "YLActivationCenter";
    /**
     * A single shared instance; the public constructor also overwrites it, so calling new replaces
     * the object that defaultCenter returns.
     */
    private static YLActivationCenter instance = null;
    /**
     * defaultCenter clears this on every call, so set the delegate after each defaultCenter call.
     * The callbacks read it when the reply arrives, not when the request starts.
     */
    public YLActivationCenterDelegate delegate = null;

    private Context context;

    public YLActivationCenter() {
        instance = this;
    }

    /**
     * Rebinds the context on every call, so later requests and dialogs use the most recent
     * caller's context.
     */
    public static YLActivationCenter defaultCenter(Context context) {
        if (instance == null) {
            instance = new YLActivationCenter();
        }
        instance.context = context;
        instance.delegate = null;
        return instance;
    }

    /**
     * The broadcast is sent even when no delegate is set; a parse failure skips both the delegate
     * and the broadcast.
     */
    private void refreshViewWithData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (delegate != null) {
                delegate.activationCenterDidFinishActivating(this, obj);
            }
            Intent localIntent = new Intent("YLActivationCenterDidFinishActivatingNotification");
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public void activateWithActivationCode(String activationCode) {

        // store activation code
        YLDefaultManager.setActivationCode(context, activationCode);

        // request
        Log.i(TAG, String.format("activate with code [%s]", activationCode));
        // The code was stored first because this client's constructor reads it for the user agent,
        // and the cache file name is built from it too.
        final YLAPIClient client = new YLAPIClient(context);
        final RequestParams params = new RequestParams();
        final String uriString = YLAPIClient.getAbsoluteUrl(context, "api/tabbar");
        // Read before the request starts; onFailure uses this snapshot rather than reading the
        // cache again.
        final String content = client.fetchCache(uriString);
        client.get(uriString, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                client.storeCache(uriString, response);
                refreshViewWithData(response);
            }
            @Override
            public void onFailure(Throwable e, String response) {
                if (!content.equals("")) {
                    YLActivationCenter.this.refreshViewWithData(content);
                } else {
                    // ダイアログ表示
                    e.printStackTrace();
                    // The stored context must be able to host a dialog, such as an Activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.network_error));
                    builder.setMessage(e.getLocalizedMessage());
                    builder.setPositiveButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    public void authorizeWithEmail(String email, String password) {
        // If either value is null, nothing is sent and the delegate is never called.
        if ((email != null)&&(password != null)) {
            final RequestParams params = new RequestParams();
            params.put("email", email);
            params.put("password", password);
            final YLAPIClient client = new YLAPIClient(context);
            final String absoluteUrlString = YLAPIClient.getAbsoluteUrl(context, "api/app");
            final YLActivationCenter center = this;
            client.post(absoluteUrlString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // A reply that is not JSON goes to activationCenterDidError instead of the
                    // authorizing callback.
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (delegate != null) {
                            delegate.activationCenterDidFinishAuthorizing(center, obj);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (delegate != null) {
                            delegate.activationCenterDidError(center, exception);
                        }
                    }
                }
                @Override
                public void onFailure(Throwable e, String response) {
                    Log.d(TAG,"failor");
                    e.printStackTrace();
                    if (delegate != null) {
                        delegate.activationCenterDidError(center, e);
                    }
                }
            });
        }
    }
}
