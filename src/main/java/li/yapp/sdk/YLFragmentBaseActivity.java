/*
 * Opens a root fragment under a drawn action bar. It passes the intent extras on unchanged and
 * shows the entry's title when the "entry" JSON has one.
 */
package li.yapp.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import li.yapp.sdk.fragment.YLRootFragment;
import li.yapp.sdk.view.YLActionBar;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONException;
import org.json.JSONObject;

public class YLFragmentBaseActivity extends YLFragmentActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already requested no title, which must come before setContentView.
        setContentView(R.layout.activity_fragment);
        
        // start draw navigation bar.
        navigationBar = new YLActionBar(this);
        // The bar must exist before setNavigationTitle is called below.
        navigationBar.draw();
        // end.
        YLCustomView.customActivityView( this );
        
        YLRootFragment fragment = new YLRootFragment();
        Bundle arguments = getIntent().getExtras();

        try {
			JSONObject entry = new JSONObject(arguments.getString("entry"));
			if(entry.has("title")) {
                setNavigationTitle(entry.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // A malformed entry only loses the title; the fragment is still added.
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
}
