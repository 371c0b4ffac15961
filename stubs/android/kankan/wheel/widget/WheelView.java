/*
 * Stand-in for the android-wheel library's WheelView: a small picker list that shows its
 * adapter's items, marks the current one, lets a user pick one by tapping it and tells the
 * changing listeners. setVisibleItems sets how many rows it shows at once.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends ListView {
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private int current = 0;
	private int visibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		setAdapter(adapter);
		current = 0;
		setItemChecked(0, true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * This stub does no range check; android-wheel ignores an index outside the adapter on a wheel
	 * that is not cyclic, while this stub stores it and tells the listeners.
	 */
	public void setCurrentItem(int index) {
		int old = current;
		current = index;
		setItemChecked(index, true);
		if (old != index) {
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			View row = adapter.getView(0, null, this);
			row.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int rows = Math.min(visibleItems, adapter.getCount());
			setMeasuredDimension(getMeasuredWidth(), rows * row.getMeasuredHeight());
		}
	}
}
