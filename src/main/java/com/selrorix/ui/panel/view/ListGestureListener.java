/*
 * Turns gestures on the list into pressed states, scroll offsets and item callbacks. Children are
 * hit-tested against their bounds in the list's coordinates. Scroll distances are added to the
 * list's currentX, and downs and flings are passed back to the list. A confirmed tap first scrolls
 * a clipped item fully into view, then reports adapter position leftIndex + 1 + i to the
 * listeners.
 */
package com.selrorix.ui.panel.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	private View pressedView;
	
	final HorizontialListView listView;

	ListGestureListener(HorizontialListView horizontialListView) {
		this.listView = horizontialListView;
	}

	public final boolean onDown(MotionEvent e) {
		Rect localRect = new Rect();
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			View localView = this.listView.getChildAt(i);
			int x = localView.getLeft();
			int r = localView.getRight();
			localRect.set(x, localView.getTop(), r, localView.getBottom());
			if (localRect.contains(((int) e.getX()), ((int) e.getY()))) {
				// Remembered so that a scroll which follows can clear the highlight.
				pressedView = localView;
				localView.setPressed(true);
				listView.log.debug("set pressed");
				listView.log.debug(localRect.toShortString());
			} else {
				localView.setPressed(false);
			}
		}
		return this.listView.onDown(e);
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return this.listView.onFling(e1, e2, velocityX, velocityY);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (pressedView != null) {
			pressedView.setPressed(false);
			pressedView = null;
		}
		synchronized (this.listView) {
            // distanceX is positive when the finger moves left, so currentX grows and the content
            // follows the finger.
            this.listView.currentX = this.listView.currentX + (int) distanceX;
		}
		this.listView.requestLayout();

		return true;
	}
	
	public final boolean onSingleTapUp(final MotionEvent e) {
		for (int i = 0; i < this.listView.getChildCount(); i++) { 
			View localView = this.listView.getChildAt(i);
			localView.setPressed(false);
		}
		return super.onSingleTapUp(e);
	}

	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		Rect localRect = new Rect();
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			View localView = this.listView.getChildAt(i);
			int x = localView.getLeft(); 
			int r = localView.getRight();
			localRect.set(x, localView.getTop(), r, localView.getBottom());
			if (!localRect.contains(((int) e.getX()), ((int) e.getY()))) {
				continue;
			}else {
				localView.setPressed(false);
			}
			// 点中的项只露出一部分时，滚动使其完全显示
			if (x < 0) {
				// The lower bound currentX + x is the offset that puts the item's left edge at 0;
				// currentX 500 with left -60 gives 440.
				listView.scroller.fling(listView.currentX, 0, -listView.flingVelocity * 2, 0,
						listView.currentX + (x + 0), listView.maxX, 0, 0);
				listView.requestLayout();
			} else if (r > this.listView.getWidth()) {
				// k is the overflow past the right edge: width 480 and right 530 give 50, so the
				// fling is capped at currentX + 50.
				int k = r - this.listView.getWidth();
				listView.scroller.fling(listView.currentX, 0, listView.flingVelocity * 2, 0, 0,
						listView.currentX + k, 0, 0);
				listView.requestLayout();
			}

			if (this.listView.onItemClickListener != null) {
				// Adding leftIndex + 1 to the child index i gives the adapter position.
				this.listView.onItemClickListener.onItemClick(listView, localView, this.listView.leftIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftIndex + 1 + i));
			}
			if (this.listView.onItemSelectedListener != null) {
				this.listView.onItemSelectedListener.onItemSelected(listView, localView, this.listView.leftIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftIndex + 1 + i));
			}
			break;
		}
		// Consumes the tap whether or not a child was hit.
		return true;
	}
}
