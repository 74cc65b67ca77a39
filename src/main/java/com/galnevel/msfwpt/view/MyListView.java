/*
 * ListView with pull-to-refresh: a touch that starts while the first item is visible and moves
 * down more than REFRESH_DISTANCE dp before it is released calls OnRefreshListener.onRefresh.
 * No further pull starts a refresh until onRefreshComplete is called.
 */
package com.galnevel.msfwpt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

	private static final int REFRESH_DISTANCE = 60;

	private OnRefreshListener refreshListener;
	/** Pull start point; -1 means no pull at the top of the list */
	private float startY = -1;
	private boolean isRefreshing = false;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - startY;
			if (startY >= 0 && !isRefreshing && refreshListener != null
					&& distance > REFRESH_DISTANCE * getResources().getDisplayMetrics().density) {
				isRefreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
