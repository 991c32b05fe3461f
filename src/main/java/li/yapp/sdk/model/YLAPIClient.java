/*
 * Wraps the async HTTP client so that requests carry a user agent built from the stored activation
 * code, and adds a per-URL response cache under the app's cache directory. Callers write with
 * storeCache after a success and read with fetchCache when a request fails, and both derive the
 * file name through getCacheFilePath. The static helpers build API URLs and reshape strings for
 * display.
 */
package li.yapp.sdk.model;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import li.yapp.sdk.R;
import li.yapp.sdk.config.YLDefaultManager;

public class YLAPIClient extends AsyncHttpClient {
    private static final String TAG = "APIClient";
    /**
     * Used to reach the cache directory and the stored activation code; storeCache, fetchCache and
     * getCacheFilePath all need it.
     */
    private Context context;

    public YLAPIClient(Context context) {
        super();
        this.context = context;

        // Without an activation code, the library's default user agent is left in place.
        String userAgent = YLAPIClient.getUserAgent(context);
        if (userAgent != null) {
            setUserAgent(userAgent);
            Log.d(TAG, String.format("useragent: %s", userAgent));
        }
    }

    /**
     * Returns null when no activation code is stored; otherwise it follows the pattern in the
     * comment below.
     */
    public static String getUserAgent(Context context) {
        // return user-agent
        // "Yappli/<activationCode> (Linux; Android <device-os-version>; <manufacturer> Build/<model>)"
        String activationCode = YLDefaultManager.getActivationCode(context);
        String userAgent = null;
        if (activationCode != null) {
            userAgent = String.format(
                            "Yappli/%s (Linux; Android %s; %s Build/%s)",
                            activationCode, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
        }
        return userAgent;
    }

    /**
     * Overwrites any earlier file under the same name. IO errors are printed, not thrown, so the
     * caller cannot tell that the write failed.
     */
    public void storeCache( String uriString, String response) {
        File file = new File(context.getCacheDir(), getCacheFilePath(uriString));
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(response.getBytes());
            outputStream.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The activation code prefixes the name, so different codes keep separate caches; a null code
     * becomes the text "null" through string concatenation.
     */
    public String getCacheFilePath(String uriString) {
        String activationCode = YLDefaultManager.getActivationCode(context);
        return activationCode + "-"+ YLAPIClient.md5(uriString);
    }

    /**
     * Returns "" when there is no file or the read fails, and callers test for "" to mean that no
     * cache exists.
     */
    public String fetchCache(String uriString) {
        String content = "";
        File file = new File(context.getCacheDir(), getCacheFilePath(uriString));
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                content = new String(bytes, "UTF-8");
                inputStream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return content;
    }

    /**
     * The mask turns each signed byte into 0 to 255 before hex conversion; for example, byte -1
     * becomes "ff". Returns "" if MD5 is unavailable.
     */
    public static String md5(String uriString) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(uriString.getBytes());
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    @Override
    public void get (String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.get(url, params, responseHandler);
    }

    @Override
    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.post(url, params, responseHandler);
    }

    public static String getAbsoluteUrl(Context context, String relativeUrl) {
        String apiHost = String.format("https://%s/", context.getString(R.string.api_host));
        String url = apiHost + relativeUrl;
        Log.d(TAG, String.format("load url=%s", url));
        return url;
    }

    /**
     * Returns a new list and leaves the source unchanged; for example, "a" becomes "'a'".
     */
    public static ArrayList<String> surroundQuote(ArrayList<String> source) {
        ArrayList<String> target = new ArrayList<String>();
        for (String item : source) {
            item = String.format("'%s'", item);
            target.add(item);
        }
        return target;
    }

    /**
     * For example, ("abcdef", 3, "...") gives "abc...", and a source of length 3 or less comes
     * back as is. The result can therefore be up to len plus the length of truncate.
     */
    public static String substring(String source, int len, String truncate) {
        String target = source;
        if (source.length() > len) {
            target = source.substring(0, len) + truncate;
        }
        return target;
    }

    /**
     * Html.fromHtml decodes entities and drops tags; null input gives "".
     */
    public static String unescapeEntities(String html) {
        String text = "";
        if (html != null) {
            Spanned spanned = Html.fromHtml(html);
            text = spanned.toString();
        }
        return text;
    }
    
    public static String unescapeLinesAsBRs(String strValue){
        String strResult = "";
        if (strValue != null){
            // "\r\n" is tried first so that a CRLF pair becomes one break rather than two; for
            // example, "a\r\nb" becomes "a<br/>b".
            Pattern pattern = Pattern.compile("\\r\\n|\\r|\\n");
            Matcher matcher = pattern.matcher(strValue);
            strResult = matcher.replaceAll("<br/>");
        }
        return strResult;
    }
}
