/*
 * A horizontal scroll view that snaps to whole pages of a fixed width after a drag and reports the
 * page it lands on to an optional delegate. enablePaging supplies the page width. When the finger
 * lifts after any move event, the scroll offset is turned into a fractional page and snapped to
 * the nearest page.
 */
package li.yapp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import li.yapp.sdk.delegate.YLHorizontalScrollViewDelegate;

public class YLHorizontalScrollView extends HorizontalScrollView {

	public YLHorizontalScrollViewDelegate delegate = null;
	
	private Boolean isMoving = false;
	private float itemWidth = 0;
	private float currentPage;
	
	public YLHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if(this.isMoving) {
				float currentPosition = this.getScrollX();
				currentPage = currentPosition / itemWidth;
                this.scrollToPage(currentPage);
			}
			this.isMoving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			this.isMoving = true;
			break;
		}
		
		return super.onTouchEvent(ev);
    }
	public void enablePaging(float itemWidth) {
		this.itemWidth = itemWidth;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
	}
	@Override
	public void computeScroll() {
	}
	/**
	 * Rounds to the nearest page, with halves going down. With a width of 300, page 2.6 scrolls to
	 * 900 and reports page 3, while 2.5 scrolls to 600 and reports 2. The jump is immediate,
	 * through scrollTo.
	 */
	public void scrollToPage(float page) {
		float target = 0.0f;
        Boolean roundUp = page - (int)page > 0.5;
        if(roundUp) {
        	target = ((int)page + 1) * itemWidth;
        } else {
        	target = ((int)page) * itemWidth;
        }
        this.scrollTo((int)target,0);
        if(this.delegate != null) {
        	this.delegate.onHorizontalScrollPageChanged((int)(target/itemWidth));
        }
	}
	public int getCurrentPage() {
		return (int)currentPage;
	}
}
