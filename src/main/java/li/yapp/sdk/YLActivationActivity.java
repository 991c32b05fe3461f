/*
 * Takes an email and password, passes them to YLActivationCenter and reacts through its delegate
 * callbacks. A successful authorization stores the email and opens the app list with the returned
 * feed. An error shows a dialog. When the app list comes back with RESULT_OK, that result is
 * passed up and this screen closes.
 */
package li.yapp.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.delegate.YLActivationCenterDelegate;
import li.yapp.sdk.model.YLActivationCenter;

import org.json.JSONObject;

/**
 * Signs in with email and password, then lists the user's apps in YLActivationAppActivity. An
 * activated app closes this screen with RESULT_OK.
 */
public class YLActivationActivity extends YLActivity implements YLActivationCenterDelegate {
	private EditText textEmail;
	private EditText textPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		textEmail = (EditText) findViewById(R.id.textEmail);
		textPassword = (EditText) findViewById(R.id.textPassword);
		// Fills in the email stored by the last successful authorization.
		textEmail.setText(YLDefaultManager.getEmail(this));
	}

	public void login(View view) {
		YLActivationCenter center = YLActivationCenter.defaultCenter(this);
		// The delegate is set before the request, so the center's callbacks reach this activity.
		center.delegate = this;
		center.authorizeWithEmail(textEmail.getText().toString(), textPassword.getText().toString());
	}

	@Override
	public void activationCenterDidFinishAuthorizing(YLActivationCenter activationCenter, JSONObject object) {
		// The email is saved only after authorization succeeds, so an address that failed is not
		// remembered.
		YLDefaultManager.setEmail(this, textEmail.getText().toString());
		Intent intent = new Intent(this, YLActivationAppActivity.class);
		intent.putExtra("atomFeed", object.toString());
		// Request code 0 is never checked; onActivityResult acts on any RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	public void activationCenterDidFinishActivating(YLActivationCenter activationCenter, JSONObject object) {
	}

	@Override
	public void activationCenterDidError(YLActivationCenter activationCenter, Throwable error) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setMessage(error.getLocalizedMessage())
				.setPositiveButton(getString(R.string.close), null)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
