package li.yapp.sdk.fragment;

import android.support.v4.app.Fragment;

import li.yapp.sdk.YLFragmentActivity;

/**
 * Base for the tab bar's top fragments. The title may be set before the fragment is attached; it
 * reaches the activity's navigation bar when the fragment resumes.
 */
public class YLFragment extends Fragment {
	private String navigationTitle;

	public void setNavigationTitle(String title) {
		navigationTitle = title;
		if (getActivity() != null) {
			((YLFragmentActivity) getActivity()).setNavigationTitle(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (navigationTitle != null) {
			((YLFragmentActivity) getActivity()).setNavigationTitle(navigationTitle);
		}
	}
}
