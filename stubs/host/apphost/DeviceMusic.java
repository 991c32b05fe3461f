// The device's part in playing music, which Robolectric lacks: its media player gets the media
// info of each track the content server offers (the shadow player plays no bytes, it only needs
// a duration per URL), and its media store (a content provider under MediaStore's authority)
// holds the tracks on the device, none or some, each playable from its content URI.
package apphost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class DeviceMusic {
    /** Length of every track, as the shadow player reports it. */
    public static final int TRACK_MS = 30000;

    private DeviceMusic() {
    }

    /**
     * Makes every audio/mp4 link in the feeds under dataDir playable, lets the player fall into
     * its error state on a call in a wrong state as a device's does, and offers the device's media
     * store, empty. Call before the app starts.
     */
    public static void setUp(File dataDir) throws Exception {
        playFeeds(dataDir);
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /** Puts a track on the device (in its media store, playable from its content URI). */
    public static void addTrack(String artist, String album, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.TITLE, title);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        playable(uri.toString());
    }

    private static void playFeeds(File file) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                playFeeds(child);
            }
        } else if (file.getName().endsWith(".json")) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            playLinks(new JSONTokener(text).nextValue());
        }
    }

    private static void playLinks(Object node) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if ("audio/mp4".equals(object.optString("_type")) && object.has("_href")) {
                playable(object.getString("_href"));
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                playLinks(object.get(keys.next()));
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                playLinks(array.get(i));
            }
        }
    }

    private static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
    }

    /** The device's audio table, in memory, answering the SQL the caller gives it. */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (" + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY, "
                    + MediaStore.Audio.Media.ARTIST + " TEXT, " + MediaStore.Audio.Media.ALBUM + " TEXT, "
                    + MediaStore.Audio.Media.TITLE + " TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }
    }
}
