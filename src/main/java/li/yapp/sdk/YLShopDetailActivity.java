/*
 * Shows the detail page for one shop entry, passed as a JSON string under the entry extra. The
 * page holds a title, image, postal code, address, opening hours, holidays, access and a free
 * message, and each row is hidden when its value is empty. Address fields come from the entry's
 * category list, keyed by the query part of each category's scheme URI. Links in the entry drive
 * the rest: a geo link places a map marker that opens an external map on tap, and mailto, tel and
 * http links reveal and enable the matching toolbar button. The refresh menu item and a local
 * reload broadcast, received only while resumed, both call reloadData and show a toast, and each
 * start records a page view.
 */
package li.yapp.sdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLGoogleAnalytics;
import li.yapp.sdk.view.YLActionBar;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLShopDetailActivity extends YLFragmentActivity {
	/**
	 * Each toolbar button is disabled in onCreate and is made visible and enabled only when the
	 * entry has a link of the matching scheme.
	 */
	private ImageButton telButton;
	private ImageButton mailButton;
	private ImageButton uriButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		
		navigationBar = new YLActionBar(this);
		navigationBar.draw();
		telButton = (ImageButton)findViewById(R.id.toolbar_tel_button);
		mailButton = (ImageButton)findViewById(R.id.toolbar_mail_button);
		uriButton = (ImageButton)findViewById(R.id.toolbar_uri_button);

		// 最初は無効化
		YLCustomView.setButtonEnabled(telButton,false);
	  YLCustomView.setButtonEnabled(mailButton,false);
	  YLCustomView.setButtonEnabled(uriButton,false);	 
	  
	  YLCustomView.customActivityView(this);
    ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
    YLCustomView.customListViewCell(this,scrollView);
    
    // The whole page is filled inside one try, so a missing key or bad JSON stops filling at that
    // point and is only logged, leaving the later views as the layout defines them.
    Bundle extras = getIntent().getExtras();    

    try {
    	JSONObject entry = new JSONObject(extras.getString("entry"));
    	// UIオブジェクトを取得
			ImageView imageView = (ImageView)findViewById(R.id.image);			
			TextView titleText = (TextView)findViewById(R.id.title);
			TextView postalNumberText = (TextView)findViewById(R.id.postal_number_text);
			TextView addressText = (TextView)findViewById(R.id.address_text);
			TextView openingTitleText = (TextView)findViewById(R.id.opening_title_text);
			TextView openingText = (TextView)findViewById(R.id.opening_text);			
			TextView holidayTitleText = (TextView)findViewById(R.id.holiday_title_text);
			TextView holidayText = (TextView)findViewById(R.id.holiday_text);
			TextView accessTitleText = (TextView)findViewById(R.id.access_title_text);
			TextView accessText = (TextView)findViewById(R.id.access_text);			
			TextView otherTitleText = (TextView)findViewById(R.id.other_title_text);
			TextView otherText = (TextView)findViewById(R.id.other_text);
			
			titleText.setText(entry.getString("title"));
			
			// カスタマイズ
			YLCustomView.customListViewCellText(this, titleText);
			YLCustomView.customListViewCellText(this, postalNumberText);
			YLCustomView.customListViewCellText(this, openingTitleText);
			YLCustomView.customListViewCellText(this, holidayTitleText);
			YLCustomView.customListViewCellText(this, accessTitleText);
			YLCustomView.customListViewCellText(this, otherTitleText);
			YLCustomView.customListViewCellDetailText(this,addressText);
			YLCustomView.customListViewCellDetailText(this,openingText);
			YLCustomView.customListViewCellDetailText(this,holidayText);
			YLCustomView.customListViewCellDetailText(this,accessText);
			YLCustomView.customListViewCellDetailText(this,otherText);
			
			// The image source is read from the _src field of the entry's content object.
			YLApplication.setImageWithUri(imageView, entry.getJSONObject("content").getString("_src"));
			
			JSONArray categoryArray = entry.getJSONArray("category");
			HashMap<String,String> map = new HashMap<String,String>();
			for(int j=0;j<categoryArray.length();j++){
				JSONObject category = categoryArray.getJSONObject(j);					
				Uri schemeUri = Uri.parse(category.getString("_scheme"));
				// The key is the text between the first and second '?' of the scheme URI. For
				// example, a scheme ending in "?zip" stores that category's term under "zip". A
				// repeated key keeps the last term.
				String key = schemeUri.toString().split("\\?")[1];
				String value = category.getString("_term");							
				map.put(key,value);  								
			}
			
			// Each key read from here on is expected in the map; an empty value hides the row it
			// feeds.
			if(!map.get("zip").equals("")){				
				postalNumberText.setText(String.format("%s%s", getString(R.string.postal_symbol),map.get("zip")));
			} else {
				postalNumberText.setVisibility(View.GONE);
			}
			
			if(!map.get("address").equals("")){				
				addressText.setText(map.get("address"));
			} else {
				addressText.setVisibility(View.GONE);
			}
			
			// The hours row shows when either open or close is non-empty, with the shop_haifun
			// string between them. Open "10:00" with an empty close still shows "10:00" followed
			// by the separator.
			if(!map.get("open").equals("") || !map.get("close").equals("")){				
				openingText.setText(String.format("%s%s%s", map.get("open"),getString(R.string.shop_haifun),map.get("close")));
			} else {
				openingTitleText.setVisibility(View.GONE);
				openingText.setVisibility(View.GONE);
			}
			
			// holiday is a comma-separated list of flags matched by position to the weekday_sort
			// names, and a flag of 1 picks the name at the same index. For example, "0,1,0" with
			// names A,B,C picks B. Every part must parse as an integer.
			String[] stringArray = map.get("holiday").split(",");
			ArrayList<String> holidayStringArray = new ArrayList<String>();
			String[] sortStringArray = getString(R.string.weekday_sort).split(",");
			String holidayString = "";
			for(int j=0;j<stringArray.length;j++){
				int number = Integer.parseInt(stringArray[j]);
				
				if(number == 1){					
					holidayStringArray.add(sortStringArray[j]);					
				}
			}
			
			// The shop_comma string goes between names but not after the last, so A and C give A,
			// comma, C.
			for(int j=0;j<holidayStringArray.size();j++){
				holidayString = holidayString + holidayStringArray.get(j);
				if(j != holidayStringArray.size()-1){
					holidayString = holidayString + getString(R.string.shop_comma);
				}
				
			}
			
			// The irregular note is added after the weekday names through the
			// shop_irregular_format string, so the row shows even when no weekday flag is 1.
			if(!map.get("irregular").equals("")){
				holidayString = holidayString + String.format(getString(R.string.shop_irregular_format), map.get("irregular"));
			}
			
			// The holiday row is hidden only when there are neither weekday names nor an irregular
			// note.
			if(!holidayString.equals("")){
				holidayText.setText(holidayString);
			} else {
				holidayTitleText.setVisibility(View.GONE);
				holidayText.setVisibility(View.GONE);
			}
			
			if(!map.get("access").equals("")){
				accessText.setText(map.get("access"));
			} else {
				accessTitleText.setVisibility(View.GONE);
				accessText.setVisibility(View.GONE);
			}
			
			if(!map.get("message").equals("")){
				otherText.setText(map.get("message"));
			} else {
				otherTitleText.setVisibility(View.GONE);
				otherText.setVisibility(View.GONE);
			}
			
			SupportMapFragment supportMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
			// When no map object is returned, the null check below still lets the geo link be
			// parsed but skips the marker, camera move and tap handler.
			GoogleMap googleMap = supportMapFragment.getMap();
			JSONArray linkArray = entry.getJSONArray("link");			
			
			for(int i=0;i<linkArray.length();i++){
				JSONObject link = linkArray.getJSONObject(i);
				String href = link.getString("_href");
				final Uri uri = Uri.parse(href);
        // Only the geo, mailto, tel and http schemes are acted on; other links are skipped. With
        // several links of one scheme, the last one sets that button's click listener.
        String scheme = uri.getScheme();
        if(scheme.equals("geo")){
        	// Zoom 13 matches the camera zoom below. On tap a query with the marker's coordinates
        	// is appended, giving for example "geo:35.5,139.7?z=13&q=35.500000,139.700000".
        	final String gmapHref = href + "?z=13";
        			         	
        	// Takes the text after the first colon and before the first '?', then splits it on
        	// commas. "geo:35.5,139.7?z=1" gives latitude 35.5 and longitude 139.7, parsed as
        	// float and widened to double.
        	String location = uri.toString().split(":")[1].split("\\?")[0];        	
        	String[] locationArray = location.split(",");
        	final LatLng latlng = new LatLng(Float.parseFloat(locationArray[0]), Float.parseFloat(locationArray[1]));
        	        	
        	if(googleMap != null){
        		googleMap.addMarker(new MarkerOptions().position(latlng).title(entry.getString("title")));			        		
    				CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latlng).zoom(13).build()); 
    	      googleMap.moveCamera(cu);
    				
    	      googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {        	
      			@Override
      			public void onMapClick(LatLng point) {        				
      				Intent intent = new Intent();
      				intent.setAction(Intent.ACTION_VIEW);
      				// Locale.US keeps a dot as the decimal separator whatever the device locale,
      				// so the coordinates read correctly in the URI.
      				intent.setData(Uri.parse(gmapHref + String.format(Locale.US, "&q=%f,%f", latlng.latitude, latlng.longitude)));
      				startActivity(intent);
      			}
    			});
        	}

        } else if(scheme.equals("mailto")){
        	mailButton.setVisibility(View.VISIBLE);
        	
        	// URIが存在するとき
        	YLCustomView.setButtonEnabled(mailButton,!href.equals(""));
        	
		      mailButton.setOnClickListener(new View.OnClickListener(){
		          @Override
		          public void onClick(View v){
		          	Intent intent = new Intent();
		    				intent.setAction(Intent.ACTION_SEND);
		    				intent.setType("message/rfc822");
		    				
		    				String[] addresses = new String[1];
		    				// Everything after the first colon of the mailto link becomes the
		    				// single recipient. The message/rfc822 type asks for apps that send
		    				// email.
		    				addresses[0] = uri.toString().split(":")[1];
		    				
		    				intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		    				startActivity(intent);  
		          }
		      });	              
         
        } else if(scheme.equals("tel")){        	
        	telButton.setVisibility(View.VISIBLE);
        	
        	// URIが存在するとき
        	YLCustomView.setButtonEnabled(telButton,!href.equals(""));
        			                	
        	telButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	// ダイアログを表示
              AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
              alertDialog.setTitle(getString(R.string.call_telephone));            
              
              CharSequence[] items = {
              		uri.getHost()
              };
              // The only list item dials; which is not used. ACTION_DIAL opens the dialer
              // prefilled rather than placing the call.
              alertDialog.setItems(items, new DialogInterface.OnClickListener(){
                // リストのダイアログがクリックされた時に呼び出されます
                @Override
                public void onClick(DialogInterface dialog, int which){
                	Intent callIntent = new Intent(Intent.ACTION_DIAL);
                	String telString = uri.toString().replace("//", "").replace("-", "");
                	Uri callUri = Uri.parse(telString);
                	callIntent.setData(callUri);                
                	startActivity(callIntent);
                }
              });
              
              alertDialog.show();                  
             
            }
          });
          
         
         
        } else if(scheme.equals("http")){
        	uriButton.setVisibility(View.VISIBLE);
        	
        	// URIが存在するとき
        	YLCustomView.setButtonEnabled(uriButton,!href.equals(""));
        			        	
        	uriButton.setOnClickListener(new View.OnClickListener(){
		        @Override
		        public void onClick(View v){
		        	// The link is opened unchanged by whatever app handles ACTION_VIEW for it.
		        	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		        	startActivity(intent);
		        } 
        	});              
		         
         
        }
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}     
	}

	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    
    return super.onCreateOptionsMenu(menu);
	}
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Refresh takes the same path as the reload broadcast: reloadData, then the toast.
      if(item.getItemId() == R.id.menu_refresh){
          reloadData();
          showUpdatedMessage();
      }        
      return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onResume(){
  	super.onResume();
  	// Added in onResume and removed in onPause before super, so reload broadcasts are handled only
  	// while the activity is resumed.
  	LocalBroadcastManager.getInstance(this).registerReceiver(_reloadFragmentReceiver,
      	new IntentFilter("YLReloadFragmentNotification"));	  	
  }
  
  @Override
  protected void onStart(){
  	super.onStart();
  	Bundle extras = getIntent().getExtras();
		try {
			// The entry is parsed again from the extra on every start, so each return to the
			// foreground records a page view under its title. An entry without a title is not
			// tracked.
			JSONObject entry = new JSONObject(extras.getString("entry"));
			  	if(entry.has("title")){
				  	YLGoogleAnalytics.trackPageView(entry.getString("title"));
				  } 
		} catch (JSONException e) {
			e.printStackTrace();
		}
  	

  }
  
  @Override
  protected void onPause(){
  	LocalBroadcastManager.getInstance(this).unregisterReceiver(  
  			_reloadFragmentReceiver);	
  	
  	super.onPause();
  }

  // Broadcastを受信するReceiver
  private BroadcastReceiver _reloadFragmentReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
      	reloadData();
      	showUpdatedMessage();
      }
  };
  
  /**
   * Empty here, so refresh and reload only show the toast unless a subclass overrides this.
   */
  protected void reloadData(){
  }

  // 更新されたことをユーザーに伝える
  private void showUpdatedMessage(){
  	Toast.makeText(this, getString(R.string.message_updated), Toast.LENGTH_SHORT).show();
  }
}
