package com.mivorio.dev554305.app802986;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * A weak reference keeps a detached RecyclerView collectable; it is cleared again on detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef;
	/**
	 * Mirrors the last value passed to setSpanCount from outside, the constructor's included. The
	 * computed counts are set through super, so recomputation starts from the given count.
	 */
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);

		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	/**
	 * The result is never below startSpanCount, which must be positive in wide layouts to avoid
	 * division by zero.
	 */
	protected final int computeSpanCount(int startSpanCount) {
		final RecyclerView view = recyclerViewRef.get();
		if (view == null) {
			return startSpanCount;
		}

		// Width is 0 before the first layout; the listener removes itself, so it runs once.
		if (view.getWidth() == 0) {
			// Retry once the view has been laid out
			view.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(view));
			return startSpanCount;
		}

		Context context = view.getContext();
		if (DisplayUtils.isWideLayout(context)) {
			// Get the width of the view
			int recyclerViewWidth = view.getWidth();

			// Minimise deviance from standard column width
			final int columnWidth = DisplayUtils.getStandardWidth(context) / startSpanCount;

			// Tries start to start+8 spans and keeps the one closest to the target column width.
			// For example, a 600 standard width and start 2 give a target of 300. At a width of
			// 1000, spans 2, 3 and 4 differ by 200, 33 and 50, so the search stops and picks 3.
			int deltaColumnWidth, last = Integer.MAX_VALUE;
			int bestSpan = startSpanCount, minDeltaColumnWidth = Integer.MAX_VALUE;
			for (int i = 0; i < 9; i++) {
				int spanCount = startSpanCount + i;
				deltaColumnWidth = Math.abs(
						(recyclerViewWidth / spanCount) - columnWidth);
				if (deltaColumnWidth < minDeltaColumnWidth) {
					minDeltaColumnWidth = deltaColumnWidth;
					bestSpan = spanCount;
				} else if (deltaColumnWidth > last) {
					// We are getting worse
					break;
				}
				last = deltaColumnWidth;
			}
			return bestSpan;
		}
		return startSpanCount;
	}

	protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GridLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// Before API 16 the removal method had the older name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			// Configure the number of span columns
			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);

		// Create a weak reference to the view
		recyclerViewRef = new WeakReference<RecyclerView>(view);

		// Configure the number of span columns
		super.setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);

		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}
}
