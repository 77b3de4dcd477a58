/*
 * A ListView with a pull-down refresh header and a load-more footer. The constructor builds both:
 * the header holds hint and time labels in a LinearLayout whose height starts at 0, and the footer
 * is a hidden text view. onTouchEvent grows the header during a downward drag at the top of the
 * list and calls onRefresh on a release past mThreshold. A footer click, or an idle scroll that
 * ends on the last row, calls onLoadMore. The caller ends each phase with stopRefresh or
 * stopLoadMore, which clear the flags that block repeat calls.
 */
package com.zalranex.cha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView：在顶部下拉超过 mThreshold 后松开即刷新；底部的"查看更多"
 * 在开启加载时显示，点击或滚到最后一项时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	private TextView mHintView, mTimeView, mFooterView;
	/**
	 * mPullRefresh starts on and mPullLoad starts off. mRefreshing and mLoading block a second
	 * callback until the matching stop method runs. mPulling marks a gesture that resized the
	 * header.
	 */
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading, mPulling;
	/**
	 * -1 means there is no reference point yet; the next touch event sets it.
	 */
	private float mLastY = -1;
	private final int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 60dp to pixels, for example 90 at density 1.5. The same value is the header
		// height held during a refresh, and a quarter of it pads the footer.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setText("下拉刷新");
		mTimeView = new TextView(context);
		mHeaderContent.addView(mHintView);
		mHeaderContent.addView(mTimeView);
		LinearLayout header = new LinearLayout(context);
		// Height 0 hides the header content; setHeaderHeight later changes this same LayoutParams
		// object.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on the header do not count as list item clicks.
		addHeaderView(header, null, false);

		mFooterView = new TextView(context);
		mFooterView.setText("查看更多");
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		// The footer is visible only while loading more is enabled.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mTimeView.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHintView.setText("下拉刷新");
		// Collapsing the header here is what ends the held refresh height set on release.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		// Blocks a second load while one is running, and any call before a listener is set.
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy measures finger movement since the previous event, not since touch-down.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || dy > 0)) {
				mPulling = true;
				// Half the finger distance is applied, so a 100 px drag adds 50 px;
				// setHeaderHeight clamps negative results to 0.
				setHeaderHeight(height + (int) (dy / 2));
				mHintView.setText(height + dy / 2 > mThreshold ? "松开刷新" : "下拉刷新");
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// height was read before this event, so releasing past 60dp starts a refresh and snaps
			// the header to exactly mThreshold.
			if (height > mThreshold && mPullRefresh && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mHintView.setText("正在加载...");
				setHeaderHeight(mThreshold);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				// A refresh already in progress keeps its header; otherwise a short pull collapses
				// it.
				setHeaderHeight(0);
			}
			if (mPulling) {// 下拉不算点击
				mPulling = false;
				// Turning the release into a cancel stops ListView from treating the pull as an
				// item tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when the footer row is the
		// last one visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
