package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The subclass's getState decides when the caller's action runs: before showing, right after
 * showing, or when the ad closes or is skipped.
 */
public abstract class InterstitialHelperBase {
	static AudioServiceReceiver audioReceiver;
	static AudioItem pendingAudio;
	static boolean awaitingAudio;
	static Context appContext;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

	boolean available = true;

	private Runnable pendingAction;

	/**
	 * The action runs at most once, because later calls find it cleared.
	 */
	private void runPendingAction() {
		// Run the pending action once, then drop it
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	public String getPlaceholderKey() {
		return "developer_forgot_about_this_one";
	}

	protected abstract boolean canShow(Activity activity);

	protected abstract int getState();

	protected abstract void loadAd();

	/**
	 * Runs the pending action if it waits for the ad to close.
	 */
	protected final void onCompleted() {
		if (getState() == AdState.CALLBACK_ON_CLOSE || getState() == AdState.CALLBACK_ON_CLOSE_OR_SKIP) {
			runPendingAction();
		}

		AdConsent.onInterstitialFinished();
	}

	/**
	 * Runs the pending action if it should also run when the ad is skipped.
	 */
	protected final void onSkipped() {
		if (getState() == AdState.CALLBACK_ON_CLOSE_OR_SKIP) {
			runPendingAction();
		}

		AdConsent.onInterstitialFinished();
	}

	protected abstract boolean attemptShow();

	protected abstract boolean isAdLoaded();

	protected abstract boolean isNetworkEnabled();

	/**
	 * Returns whether the ad showed. If it did not, the action runs here at once.
	 */
	public final boolean show(final Runnable callback) {
		// A new call replaces any action still waiting from an earlier one.
		pendingAction = callback;

		// Run the action before trying to show the ad
		if (getState() == AdState.CALLBACK_BEFORE_SHOW) {
			runPendingAction();
			AdConsent.onInterstitialFinished();
		}

		boolean result = attemptShow();

		// Run the action if the ad was not shown or the action does not wait for it
		if (!result || getState() == AdState.CALLBACK_AFTER_SHOW) {
			runPendingAction();
			AdConsent.onInterstitialFinished();
		}

		return result;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				final String playbackState = intent.getStringExtra("");

				switch (AudioPlayback.PlaybackState.valueOf(playbackState)) {
					case Paused:
						if (awaitingAudio) {
							pendingAudio = intent.getParcelableExtra("AudioItem");
							awaitingAudio = false;
						}
				}
			}
		}
	}
}
