/*
 * Handles push messaging. On registration it reports the device token to the host named by the
 * gcm_host string resource. On each incoming message it passes the message text to the
 * application, which shows it to the user.
 */
package li.yapp.appEB5A04C2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLAPIClient;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Sender id handed to the base service constructor.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {

		YLAPIClient client = new YLAPIClient(getApplicationContext());

		RequestParams params = new RequestParams();
        params.put("token", registrationId);
        // The token travels as the token query parameter, because the request is sent with get.
        String url = String.format("https://%s/api/device/register",context.getString(R.string.gcm_host));

		client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, String content) {
			}

			public void onFailure(Throwable error, String content) {
				error.printStackTrace();
			};

			@Override
			public void onFinish() {
			}
		});
	}

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

	@Override
    public void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The message text comes from the message extra of the delivered intent.
		String message = intent.getStringExtra("message");

		YLApplication.notifyMessage(context, message);
		Log.i("message:", message);

	}

}
