/*
 * Stand-in for the SlidingMenu library's view, which no registry serves under this name: the
 * called members only. The menu lies behind the content; toggle() or a horizontal drag slides the
 * content aside, leaving behindOffset px of it showing, and back.
 */
package com.slidingmenu.lib2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** A drag opens the menu only from the left margin of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag opens the menu from anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int MARGIN_DP = 48;

	private final Paint shadowPaint = new Paint();
	private final int touchSlop;
	private View menu, content;
	private int behindOffset, shadowWidth, touchMode = TOUCHMODE_MARGIN;
	private float fadeDegree, downX;
	private boolean open, mayDrag;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		shadowPaint.setColor(0x66000000);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		content = view;
		addView(view);
	}

	public void setMenu(View view) {
		menu = view;
		addView(view, 0);
		slide();
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		slide();
	}

	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		slide();
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/**
	 * Flips at once with no animation, while the library's toggle() animates the slide.
	 */
	public void toggle() {
		open = !open;
		slide();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		slide();
	}

	/** Places the content for the current state and fades the closed menu by fadeDegree. */
	private void slide() {
		if (content != null) {
			content.setTranslationX(open ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		if (menu != null) {
			menu.setAlpha(open ? 1f : 1f - fadeDegree);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && content != null) {
			float x = content.getTranslationX();
			canvas.drawRect(x - shadowWidth, 0, x, getHeight(), shadowPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		drag(ev);
		return true;
	}

	/** True once a drag toward the other state starts where the touch mode allows it. */
	private boolean drag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			mayDrag = open || touchMode == TOUCHMODE_FULLSCREEN
					|| downX < MARGIN_DP * getResources().getDisplayMetrics().density;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mayDrag && (open ? dx < -touchSlop : dx > touchSlop);
		// The content never follows the finger here and only flips on lift, whereas the library's
		// view moves the content with the drag.
		case MotionEvent.ACTION_UP:
			if (mayDrag && (open ? dx < -touchSlop : dx > touchSlop)) {
				toggle();
			}
			mayDrag = false;
			return false;
		}
		return false;
	}
}
