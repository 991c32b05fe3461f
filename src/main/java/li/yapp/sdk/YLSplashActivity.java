/*
 * Runs at launch to activate the app and prepare the main screen. The activation code comes from a
 * VIEW intent's code query parameter, else from stored defaults, else from the activation screen,
 * with a retry when that screen returns. After activation succeeds it scans the tab bar feed for a
 * link whose third path segment is music, and opens the main screen at once if there is none.
 * Otherwise it creates the shared music player, fetches the music feed and then the first entry's
 * detail feed, falling back to cached copies, and opens the main screen once the player has its
 * entries. On first resume it also copies bundled images into the image cache directory in the
 * background.
 */
package li.yapp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.delegate.YLActivationCenterDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLActivationCenter;
import li.yapp.sdk.model.YLMusicPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLSplashActivity extends Activity implements YLActivationCenterDelegate {
  private File cacheDir;
  /**
   * The copy task this activity started last.
   */
  private DownloadTask downloadTask = null;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_splash);
    applicationDidBecomeActive();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    //キャッシュ画像をsdcardにダウンロード
    boolean isCacheImage = Boolean.parseBoolean(YLDefaultManager.isCacheImage(this));    
    // The stored flag is a string read as a boolean, so any value other than "true", including
    // none, starts the copy. The flag is saved before the task finishes, so a failed copy is not
    // run again on a later launch.
    if(!isCacheImage){
      cacheDir = StorageUtils.getCacheDirectory(this);
      downloadTask = new DownloadTask();
      downloadTask.execute();
      YLDefaultManager.setIsCacheImage(this, "true");
    }
    
  }
  
  @Override
  protected void onPause() {
      super.onPause();
  }
  @Override
  protected void onStop() {
      super.onStop();
  }
 
  private void applicationDidBecomeActive() {
    
    YLActivationCenter activationCenter = YLActivationCenter.defaultCenter(this);
    // The delegate must be set before activating so the success callback reaches this activity.
    activationCenter.delegate = this;
    // Uri Schemeの検査
    String activationCode = null;
    Intent intent = getIntent();
    // A code from a VIEW intent takes priority over the stored one.
    if(Intent.ACTION_VIEW.equals(intent.getAction())){
      Uri uri = intent.getData();
      if(uri != null){
        activationCode = uri.getQueryParameter("code");          
      }          
    }
    // アクティベートされていないときはアクティベーションコードを取得
    if(activationCode == null){
      activationCode = YLDefaultManager.getActivationCode(this);          
    }
    // アクティベーションコードが存在しないとき
    if(activationCode == null){
      Intent nextIntent = new Intent(this,YLActivationActivity.class);
      startActivityForResult(nextIntent,0);
    } else {
       activationCenter.activateWithActivationCode(activationCode);    
    }
  }

  
  @Override
  protected void onActivityResult(int requestCode,
                                  int resultCode,
                                  Intent data){
    // Request and result codes are ignored. Activation is tried again, and if no code is stored
    // yet the activation screen opens again.
    applicationDidBecomeActive();
  }

  /*
   *  YLActivationCenterDelegate
   */

  /**
   * アクティベーションセンターがアクティベーションに成功したときのコールバック
   */
  @Override
  public void activationCenterDidFinishActivating(YLActivationCenter activationCenter,
                                                  JSONObject tabbarFeed){
    try {
      Intent intent = new Intent(this, YLMainActivity.class);
      intent.putExtra("tabbarFeed", tabbarFeed.toString());
      
      // ApplicationのMusicPlayerを設定
      createMusicPlayer(tabbarFeed,intent);
      YLApplication application = (YLApplication)getApplication();
      // createMusicPlayer sets hasMusic before returning. When music exists, the main screen is
      // opened later from the HTTP callbacks, after the player has its entries.
      if(!application.hasMusic){
        startActivity(intent);
        finish();
      }
    } catch (Exception e){
        e.printStackTrace();
    }
    
  }
    
  @Override
  public void activationCenterDidFinishAuthorizing(YLActivationCenter activationCenter,
      JSONObject userInfo) {
  
  }

  @Override
  public void activationCenterDidError(YLActivationCenter activationCenter,
                                       Throwable error){
  }

  /**
   * Musicを設定
   */
  private void createMusicPlayer(JSONObject tabbarFeed, final Intent nextIntent){
    try {
      final YLApplication application = (YLApplication)getApplication();
      JSONArray entries = tabbarFeed.getJSONObject("feed").getJSONArray("entry");
      application.hasMusic = false;
      for(int i = 0; i < entries.length(); i++){
        JSONObject entry = entries.getJSONObject(i);
  
        JSONArray links = entry.getJSONArray("link");
  
        for(int j = 0; j < links.length(); j++){
          JSONObject link = links.getJSONObject(j);
          final Uri uri = Uri.parse(link.getString("_href"));
          // musicのPathにマッチするリンクを探す
          if(uri.getPathSegments().size() > 2 && uri.getPathSegments().get(2).equals("music")){
            application.hasMusic = true;
            YLMusicPlayer musicPlayer = new YLMusicPlayer(getApplicationContext());
            application.setMusicPlayer(musicPlayer);
            final YLAPIClient client = new YLAPIClient(getApplicationContext());
              RequestParams requestParams = new RequestParams();
              final String uriString = uri.toString();
              // The cache is read before the request so onFailure can fall back to it; storeCache
              // refreshes it after a successful fetch.
              final String content = client.fetchCache(uriString);
              client.get(uriString, requestParams, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode,String response){
                  client.storeCache(uriString, response);
                  getMusicDetail(response,nextIntent);
                }
    
                @Override
                public void onFailure(Throwable e, String response) {
                  // An empty cached string counts as no cache.
                  if(!content.equals("")){
                    getMusicDetail(content,nextIntent);
                  } else {
                    // Without a cached copy the main screen opens with a player that has no tracks.
                    musicPlayer.setDetailEntries(new JSONObject(), new JSONArray());
                    startActivity(nextIntent);
                    finish();
                  }
                  e.printStackTrace();
                }
            });
            break;        
          }
        }
        if(application.hasMusic){
          break;
        }
      }
    } catch (JSONException e) {        
      e.printStackTrace();
    }
  }
    
  protected void getMusicDetail(String response,final Intent nextIntent){
        
    try {
      JSONObject musicFeed = new JSONObject(response);
      JSONArray entries = musicFeed.getJSONObject("feed").getJSONArray("entry");
      // 最初のエントリーのみ取得する
      if(entries.length() > 0){
        // Only the first entry and its first link are used. An empty feed never opens the main
        // screen.
        final JSONObject entry = entries.getJSONObject(0);
        
        JSONArray links = entry.getJSONArray("link");
        JSONObject link = links.getJSONObject(0);
        
        final YLAPIClient client = new YLAPIClient(getApplicationContext());
          RequestParams requestParams = new RequestParams();
          final String uriString = link.getString("_href");
          final YLApplication application = (YLApplication)getApplication();
          final YLMusicPlayer musicPlayer = application.getMusicPlayer(); 
          final String content = client.fetchCache(uriString);
          client.get(uriString, requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode,String response){
              client.storeCache(uriString, response);
              try {
                JSONObject detailFeed = new JSONObject(response);
                JSONArray entries = detailFeed.getJSONObject("feed").getJSONArray("entry");
                // The player gets the music entry together with its detail entries before the main
                // screen opens.
                musicPlayer.setDetailEntries(entry,entries);
                // アプリケーションを起動
                startActivity(nextIntent);
                finish();
                
              } catch (JSONException e) {
                e.printStackTrace();
              }

            }

            @Override
            public void onFailure(Throwable e,String response){
              // キャッシュにフォールバック
              Log.d("test", "error");
              if(!content.equals("")){
                // musicの詳細をキャッシュから取得
                try {
                  // On cache JSON errors the exception is only logged and the main screen is not
                  // opened.
                  JSONArray entries = new JSONObject(content).getJSONObject("feed").getJSONArray("entry");
                  // playerへセット
                  musicPlayer.setDetailEntries(entry,entries);
                  startActivity(nextIntent);
                  finish();
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }

              } else {
                // Without a cached copy the main screen opens with a player that has no tracks.
                musicPlayer.setDetailEntries(entry, new JSONArray());
                startActivity(nextIntent);
                finish();
              }

            }
          });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  public class DownloadTask extends AsyncTask<String, Integer, Bitmap> {
      @Override
      protected Bitmap doInBackground(String... inputStreamsIds) {
          Bitmap image = null;
          Log.d("test", "downloading");
          // Generates unique file name
          HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
          
        try {
          // An IOException on any asset stops the remaining copies and is only logged.
          String[] fileList = YLSplashActivity.this.getAssets().list("cache_image");
				  for(String filename:fileList){
					InputStream is = YLSplashActivity.this.getAssets().open("cache_image/"+filename);
					image = BitmapFactory.decodeStream(is);
					is.close();
					// The file name comes from the hash-code name generator applied to the asset's
					// remote URL, so the copy sits under the name that generator gives that URL.
					String key = fileNameGenerator.generate("http://sdk-host.example/asset/"+filename);
          File imageFile = new File(cacheDir, key);
          FileOutputStream os = new FileOutputStream(imageFile);
          // PNG is lossless, so the quality value 80 has no effect.
          image.compress(Bitmap.CompressFormat.PNG, 80, os);

          if (os != null) {
            os.close();
          }
					
				  }
				} catch (IOException e) {
					e.printStackTrace();
				}

          
          Log.d("test", "download complete");
          // The result is always null; the work is writing files, not returning an image.
          return null;
      }

  }
}
