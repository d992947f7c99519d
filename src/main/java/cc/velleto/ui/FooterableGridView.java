/*
 * Wraps a GridView in a RelativeLayout that also holds a centred loading text and a footer pinned
 * to the bottom, which appears once the grid is scrolled to its last item. Tapping the footer
 * swaps its label for a progress bar and forwards the click to the listener set through
 * setLoadMoreClickListener. The caller then calls loadComplete, which restores the label and hides
 * the loading text. When nothing more remains, loadComplete also hides the footer and detaches the
 * scroll listener, so the footer cannot return.
 */
package cc.velleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;

public class FooterableGridView extends RelativeLayout {
	public static final int COUNT_PER_PAGE = 20;
	private GridView mGridView;
	private ViewGroup loadMoreLayout;
	private TextView text;
	private TextView loadMoreTextView;
	private ProgressBar moreProgressBar;

	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Skips the callback reported for an empty grid, leaving the footer as it is.
			if (firstVisibleItem == 0 && visibleItemCount == 0
					&& totalItemCount == 0) {
				return;
			}
			// The last item is on screen when first plus visible equals total: 10 + 10 of 20 shows
			// the footer, while 5 + 10 of 20 hides it.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (FooterableGridView.this.loadMoreLayout.getVisibility() == View.GONE) {
					FooterableGridView.this.loadMoreLayout
							.setVisibility(View.VISIBLE);
				}
			} else if (FooterableGridView.this.loadMoreLayout.getVisibility() == View.VISIBLE) {
				FooterableGridView.this.loadMoreLayout.setVisibility(View.GONE);
			}
		}
	};
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Swaps the label for the progress bar before notifying the listener; the label comes
			// back only in loadComplete.
			if (v.getVisibility() != View.INVISIBLE) {
				FooterableGridView.this.loadMoreTextView
						.setVisibility(View.GONE);
				FooterableGridView.this.moreProgressBar
						.setVisibility(View.VISIBLE);
				if (FooterableGridView.this.mLoadMoreClickListener != null) {
					FooterableGridView.this.mLoadMoreClickListener
							.onClick(v);
				}
			}
		}
	};

	public FooterableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public FooterableGridView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mGridView = new GridView(getContext());
		// Inflated with no parent, so its layout params come from the rules set below rather than
		// from the layout file's root.
		loadMoreLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.widget_grid_footer_view, null);
		loadMoreTextView = (TextView) loadMoreLayout
				.findViewById(R.id.load_more_textview);

		moreProgressBar = (ProgressBar) loadMoreLayout
				.findViewById(R.id.load_more_progressbar);
		loadMoreLayout.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loadMoreLayout.setLayoutParams(lp);
		mGridView.setOnScrollListener(footerViewListener);
		text = new TextView(getContext());
		text.setText("加载中...");
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setLayoutParams(lpt);
		// Children are added in this order so the footer and the loading text are drawn over the
		// grid.
		addView(mGridView);
		addView(loadMoreLayout);
		addView(text);
	}

	public void setAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemclick) {
		mGridView.setOnItemClickListener(itemclick);
	}

	public void setNumColumns(int num) {
		mGridView.setNumColumns(num);
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void loadComplete(boolean hasmore) {

		loadMoreTextView.setVisibility(View.VISIBLE);
		moreProgressBar.setVisibility(View.GONE);
		if (text.getVisibility() == View.VISIBLE) {
			text.setVisibility(View.GONE);
		}
		// With no more pages the scroll listener is removed, so nothing makes the footer visible
		// again.
		if (hasmore == false) {
			loadMoreLayout.setVisibility(View.GONE);
			mGridView.setOnScrollListener(null);
		}

	}

	private OnClickListener mLoadMoreClickListener;

	public void setLoadMoreClickListener(OnClickListener listener) {
		mLoadMoreClickListener = listener;
	}
}
