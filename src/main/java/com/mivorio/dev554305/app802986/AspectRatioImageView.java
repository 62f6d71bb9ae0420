/*
 * Image view that sizes itself from its drawable's aspect ratio. The constructor reads the
 * constrain bit mask, the two ratios and an optional ancestor id from XML attributes into final
 * fields. onMeasure takes the spec sizes minus padding as the content box and may shrink that box
 * to a fraction of the named ancestor's size. Then, by the constrain bits, it fits the drawable
 * into both sides or keeps one side and derives the other, passing EXACTLY specs to ImageView.
 * Without a drawable, a usable intrinsic size or any constrain bit, it measures like a plain
 * ImageView.
 */
package com.mivorio.dev554305.app802986;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final boolean constrainWidth;
	private final boolean constrainHeight;
	private final double widthRatio;
	private final double heightRatio;
	private final int ratioParentId;

	// Constructors

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Load attributes
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.AspectRatioImageView, defStyle, 0);

		// constrain is a bit mask: bit 0x01 constrains width, 0x02 height, and 3 sets both.
		constrainWidth = (a.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 0x01) == 0x01;
		constrainHeight = (a.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 0x02) == 0x02;
		// -1 means no ancestor is set, which skips the ancestor search in onMeasure.
		ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		final int padding = getPaddingLeft() + getPaddingRight();
		final int vPadding = getPaddingTop() + getPaddingBottom();

		// Remove padding
		double measuredWidth = (double) widthSpecSize - padding;
		double measuredHeight = (double) heightSpecSize - vPadding;

		// The search runs only when an ancestor id is given and at least one ratio differs from 1,
		// so ratios left at the default of 1 never clamp the box.
		if (ratioParentId != -1 && (widthRatio != 1.0f || heightRatio != 1.0f)) {
			// Search up the tree to find a parent view with the specified id
			View parent = (View) getParent();
			while (parent != null) {
				if (parent.getId() == ratioParentId) {
					ViewGroup.LayoutParams lp = parent.getLayoutParams();
					if (lp != null) {
						// Calculate our max size as a ratio of the parent's size, minus padding
						double maxWidth = -1;
						double maxHeight = -1;
						// A positive layout width is a fixed pixel size, while MATCH_PARENT and
						// WRAP_CONTENT are negative and fall back to the ancestor's last measured
						// width. For example, width 1000 with ratio 0.5 and padding 20 gives
						// maxWidth 480.
						if (lp.width > 0) {
							maxWidth = (lp.width * widthRatio) - padding;
						} else {
							maxWidth = (parent.getMeasuredWidth() * widthRatio) - padding;
						}
						if (lp.height > 0) {
							maxHeight = (lp.height * heightRatio) - vPadding;
						} else {
							maxHeight = (parent.getMeasuredHeight() * heightRatio) - vPadding;
						}

						// Limits that come out zero or negative are ignored, and the box is only
						// ever shrunk, never grown.
						if (maxWidth > 0 && measuredWidth > maxWidth) {
							measuredWidth = maxWidth;
						}
						if (maxHeight > 0 && measuredHeight > maxHeight) {
							measuredHeight = maxHeight;
						}
					}
					// Stops at the nearest ancestor with the id, even when that ancestor has no
					// layout params.
					break;
				}
				parent = (View) parent.getParent();
			}
		}

		Drawable d = getDrawable();
		if (d != null) {
			if (constrainWidth && constrainHeight) {
				double originalWidth = d.getIntrinsicWidth();
				double originalHeight = d.getIntrinsicHeight();
				// Drawables without an intrinsic size report -1, so they get the default measure.
				if (originalWidth > 0 && originalHeight > 0) {
					// Constrain on both sizes, then fit the outer bounds at the original aspect ratio
					final double widthFactor = Math.abs(measuredWidth / originalWidth);
					final double heightFactor = Math.abs(measuredHeight / originalHeight);
					// The smaller factor makes the image fit inside the box. For a 480x600 box and
					// a 200x100 drawable, the factors are 2.4 and 6, so the factor is 2.4 and the
					// result is 480x240 plus padding.
					final double factor = Math.min(widthFactor, heightFactor);

					// Adding 0.5 before the int cast rounds to the nearest pixel.
					final int width = (int) ((originalWidth * factor) + 0.5) + padding;
					final int height = (int) ((originalHeight * factor) + 0.5) + vPadding;
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					return;
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
			}
			if (constrainWidth) {
				// Keep the width and derive the height from the aspect ratio
				double originalWidth = d.getIntrinsicWidth();
				if (originalWidth > 0) {
					double originalHeight = d.getIntrinsicHeight();
					// A content width of 300 and a 200x100 drawable give a height of 150 plus
					// vertical padding, and the incoming width spec is passed on unchanged.
					final int height = (int) (((measuredWidth * originalHeight) / originalWidth) + 0.5) + vPadding;
					super.onMeasure(
							widthMeasureSpec,
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					return;
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
			} else if (constrainHeight) {
				// Keep the height and derive the width from the aspect ratio
				double originalHeight = d.getIntrinsicHeight();
				if (originalHeight > 0) {
					double originalWidth = d.getIntrinsicWidth();
					final int width = (int) (((measuredHeight * originalWidth) / originalHeight) + 0.5) + padding;
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							heightMeasureSpec);
					return;
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		} else {
			// No drawable, cannot constrain
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
	}
}
