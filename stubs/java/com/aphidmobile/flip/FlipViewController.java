/*
 * Stand-in for the outside flip view com.aphidmobile.flip.FlipViewController, which no registry
 * serves. It holds only the members the app calls: it shows the adapter's view at the selected
 * position, and a fling moves to the next (up or left) or the previous (down or right) position
 * and tells the listener. There is no flip animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private int selection;
	private View selectedView;
	private ViewFlipListener listener;
	private final GestureDetector detector;

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				float along = Math.abs(dx) > Math.abs(dy) ? dx : dy;
				int target = along < 0 ? selection + 1 : selection - 1;
				if (adapter == null || target < 0 || target >= adapter.getCount()) {
					return false;
				}
				show(target);
				if (listener != null) {
					listener.onViewFlipped(selectedView, selection);
				}
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		show(0);
	}

	public void setSelection(int position) {
		show(position);
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty in this stub; the library's view forwards resume and pause to its rendering surface.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Keeps receiving the moves and the release of a fling, whatever the page's views consume.
		detector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	private void show(int position) {
		removeAllViews();
		selection = position;
		selectedView = adapter.getCount() > 0 ? adapter.getView(position, null, this) : null;
		if (selectedView != null) {
			addView(selectedView);
		}
	}
}
