/*
 * Measures an AspectRatioImageView holding a 200x100 drawable, built from attributes that give the
 * constrained side, a width ratio and a ratio parent id. Each result is returned as a "WxH"
 * string.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AspectRatioImageView's measure of a 200x100 photo under each constraint.
 */
@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

	private static AspectRatioImageView view(String constrain, String widthRatio) {
		// ratioParent names photo_grid, which matters only once the view sits inside a parent with
		// that id.
		AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.constrain, constrain)
				.addAttribute(R.attr.widthRatio, widthRatio)
				.addAttribute(R.attr.ratioParent, "@id/photo_grid")
				.build());
		ShapeDrawable photo = new ShapeDrawable();
		photo.setIntrinsicWidth(200);
		photo.setIntrinsicHeight(100);
		view.setImageDrawable(photo);
		return view;
	}

	private static String measure(AspectRatioImageView view, int width, int height) {
		// Both specs are EXACTLY, so the results show which side the view keeps and which it
		// derives from the drawable's 2:1 shape.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
	}

	@Test
	public void keepsTheConstrainedSideAndDerivesTheOther() {
		// Width constrained: 300 stays and the height becomes 300 / 2 = 150, ignoring the 1000
		// spec. Height constrained: 150 stays and the width becomes 150 × 2 = 300.
		assertEquals("300x150", measure(view("width", "1"), 300, 1000));
		assertEquals("300x150", measure(view("height", "1"), 1000, 150));
		// With both sides constrained, the photo fits the 400x300 box: a 400 width needs 200 of
		// height, which fits, while a 300 height would need 600 of width.
		assertEquals("400x200", measure(view("width|height", "1"), 400, 300));
	}

	@Test
	public void theRatioParentLimitsTheAvailableSize() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.setId(R.id.photo_grid);
		parent.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
		AspectRatioImageView view = view("width", "0.5");
		parent.addView(view);
		// Half of the parent's 200 leaves 100 of the width for the height; the width spec stands.
		assertEquals("300x50", measure(view, 300, 1000));
	}
}
