package li.yapp.sdk.delegate;

/**
 * Told by YLHorizontalScrollView which page it snapped to.
 */
public interface YLHorizontalScrollViewDelegate {
	void onHorizontalScrollPageChanged(int page);
}
