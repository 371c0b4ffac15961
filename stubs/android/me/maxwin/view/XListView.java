/*
 * Stand-in for the XListView library: a ListView with a refresh row on top and, when pull-load
 * is enabled, a load-more row at the bottom. Tapping a row, as pulling it would, tells the
 * listener; stopRefresh and stopLoadMore put the rows' texts back.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	private static final String REFRESH = "下拉刷新";
	private static final String MORE = "查看更多";
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoad;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, REFRESH);
		// In this stub, tapping the header starts a refresh; in XListView only pulling the header
		// down far enough does.
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					header.setText("正在刷新...");
					listener.onRefresh();
				}
			}
		});
		footer = row(context, MORE);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && pullLoad) {
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		row.setText(text);
		return row;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		header.setText(REFRESH);
	}

	public void stopLoadMore() {
		footer.setText(MORE);
	}
}
