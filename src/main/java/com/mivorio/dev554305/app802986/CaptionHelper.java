/*
 * Sets a caption view's visibility either at once, fully opaque, or by fading its alpha over the
 * platform's short animation time. In the faded case the final visibility is applied only when the
 * fade ends.
 */
package com.mivorio.dev554305.app802986;

import android.content.Context;
import android.view.View;

/**
 * Shows or hides the caption of a gallery screen's photo pages, fading it when animated.
 */
public final class CaptionHelper {
	private final Context context;

	private CaptionHelper(Context context) {
		this.context = context;
	}

	public static CaptionHelper create(Context context) {
		return new CaptionHelper(context);
	}

	void showCaption(final View caption, final boolean visible, boolean animate) {
		// Cancelling first stops a fade from an earlier call, so its end action cannot later apply
		// the opposite visibility.
		caption.animate().cancel();
		if (animate) {
			caption.setAlpha(visible ? 0f : 1f);
			caption.setVisibility(View.VISIBLE);
			caption.animate().alpha(visible ? 1f : 0f)
					.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							caption.setVisibility(visible ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			// Alpha is reset because a cancelled fade may have left the view partly transparent.
			caption.setAlpha(1f);
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
