/*
 * Plays tracks from a JSON album with one reusable MediaPlayer, drives a YLSoundBall control and
 * its ProgressWheel, and reports state changes through local broadcasts. setDetailEntries stores
 * the album and its entries, first pointing matching entries at audio found on the device. play or
 * playAtIndex then prepares a track, and seek moves through the list, sending album-edge
 * broadcasts at either end. A track completing, or a player error, also advances through seek(1).
 * initSoundBallProgress must run before playback, because the 10 ms timer and the buffering
 * listener write to the wheel, and destroy ends the timer and the player.
 */
package li.yapp.sdk.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.todddavies.components.progressbar.ProgressWheel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLSoundBall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLMusicPlayer {

    /**
     * Used for the MediaStore query and as the LocalBroadcastManager context for control
     * broadcasts.
     */
    private Context context;
    private MediaPlayer mediaPlayer;
    private Activity currentActivity;
    /**
     * Entry last passed to play; null until then, and resume does nothing while it is null.
     */
    private JSONObject playingDetailEntry;
    /**
     * Track list set by setDetailEntries; playAtIndex and seek index into it, so it must be set
     * before either runs.
     */
    public JSONArray detailEntries;
    /**
     * Creation counter stamped onto each new sound ball, so larger tags mean newer balls;
     * setCurrentSoundBall compares tags to tell forward from back navigation.
     */
    private int currentTag = 0;

    public JSONObject albumEntry;

    public YLSoundBall currentSoundBall;
    /**
     * True from construction until the first play call with autoplay set.
     */
    private Boolean isFirstMusicPlay;
    private ProgressWheel soundballProgress;
    private Timer timer;

    public Boolean getIsFirstMusicPlay() {
        return isFirstMusicPlay;
    }

    public YLMusicPlayer(Context context) {
        // メディアプレイヤーの初期化
        this.context = context;
        // Created once and reused for every track; play resets it per track and destroy releases
        // it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Moves to the next entry; on the last entry, seek sends the album-completion
                // broadcast instead of playing.
                seek(1);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false marks the error as unhandled, so MediaPlayer then calls the
                // completion listener, which advances to the next track.
                return false;
            }
        });
        // Only 0 and 100 change the wheel's visibility; other percentages leave it as it is.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                // ネット経由の再生時、データがストリーミングバッファにDLされはじめたら
                if (percent == 0) {
                    soundballProgress.setVisibility(View.INVISIBLE);
                }
                // ネット経由の再生時、データのDLが完了したら(再生可能になったら)
                if (percent == 100) {
                    soundballProgress.setVisibility(View.VISIBLE);
                }
            }
        });

        isFirstMusicPlay = true;

        // タイマー
        timer = new Timer(false);
        // The Handler binds to the constructing thread's looper, so the timer's UI updates run on
        // that thread, and the constructor must run on a looper thread.
        final Handler  handler = new Handler();
        // A non-daemon timer ticks every 10 ms from the start; each tick posts work rather than
        // touching views from the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // The null check keeps ticks harmless after destroy, and the wheel is
                        // updated only while audio is actually playing.
                        if ((mediaPlayer != null) && (currentSoundBall != null) && mediaPlayer.isPlaying()) {
                            soundballProgress.wheelScale = currentSoundBall.currentScale;
                            // Maps playback position to degrees, e.g. 30000 ms into a 120000 ms
                            // track gives 360 × 0.25 = 90.
                            int nProgress = Math.round((float)360 * (float)mediaPlayer.getCurrentPosition() / (float)mediaPlayer.getDuration());
                            soundballProgress.setProgress(nProgress);
                        }
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * Passes the previous ball's jacket image and selected control to the new ball so they carry
     * across screens, then decides by tag whether to adopt it and broadcast an update.
     */
    public void setCurrentSoundBall(YLSoundBall soundBall, Activity activity) {
        // 前のスタック状態が存在するなら
        if (currentSoundBall != null) {
            // 現在のスタック状態をyllateのプロパティとしてセット .
            soundBall.sbJacketImageView.setImageDrawable(currentSoundBall.sbJacketImageView.getDrawable());
            soundBall.selectControlButton(currentSoundBall.selectedControl);

            // Equal tags mean the same ball is registered again, so the current ball is kept and
            // listeners are only told to refresh.
            if (currentSoundBall.tag == soundBall.tag) {
                Log.d("test", "タブ内");

                Intent intent = new Intent("YLSoundBallDidUpdateReceiver");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                manager.sendBroadcast(intent);


            } else if(currentSoundBall.tag < soundBall.tag){// 前after
                // 現在のyilateをセットし直す .
                currentSoundBall = soundBall;

                // E.g. current tag 1 and new tag 2: the newer ball becomes current and listeners
                // refresh.
                Log.d("test", "Activity");

                Intent intent = new Intent("YLSoundBallDidUpdateReceiver");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                manager.sendBroadcast(intent);


            }else if(currentSoundBall.tag > soundBall.tag){//一元バックボタンでの戻り

                // E.g. current tag 3 and new tag 1: the older ball becomes current with no
                // broadcast.
                Log.d("test", "backボタンでの戻り");

                // 現在のyilateをセットし直す .
                currentSoundBall = soundBall;
            }
        }else { // 前のスタック状態が存在しないなら
            // 現在のyllateをセットし直す .
            currentSoundBall = soundBall;
            Intent intent = new Intent("YLSoundBallDidUpdateReceiver");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
            manager.sendBroadcast(intent);
        }

        // changeMode reads the application from this activity, so this method must run at least
        // once before changeMode.
        currentActivity = activity;

    }

    /**
     * Returns null when the layout has no sound ball area; otherwise it shows the area, builds a
     * ball sized to the display and wires its controls to resume, stop and seek.
     */
    public YLSoundBall initSoundBall(Activity activity, boolean tabEnabled){
        Point          size       = new Point( YLApplication.getDisplayWidth(activity), YLApplication.getDisplayHeight(activity) );
        YLSoundBall    soundBall;
        FrameLayout    soundBallView;
        View soundBallParentView = activity.findViewById(R.id.soundBallArea);
        if(soundBallParentView == null) return null;

        soundBallParentView.setVisibility(View.VISIBLE);

        soundBallView = (FrameLayout)soundBallParentView.findViewById(R.id.soundBall);
        soundBall     = new YLSoundBall(soundBallView,size,YLApplication.getDensity(activity),tabEnabled);
        // Tags increase per call, so the first ball gets 0 and the second gets 1.
        soundBall.tag = currentTag;
        currentTag++;

        //soundball events.
        soundBall.setEventListener(new YLSoundBall.YLSoundBallListener() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onPrev() {
                // Prev and next step one entry back or forward; at the list's ends seek broadcasts
                // an album move instead.
                seek(-1);
            }

            @Override
            public void onNext() {
                seek(1);
            }
        });

        // The ball handles its own view's touches.
        soundBall.soundBallView.setOnTouchListener(soundBall);

        return soundBall;
    }

    public void initSoundBallProgress(Activity activity, YLSoundBall sb) {
        // The wheel must be inside this ball's view; it becomes the one the timer and buffering
        // listener update.
        soundballProgress = (ProgressWheel)sb.soundBallView.findViewById(R.id.soundBallStatuBar);
        soundballProgress.setBarColor(YLCustomView.listViewCellTextColor(activity));
    }

    /**
     * When the application's isMore flag is set, false is used whatever is passed; with no current
     * ball nothing happens.
     */
    public void changeMode(boolean initBottomBar) {
        YLApplication appDelegate = (YLApplication) currentActivity.getApplication();
        if (appDelegate.isMore) {
            initBottomBar = false;
        }
        if(currentSoundBall != null){
            currentSoundBall.changeMode(initBottomBar);
        }
    }

    /**
     * Looks up device audio whose artist is the first author's name and whose album is the album
     * title. Each detail whose title equals a found track's title gets its first audio/mp4 link's
     * _href replaced by that track's content URI, and unmatched entries keep their links. The
     * array is changed in place, and after a JSONException it is still stored and returned, partly
     * processed.
     */
    public  JSONArray setDetailEntries(JSONObject album,JSONArray details){
        // パッケージ取得結果をセット .
        albumEntry = album;
        try {
            //Album基準に無理やり検索
            ContentResolver resolver = context.getContentResolver();
            JSONArray authors = album.getJSONArray("author");
            String artistName = "";
            if(authors.length() > 0){
                artistName = authors.getJSONObject(0).getString("name");
            }
            Cursor csr = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{ MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.ARTIST + "=? and " +MediaStore.Audio.Media.ALBUM + "=?",
                    new String[]{artistName,album.getString("title")},
                    null);
            ArrayList<HashMap<String,String>> tracks = new ArrayList<>();
            // Each row becomes a map holding the track ID and title.
            while(csr.moveToNext()){
                HashMap<String,String> track = new HashMap<>();
                track.put("id",""+csr.getString(csr.getColumnIndex( MediaStore.Audio.Media._ID)));
                track.put("title",csr.getString(csr.getColumnIndex(MediaStore.Audio.Media.TITLE)));

                tracks.add(track);
            }
            csr.close();
            //_id=0同士などの重複は？
            for (int i = 0;i < details.length();i++){
                JSONObject detail = details.getJSONObject(i);
                String title = detail.getString("title");
                // Only the first track with an equal title is used for a detail.
                for (HashMap<String,String> track : tracks){
                    if(title.equals(track.get("title"))){
                        Log.d("test","atari");
                        JSONArray links = detail.getJSONArray("link");

                        for(int k = 0;k < links.length(); k++){
                            JSONObject link = links.getJSONObject(k);
                            if(link.getString("_type").equals("audio/mp4")){
                                // E.g. track ID "42" gives the external audio content URI with
                                // "/42" appended.
                                String href = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,track.get("id")).toString();
                                link.put("_href",href);
                                Log.d("test",href);
                                links.put(k, link);
                                // Only the first audio/mp4 link is rewritten.
                                break;
                            }
                        }
                        detail.put("link", links);
                        break;
                    }
                }
                details.put(i,detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        detailEntries = details;
        return detailEntries;
    }

    public  JSONObject getPlayingEntry(){
        return playingDetailEntry;
    }

    /**
     * Starts, or continues after a pause, from the player's current position and announces "play".
     */
    public void resume() {
        if (playingDetailEntry == null) {
            return;
        }

        mediaPlayer.start();

        Intent intent = new Intent("YLSoundballControlChangedNotification");
        intent.putExtra("controlType", "play");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    public void changeImage(String strUrl){
        if(currentSoundBall != null) {
            // 再生前の画像セット.
            currentSoundBall.setJacketImage(strUrl);
        }
    }

    public boolean isPlaying(){
        return mediaPlayer.isPlaying();
    }

    /**
     * An out-of-range index makes getJSONObject throw; it is caught and printed, and nothing is
     * played.
     */
    public void playAtIndex(int index, boolean autoplay){
        try {
            play(detailEntries.getJSONObject(index),autoplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the entry first, so it stays the playing entry even if loading fails. Takes the
     * jacket image from content._src and the audio source from the first link's _href, then
     * prepares synchronously and either starts or announces "stop".
     */
    public void play(JSONObject detailEntry,boolean autoplay){
        // パッケージ取得結果をセット .
        playingDetailEntry = detailEntry;
        // 取得されたエントリーから再生する音声のURLを取得する .
        String strUrl = null;
        try {
            strUrl = playingDetailEntry.getJSONObject("content").getString("_src");
            changeImage(strUrl);
            JSONArray jsonLinks = detailEntry.getJSONArray("link");
            // Index 0 is read here, so a local URI set by setDetailEntries is used only when the
            // audio/mp4 link comes first.
            strUrl = jsonLinks.getJSONObject(0).getString("_href");
            // 音楽再生
            mediaPlayer.reset();
            mediaPlayer.setDataSource(strUrl);
            // 音声ファイル取得準備
            mediaPlayer.prepare();
            if(autoplay){
                if(isFirstMusicPlay){
                    isFirstMusicPlay = false;
                }
                resume();
            }else {
                Intent intent = new Intent("YLSoundballControlChangedNotification");
                intent.putExtra("controlType", "stop");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                manager.sendBroadcast(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses instead of stopping, so resume can continue from the same position; "stop" is
     * announced even if nothing was playing.
     */
    public void stop(){
        // 再生 →停止
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        Intent intent = new Intent("YLSoundballControlChangedNotification");
        intent.putExtra("controlType","stop");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    /**
     * Finds the playing entry by equals, which org.json's JSONObject leaves as reference identity,
     * so a match needs the very object taken from detailEntries. With 5 entries, index 4 and
     * position +1 gives 5 ≥ 5, so album completion is broadcast. Index 0 with −1 moves to the
     * previous album, and index 2 with +1 autoplays index 3. If no entry matches, nothing plays.
     */
    public void seek(int position){
        int index = 0;
        for (int i = 0; i < detailEntries.length() ; i++) {
            try {
                JSONObject d = detailEntries.getJSONObject(i);
                if(d.equals(playingDetailEntry)){
                    index = i;
                    // 最終曲ならアルバム末尾へ
                    if((index + position) >= detailEntries.length()){
                        Intent intent = new Intent("YLSoundballOnAlbumCompletionNotification");
                        intent.putExtra("currentEntry",albumEntry.toString());
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                        manager.sendBroadcast(intent);
                        break;
                    }else
                    // 先頭曲より前に戻ったら前のアルバムへ
                    if((index + position) < 0) {
                        Intent intent = new Intent("YLSoundballOnMovePrevAlbumNotification");
                        intent.putExtra("currentEntry",albumEntry.toString());
                        LocalBroadcastManager manager2 = LocalBroadcastManager.getInstance(context);
                        manager2.sendBroadcast(intent);
                        break;
                    }else {
                        play(detailEntries.getJSONObject(index+position),true);
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sent in every case, even at album edges or with no match; a position of 0 counts as
        // "next".
        Intent intent = new Intent("YLSoundballControlChangedNotification");
        if (position < 0) {
            intent.putExtra("controlType", "prev");
        }else {
            intent.putExtra("controlType", "next");
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    /**
     * After this the instance cannot play again, since the timer is cancelled and the player
     * released.
     */
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }

        if (mediaPlayer != null) {
            // The player is stopped and reset before release so that its resources are freed
            // cleanly.
            mediaPlayer.stop(); // 再生停止
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
