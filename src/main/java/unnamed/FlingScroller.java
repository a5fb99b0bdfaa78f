/*
 * Converts touch drags into listener scroll distances directly, and drives flings and timed
 * scrolls with a Scroller that a main-looper Handler steps one message at a time. Scroll messages
 * end by calling justify, which switches to justify messages that end in onScrollStop.
 * onScrollStart fires once per run of movement.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns vertical drags, flings and timed scrolls into distances for its listener. A positive
 * distance moves the content down. When a drag, fling or scroll ends the listener gets
 * onScrollEnd, where it may start a last scroll to align itself, then onScrollStop.
 */
public class FlingScroller {

	public interface ScrollListener {
		void onScrollStart();

		void onScrollBy(int distance);

		void onScrollEnd();

		void onScrollStop();
	}

	private static final int SCROLL_DURATION = 400;
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private final Context context;
	private final ScrollListener listener;
	private final GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchedY;
	/**
	 * True from onScrollStart to onScrollStop, so the drags, flings and final alignment of one run
	 * report start and stop once each.
	 */
	private boolean scrolling;

	public FlingScroller(Context context, ScrollListener listener) {
		this.context = context;
		this.listener = listener;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				setNextMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	/**
	 * Scrolls the content up by distance pixels (down when negative), over time ms or a default.
	 */
	public void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLL_DURATION);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	public void stop() {
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			scroller.forceFinished(true);
			// Dropping pending steps freezes the content under the finger; scrolling stays true,
			// so a following drag reports no second onScrollStart.
			handler.removeMessages(MESSAGE_SCROLL);
			handler.removeMessages(MESSAGE_JUSTIFY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves under a pixel truncate to 0 and leave lastTouchedY as it is, so they add up:
			// steps of 0.4 give 0, 0, then 1 at 1.2.
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				startScrolling();
				listener.onScrollBy(distance);
				lastTouchedY = event.getY();
			}
			break;
		}
		// A release that ends no fling aligns the content at once.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			scroller.computeScrollOffset();
			int currentY = scroller.getCurrY();
			// delta is previous minus current, so a Scroller moving toward positive y reports
			// negative distances: startScroll(100, 0) moves the content up by 100 in total.
			int delta = lastScrollY - currentY;
			lastScrollY = currentY;
			if (delta != 0) {
				listener.onScrollBy(delta);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessage(message.what);
			} else if (message.what == MESSAGE_SCROLL) {
				justify();
			} else if (scrolling) {
				scrolling = false;
				listener.onScrollStop();
			}
		}
	};

	private void setNextMessage(int message) {
		handler.removeMessages(MESSAGE_SCROLL);
		handler.removeMessages(MESSAGE_JUSTIFY);
		handler.sendEmptyMessage(message);
	}

	private void justify() {
		listener.onScrollEnd();
		// Sent after onScrollEnd so that a startScroll made there, which queued MESSAGE_SCROLL, is
		// stepped by justify messages instead; its end then stops the run rather than justifying
		// again.
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStart();
		}
	}
}
