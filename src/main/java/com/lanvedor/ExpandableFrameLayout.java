/*
 * Frame layout that opens and closes by animating its own height over 250 ms. It shows itself when
 * an opening animation starts and goes GONE when an animation ends at height 0. Subclasses supply
 * the content view and are told of visibility changes and re-layout through the abstract
 * callbacks. An optional anchor view sets the content's width, which is applied before each
 * opening and again after the next layout following a configuration change.
 */
package com.lanvedor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public abstract class ExpandableFrameLayout extends FrameLayout {
	private View anchorView;
	private ValueAnimator heightAnimator;
	/**
	 * Height of the latest animateHeight request. It starts at 0, so a first request for 0 is
	 * ignored.
	 */
	private int targetHeight;

	public ExpandableFrameLayout(Context context) {
		super(context);
	}

	public ExpandableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ExpandableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public static void matchAnchorWidth(ExpandableFrameLayout view) {
		if (view.anchorView == null) {
			return;
		}
		// Copies the anchor's current width into the content's layout params; an anchor not yet
		// laid out has width 0.
		ViewGroup.LayoutParams params = view.getContentView().getLayoutParams();
		params.width = view.anchorView.getWidth();
		view.getContentView().setLayoutParams(params);
	}

	protected abstract void onContentLaidOut();

	final void animateHeight(final int height) {
		if (height == targetHeight) {
			// already animating to that height
			return;
		}

		targetHeight = height;

		// Cancelling the running animator also runs its end listener. So an interrupted close sets
		// height 0 and hides the view first, and the new animation then starts from 0.
		if (heightAnimator != null) {
			heightAnimator.cancel();
		}

		heightAnimator = ValueAnimator.ofInt(isExpanded() ? getHeight() : 0, height);
		heightAnimator.addUpdateListener(new HeightUpdateListener(this));
		heightAnimator.addListener(new Animator.AnimatorListener() {
			public final void onAnimationCancel(Animator animator) {
			}

			public final void onAnimationEnd(Animator animation) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				params.height = height;
				setLayoutParams(params);
				if (height == 0) {
					setVisibility(View.GONE);
					onVisibilityChanged(false);
				}
			}

			public final void onAnimationRepeat(Animator animation) {
			}

			public final void onAnimationStart(Animator animation) {
				if (!isExpanded()) {
					matchAnchorWidth(ExpandableFrameLayout.this);
					setVisibility(View.VISIBLE);
					onVisibilityChanged(true);
					return;
				}
			}
		});
		heightAnimator.setDuration(250);
		heightAnimator.start();
	}

	protected abstract void onVisibilityChanged(boolean visible);

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both count as collapsed.
	 */
	final boolean isExpanded() {
		return getVisibility() == View.VISIBLE;
	}

	int getActionBarSize() {
		// Reads the dimension of the single theme attribute given by id, or 0 when the theme lacks
		// it; the array is recycled even on failure, and the value is truncated to int.
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{16843499});
		float actionBarSize = 0.0f;
		try {
			actionBarSize = typedArray.getDimension(0, 0.0f);
		} finally {
			typedArray.recycle();
		}
		return (int) actionBarSize;
	}

	protected abstract View getContentView();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (anchorView == null) {
			return;
		}
		if (isExpanded()) {
			// Runs once after the next layout pass, when the content has its new size, then
			// removes itself, using the pre-API-16 method name on older systems.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public final void onGlobalLayout() {
					matchAnchorWidth(ExpandableFrameLayout.this);
					onContentLaidOut();
					if (Build.VERSION.SDK_INT < 16) {
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}

	public void setAnchorWidthView(View view) {
		this.anchorView = view;
		matchAnchorWidth(this);
	}
}
