/*
 * Keeps an activity's content view sized to the visible part of the window, so the soft keyboard
 * shrinks the layout instead of covering it. assistActivity hooks a global-layout listener onto
 * the first child of android.R.id.content. On each layout pass where the visible height changed,
 * that child's height is reset and a new layout is requested.
 */
package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHidekeyBoardutil {
	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new SoftHidekeyBoardutil(activity);
	}

	private SoftHidekeyBoardutil(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		// The child must use FrameLayout.LayoutParams, or this cast throws.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// usableHeightPrevious starts at 0, so the first layout pass always resizes.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A shrink of more than a quarter of the root height counts as the keyboard: root 2000
			// and visible 1200 give 800 > 500, so height 1200; visible 1900 gives 100, so the full
			// 2000.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				frameLayoutParams.height = usableHeightSansKeyboard
						- heightDifference;
			} else {
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect rect = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}
}
