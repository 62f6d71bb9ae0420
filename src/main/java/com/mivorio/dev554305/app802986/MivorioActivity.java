package com.mivorio.dev554305.app802986;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. onCreate applies the detail style to detail screens, sets the content
 * view and sets up the action bar, whose Up starts the first class of getParentClassNamesArray.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled() && getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdConsent.resumedActivity = new WeakReference<MivorioActivity>(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdConsent.resumedActivity.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0])
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	/**
	 * Called when an interstitial has finished while this screen is resumed, to load the ads it
	 * held back.
	 */
	public void onDelayedAdLoad() {
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	/**
	 * Up is offered in the "material" style, where the action bar shows it, to a screen that names
	 * a parent.
	 */
	public static class NavigationHelper {
		public boolean canNavigateToParent(MivorioActivity activity, String style) {
			return "material".equals(style) && activity.getParentClassNamesArray().length > 0;
		}
	}
}
