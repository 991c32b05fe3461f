/*
 * Adds nothing to YLCustomDetailFragment, so it behaves exactly as its parent.
 */
package li.yapp.sdk.fragment;

public class YLLegalDetailFragment extends YLCustomDetailFragment {

}
