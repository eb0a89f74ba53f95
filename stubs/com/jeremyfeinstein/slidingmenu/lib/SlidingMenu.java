// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is not served here.
// A plain replacement with only the members the app calls: it wraps the activity's content, keeps
// the menu behind it on the chosen side, and shows the menu by moving the content aside. It does
// not animate.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final LinearLayout mBehind;
    private final View mShadow;
    private final FrameLayout mMenuFrame;
    private final FrameLayout mAbove;
    private View mMenu;
    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mMarginThreshold;
    private int mBehindOffset;
    private int mShadowWidth;
    private boolean mMenuShowing;
    private float mDownX = -1;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new LinearLayout(context);
        mShadow = new View(context);
        mMenuFrame = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(GONE);
        addView(mBehind);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutBehind();
    }

    public void setMode(int mode) {
        mMode = mode;
        layoutBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        mMarginThreshold = threshold;
    }

    /**
     * The width of content left uncovered while the menu shows.
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        layoutBehind();
    }

    /**
     * Moves the activity's content into this view and puts this view in its place. Only
     * SLIDING_CONTENT is supported; the action bar flag does not matter for it.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        mMenuFrame.removeAllViews();
        mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, mMenuFrame, false);
        mMenuFrame.addView(mMenu);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        layoutBehind();
    }

    public void setShadowDrawable(int resId) {
        mShadow.setBackgroundResource(resId);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /**
     * Shows a hidden menu or hides a showing one; the flag is accepted but nothing is animated.
     */
    public void toggle(boolean animate) {
        mMenuShowing = !mMenuShowing;
        mBehind.setVisibility(mMenuShowing ? VISIBLE : GONE);
        float shift = mMenuShowing ? getWidth() - mBehindOffset : 0;
        mAbove.setTranslationX(mMode == RIGHT ? -shift : shift);
    }

    /**
     * While the menu shows, a touch on the uncovered content closes it. Otherwise, in margin mode,
     * a swipe that starts within the threshold of the menu's edge and moves inwards opens it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mMenuShowing) {
                    boolean onContent = mMode == RIGHT ? x < mBehindOffset : x > getWidth() - mBehindOffset;
                    if (onContent) {
                        toggle(false);
                        return true;
                    }
                    return false;
                }
                boolean onEdge = mMode == RIGHT ? x > getWidth() - mMarginThreshold : x < mMarginThreshold;
                mDownX = mTouchMode == TOUCHMODE_MARGIN && onEdge ? x : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDownX >= 0) {
                    float inwards = mMode == RIGHT ? mDownX - x : x - mDownX;
                    if (inwards > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mDownX = -1;
                        toggle(false);
                        return true;
                    }
                }
                return false;
            default:
                mDownX = -1;
                return false;
        }
    }

    /**
     * Where no child takes the touch, the events come here: they are read as above, and a touch
     * that starts on the edge is kept so that its swipe arrives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onInterceptTouchEvent(event) || mDownX >= 0;
    }

    /**
     * Places the menu beside the uncovered offset, the shadow first on the content's side.
     */
    private void layoutBehind() {
        mBehind.removeAllViews();
        LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(mShadowWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mMode == RIGHT) {
            mBehind.addView(mShadow, shadowParams);
            mBehind.addView(mMenuFrame, menuParams);
            behindParams.leftMargin = mBehindOffset;
            behindParams.gravity = Gravity.RIGHT;
        } else {
            mBehind.addView(mMenuFrame, menuParams);
            mBehind.addView(mShadow, shadowParams);
            behindParams.rightMargin = mBehindOffset;
            behindParams.gravity = Gravity.LEFT;
        }
        mBehind.setLayoutParams(behindParams);
    }
}
