/*
 * A zoomable image view that forwards zoom changes to an optional listener and springs back to the
 * minimum scale when a zoom animation ends below it.
 */
package li.yapp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class YLImageViewTouch extends ImageViewTouch {
	
	public interface OnZoomListener {
		void OnZoom(float zoom);
		void OnZoomAnimationCompleted(float zoom);
	}
	private OnZoomListener zoomListener;
	
	public YLImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setZoomListener(OnZoomListener listener) {
		this.zoomListener = listener;
	}

	@Override
	protected void onZoomAnimationCompleted(float scale) {
		// Only a finish below the minimum notifies the listener, passing the undershooting scale
		// while the view animates back to the minimum over 50 ms.
		if(scale < getMinScale()){
			this.zoomTo(getMinScale(), 50);
			if(this.zoomListener != null) {
				this.zoomListener.OnZoomAnimationCompleted(scale);
			}
		}
	}

	@Override
	protected void onZoom(float scale) {
		if(this.zoomListener != null) {
			this.zoomListener.OnZoom(scale);
		}
	}
}
