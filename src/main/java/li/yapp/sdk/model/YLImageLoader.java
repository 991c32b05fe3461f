package li.yapp.sdk.model;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The image loader's downloader: images are fetched with the same user agent as the API client.
 */
public class YLImageLoader extends BaseImageDownloader {

	public YLImageLoader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url) throws IOException {
		HttpURLConnection connection = super.createConnection(url);
		String userAgent = YLAPIClient.getUserAgent(context);
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		return connection;
	}

	/**
	 * Options for loadImage and displayImage; cacheOnDisc is true where the caller later looks for
	 * the image in the disc cache.
	 */
	public static DisplayImageOptions getOptions(boolean cacheOnDisc) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(cacheOnDisc)
				.build();
	}
}
