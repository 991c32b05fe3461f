package li.yapp.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import li.yapp.sdk.R;

/**
 * One row of the share menu: a title and an icon. The default rows share a title and a link to a
 * service or app, or save the image into the device's pictures.
 */
public class YLShareItem {
	public String title;
	/**
	 * A drawable id that the click listener dispatches on, so rows are told apart by icon, not by
	 * position or title.
	 */
	public int icon;

	public YLShareItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public static ArrayList<YLShareItem> defaultListItems(Context context) {
		ArrayList<YLShareItem> items = new ArrayList<YLShareItem>();
		items.add(new YLShareItem(context.getString(R.string.share_menu_twitter), R.drawable.action_twitter));
		items.add(new YLShareItem(context.getString(R.string.share_menu_facebook), R.drawable.action_facebook));
		items.add(new YLShareItem(context.getString(R.string.share_menu_line), R.drawable.action_line));
		items.add(new YLShareItem(context.getString(R.string.share_menu_mail), R.drawable.action_mail));
		// No branch of the listener matches the camera icon, so this row falls through to the
		// image save.
		items.add(new YLShareItem(context.getString(R.string.share_menu_other_app), R.drawable.action_share));
		items.add(new YLShareItem(context.getString(R.string.share_menu_camera), R.drawable.action_camera));
		return items;
	}

	/**
	 * The tapped row, found by its icon, shares title and url (url may be empty or null), or saves
	 * the image at imageUrl.
	 */
	public static AdapterView.OnItemClickListener defaultOnItemClickListener(final Activity activity,
			final String title, final String url, final String imageUrl, final String mimeType) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YLShareItem item = (YLShareItem) parent.getItemAtPosition(position);
				// For title "Sale" and url "u" the text is "Sale u"; with a null or empty url it
				// is just "Sale".
				String text = (url == null || url.equals("")) ? title : title + " " + url;
				Intent intent;
				if (item.icon == R.drawable.action_twitter) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
				} else if (item.icon == R.drawable.action_facebook) {
					// This page takes the url and the title as separate parameters; a null url is
					// sent as an empty value.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url == null ? "" : url) + "&t=" + Uri.encode(title)));
				} else if (item.icon == R.drawable.action_line) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text)));
				} else if (item.icon == R.drawable.action_mail) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, text);
				} else if (item.icon == R.drawable.action_share) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_SUBJECT, title);
					send.putExtra(Intent.EXTRA_TEXT, text);
					// Wrapping the send intent in a chooser makes the user pick the target app
					// each time.
					intent = Intent.createChooser(send, activity.getString(R.string.share_menu_title));
				} else {
					saveImage(activity, title, imageUrl);
					// Returns before startActivity because saving starts no activity.
					return;
				}
				activity.startActivity(intent);
			}
		};
	}

	private static void saveImage(final Activity activity, final String title, String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl, YLImageLoader.getOptions(true), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// insertImage returns null when the insert fails, and that selects the error
				// toast.
				String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), loadedImage, title, title);
				Toast.makeText(activity, saved != null ? R.string.image_saved : R.string.image_save_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(activity, R.string.image_save_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
