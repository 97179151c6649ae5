/*
 * Activity base that turns horizontal flings on one chosen view into calls to the OnGestureLeft
 * and OnGestureRight hooks, both empty here for subclasses to fill. DoInitGesture must be called
 * first: it builds the detector and makes this activity the view's touch listener. onTouch then
 * feeds each event to the detector, whose listener classifies flings. Touch events are never
 * consumed, so the view's own handling still runs.
 */
package com.ralvetec.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BaseGuestureFragmentActivity extends BaseFragmentActivity implements View.OnTouchListener {
	
	/**
	 * Null until DoInitGesture runs; onTouch skips detection while it is null.
	 */
	private GestureDetector mGestureDetector = null;
	/**
	 * Least horizontal travel, in pixels, for a fling to count as a swipe.
	 */
	private int verticalMinistance = 80;
	/**
	 * Least horizontal speed, in pixels per second, for a swipe.
	 */
	private int minVelocity = 10;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);
			}
		} catch (Exception ex) {
			
		}
		// Returning false leaves the event for the view's normal handling.
		return false;
	}
	
	protected void DoInitGesture(Context context,View view) {
		// 创建手势检测器
		mGestureDetector = new GestureDetector(context,new LearnGestureListener());
		view.setOnTouchListener(this);
	    view.setLongClickable(true);
	}
	
	protected void OnGestureLeft() {
		
	}
	
	protected void OnGestureRight() {
		
	}
	
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		// 用户按下触摸屏并快速移动，由1个ACTION_DOWN, 多个ACTION_MOVE, 1个ACTION_UP触发
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// With no horizontal movement this float division gives infinity or NaN rather
				// than throwing, and that fails the slope test below.
				float slope = (e2.getY() - e1.getY()) / (e2.getX() - e1.getX());
				// 当手指从右到左移动距离大于verticalMinistance、速度大于minVelocity，并且斜率小于0.5时，判断为向左滑动
				if (e1.getX() - e2.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity) {
                    // A slope under 0.5 means vertical travel is less than half the horizontal,
                    // e.g. 200px left and 60px up gives 0.3, so a left swipe fires.
                    if (Math.abs(slope) < 0.5) {
                    	OnGestureLeft();
                    }
				} else if (e2.getX() - e1.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity) {
					if (Math.abs(slope) < 0.5) {
					    OnGestureRight();
					}
				} else if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 10) {
				    // 上下滑动不做处理
					
				} else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 10) {
					
				}
			} catch (Exception e) {
				// nothing
			}
			// The fling is always reported as not consumed.
			return false;
		}
	}
}
