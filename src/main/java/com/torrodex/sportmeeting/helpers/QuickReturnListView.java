/*
 * Registers itself as its own scroll listener and, on each scroll, compares the first visible
 * item's position and top offset with those seen on the previous call to tell the direction.
 * Scrolling down moves the quick return view by its full height, and scrolling up moves it back to
 * zero. Setting another OnScrollListener on this list would replace this one and stop the effect.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that moves its quick return view out of sight while the user scrolls down and brings it
 * back as soon as they scroll up. The view slides past the bottom or the top edge as the return
 * view type says.
 */
public class QuickReturnListView extends ListView implements AbsListView.OnScrollListener {

	private View quickReturnView;
	/**
	 * BOTTOM slides the view down out of sight; any other value slides it up by the same height.
	 */
	private QuickReturnViewType returnViewType = QuickReturnViewType.BOTTOM;
	/**
	 * Position and top offset seen on the previous onScroll call; both start at 0.
	 */
	private int lastFirstVisibleItem;
	private int lastTop;

	public QuickReturnListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public QuickReturnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setQuickReturnView(View quickReturnView) {
		this.quickReturnView = quickReturnView;
	}

	public void setReturnViewType(QuickReturnViewType returnViewType) {
		this.returnViewType = returnViewType;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (quickReturnView == null || getChildCount() == 0) {
			return;
		}
		int top = getChildAt(0).getTop();
		// Scrolling down means a later first item, or the same item whose top moved up. For
		// example, item 3 at top -20 after item 3 at top -5 counts as down.
		if (firstVisibleItem > lastFirstVisibleItem || (firstVisibleItem == lastFirstVisibleItem && top < lastTop)) {
			// Scrolling down: the view leaves through its own edge.
			int height = quickReturnView.getHeight();
			quickReturnView.setTranslationY(returnViewType == QuickReturnViewType.BOTTOM ? height : -height);
		} else if (firstVisibleItem < lastFirstVisibleItem || top > lastTop) {
			quickReturnView.setTranslationY(0);
		}
		lastFirstVisibleItem = firstVisibleItem;
		lastTop = top;
	}
}
