/*
 * An ImageButton that stores the height-to-width ratio of each bitmap passed to setImageBitmap in
 * ratio.
 */
package li.yapp.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class YLImageButton extends ImageButton
{
	public float ratio;
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// A bitmap 200 wide and 100 high gives 0.5.
		this.ratio = (float)bitmap.getHeight() / (float)bitmap.getWidth();
	}

	public YLImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
