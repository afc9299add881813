/*
 * Footer control that switches among four centred children to show paging state read from a
 * LoadMoreCallback: an empty view, a loading view, a tappable more image and a tappable retry
 * image, added in that order so their indices are 0 to 3. Tapping more or retry calls loadMore
 * through one shared click listener. The callback must be set before refreshState, and the display
 * changes only when setCallback or refreshState runs.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import cn.lorrilin.R;

public class LoadMoreButton extends ViewAnimator {
	LoadMoreCallback callback;

	View.OnClickListener clickListener = new LoadMoreClickListener(this);

	public LoadMoreButton(Context context) {
		super(context);
		initViews();
	}

	public LoadMoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void updateState() {
		// No more pages hides the whole view. Otherwise an error shows retry, loading shows the
		// spinner, and any other case shows the more view.
		if (!this.callback.hasMore()) {
			Log.d("LoadMoreButton", "has no more");
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			setDisplayedChild(0);
			if (this.callback.hasError()) {
				Log.d("LoadMoreButton", "other state");
				setDisplayedChild(3);
			} else if (this.callback.isLoading())
				setDisplayedChild(1);
			else
				setDisplayedChild(2);
		}
	}

	private View createMoreView() {
		ImageView moreView = new ImageView(getContext());
		moreView.setImageDrawable(getResources().getDrawable(R.drawable.feedstate_more));
		moreView.setOnClickListener(clickListener);
		return moreView;
	}

	private View createEmptyView() {
		return new View(getContext());
	}

	private View createRefreshView() {
		RotationView refreshView = new RotationView(getContext());
		refreshView.setImageDrawable(getResources().getDrawable(R.drawable.action_bar_glyph_refresh_spinner_dark));
		refreshView.setBackgroundDrawable(null);
		return new LoadingView(getContext());
	}

	private View createRetryView() {
		ImageView view = new ImageView(getContext());
		view.setImageDrawable(getResources().getDrawable(R.drawable.upload_retry_default));
		view.setOnClickListener(clickListener);
		return view;
	}
	
	public void initViews() {
		// This order fixes the child indices that updateState and the click listener select.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER); //居中显示
		addView(createEmptyView(), lp);
		addView(createRefreshView(), lp);
		addView(createMoreView(), lp);
		addView(createRetryView(), lp);
	}
	public void setCallback(LoadMoreCallback callback) {
		this.callback = callback;
		// Applies the callback's current state at once, so it must not be null.
		updateState();
	}

	public void refreshState() {
		updateState();
	}
}
