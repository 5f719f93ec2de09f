/*
 * Animates a view's layout height over 300 ms by rewriting its layout params on each frame and
 * requesting a new layout.
 */
package com.torrodex.sportmeeting.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that fold a view away and unfold it again.
 */
public class AnimationUtils {

	private static final int DURATION = 300;

	/**
	 * Shrinks the view from its current height to 0 and then hides it.
	 */
	public static void collapse(final View view) {
		// Uses the last measured height, so a view that has not been measured starts at 0 and is
		// only hidden at the end.
		final int initialHeight = view.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the view is hidden rather than sized, so its params keep the
				// height from the frame before; expand resets that height before it shows the view
				// again.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					// With initialHeight 200 and interpolatedTime 0.25, the height is 200 - 50 =
					// 150.
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	/**
	 * Shows the view and grows it from 0 to targetHeight.
	 */
	public static void expand(final View view, final int targetHeight) {
		// The height goes to 0 before the view becomes visible, so the view is never shown at full
		// height for a frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame sets targetHeight exactly because the int cast would truncate;
				// with 200 at 0.5 the height is 100.
				view.getLayoutParams().height = interpolatedTime == 1 ? targetHeight : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
