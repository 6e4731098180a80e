/*
 * Feeds each touch over a grid child to a GestureDetector. When the detector reports a single tap,
 * it calls the listener with that child and its adapter position. It always returns false from
 * interception, so scrolling and the cells' own touch handling carry on as usual.
 */
package com.meldetix.fullmetalwallz.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a grid cell into onItemClick with the cell's adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final GestureDetector gestureDetector;
	private final OnItemClickListener listener;

	public RecyclerTouchListener(final Context context, final OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				// Only this callback returns true, so the detector reports true on the up event of
				// a tap, and that is when the click fires.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(final RecyclerView view, final MotionEvent e) {
		final View child = view.findChildViewUnder(e.getX(), e.getY());

		if (child != null && gestureDetector.onTouchEvent(e)) {
			// getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child whose
			// data is being changed.
			listener.onItemClick(child, view.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(final RecyclerView view, final MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
	}
}
