/*
 * A Fragment with no view whose only effect is an options-menu rebuild through its fragment
 * manager on resume.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.Fragment;
import android.os.Build;

/**
 * Refreshes the options menu whenever it resumes.
 *
 */
public class ChangeMenu extends Fragment {
	@Override
	public void onResume() {
		super.onResume();
		// Devices below Ice Cream Sandwich skip the refresh.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getFragmentManager().invalidateOptionsMenu();
		}
	}
}
