/*
 * Turns a horizontal swipe into an animated flip between three pages and shares the position over
 * the default EventBus. onInterceptTouchEvent claims a gesture once it passes the touch slop.
 * onTouchEvent then picks the neighbouring page once the gesture moves four slops further. animTo
 * drives mCurrentX toward that page's left edge and posts a PagerProgressEvent on each frame, and
 * an incoming PagerFlipEvent starts the same animation. While an animation runs, the animating
 * flag makes the view intercept and swallow every touch.
 */
package us.tallerio.ihere.ui.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

/**
 * 1. judge touch event slop, direction
 * 2. judge current position
 * 3. computer which page to flip
 */
public class PagerScrollView extends FrameLayout {

    private int mTouchSlop;//触发Touch事件意图的touch滑动阈值
    private int mDragSlop;//触发翻页的实际touch滑动阈值
    /**
     * True from an animation's start to its end; while set, every touch is intercepted and
     * consumed.
     */
    private boolean animating;
    /**
     * Set once a gesture passes mTouchSlop, and cleared after a flip, on up or cancel, or on a new
     * down, so one gesture flips at most one page.
     */
    private boolean mIsDragging;

    /**
     * X of the first move that passed the touch slop; the flip distance is measured from here, not
     * from downX.
     */
    private float startX;
    /**
     * X where the gesture went down, used only to test the touch slop before dragging starts.
     */
    private float downX;

    /**
     * Left edges of the three pages, set in onSizeChanged; they stay 0 until then, so computePage
     * reports page 2 before the first size change.
     */
    private int sOneLeft;
    private int sTwoLeft;
    private int sThreeLeft;

    /**
     * Position in pixels from 0 to sThreeLeft; only the animator's update listener changes it.
     */
    private int mCurrentX = 0;

    public PagerScrollView(Context context) {
        this(context, null);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        // With a scaled touch slop of 8px, a flip needs 32px of travel.
        mDragSlop = 4 * mTouchSlop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keep this call paired with the EventBus.getDefault() call in onAttachedToWindow so both happen once
        // per attach cycle.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the EventBus.getDefault() call in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算每页的位置
        sOneLeft = 0;
        // With a 1080px-wide view the page edges are 0, 1080 and 2160.
        sTwoLeft = getMeasuredWidth();
        sThreeLeft = getMeasuredWidth() * 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new down resets dragging so each gesture is judged from scratch.
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            mIsDragging = false;
        } else if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) {
            // Past the slop the gesture is claimed for this view, and startX records where the
            // drag began.
            if (Math.abs(ev.getX() - downX) >= mTouchSlop) {
                startX = ev.getX();
                mIsDragging = true;
            }
        } else if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP || MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_CANCEL) {
            mIsDragging = false;
        }

        // Returning true while animating keeps children from getting any touch until the flip
        // ends.
        return mIsDragging || animating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;//记录消费事件

        //lock
        if (animating) {
            // Consumes every event while a flip animates, so no second flip can start.
            return true;
        }

        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE) {
            if (mIsDragging) {
                // Shorter moves return false and change nothing; the move that crosses the
                // threshold triggers the flip.
                if (Math.abs(event.getX() - startX) >= mDragSlop) {
                    //在上一届判定Drag之后的Move事件
                    int targetPage = 0;
                    //computer target page
                    int curPage = computePage();
                    // Moving right of startX goes back a page, and anything else goes forward;
                    // both are clamped to 0..2. For example, on page 0 a left swipe gives a target
                    // of page 1, and on page 2 it stays 2.
                    if (event.getX() > startX) {
                        //右滑到上一页,注意，在第一页时，仍然是第一页
                        targetPage = curPage - 1 >= 0 ? curPage - 1 : 0;
                    } else {// 左滑
                        //左滑到下一页,注意，在最后一页时，仍然是最后一页
                        targetPage = ++curPage <= 2 ? curPage : 2;
                    }
                    flipToPage(targetPage);
                    // Clearing the flag makes the rest of this gesture's moves do nothing.
                    mIsDragging = false;
                    result = true;
                }
            }
        } else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP || MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_CANCEL || MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_OUTSIDE) {
            startX = 0;
            mIsDragging = false;
        }

        return result;
    }

    /**
     * 计算当前属于第几页
     *
     * @return 0,1,2 三页
     */
    private int computePage() {
        int curPage = 0;
        // Maps the position to a page by comparing it with the left edges: at width 1080, 1079
        // gives page 0, 1080 gives 1 and 2160 gives 2.
        if (mCurrentX >= sThreeLeft) {
            curPage = 2;
        } else if (mCurrentX >= sTwoLeft) {
            curPage = 1;
        }

        return curPage;
    }

    /**
     * 动画翻到指定的页
     *
     * @param targetPage 0-2三页
     *                   根据页数以及scrollView大小计算出位置
     */
    private void flipToPage(int targetPage) {
        //computer target position
        int targetX = computeTarget(targetPage);

        // Starts from wherever mCurrentX is now, so the flip ends exactly on the target edge.
        animTo(mCurrentX, targetX);
    }

    /**
     * 计算期待left位置
     *
     * @param targetPage 0-2
     * @return left位置， 0-sThreeLeft
     */
    private int computeTarget(int targetPage) {
        int targetX = 0;
        // Any page outside 0..2 keeps targetX at 0.
        switch (targetPage) {
            case 0:
                targetX = 0;
                break;
            case 1:
                // Half of sThreeLeft is one page width, the same value as sTwoLeft.
                targetX = sThreeLeft / 2;
                break;
            case 2:
                targetX = sThreeLeft;
                break;
        }
        return targetX;
    }

    private void animTo(int fromX, int targetX) {
        // Interpolates floats over 500 ms at constant speed; each frame's value is truncated to an
        // int.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromX, targetX);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                // Storing the frame value lets computePage and the next animation start from where
                // this one stopped.
                mCurrentX = ((int) x);
                publishMove((int) x);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag on end re-enables touch handling.
                animating = false;
            }
        });
        valueAnimator.start();
    }

    //发送位置移动事件
    private void publishMove(int x) {
        // Posts four marks that split 0..sThreeLeft into thirds, plus the current x; at width 1080
        // the marks are 0, 720, 1440 and 2160.
        EventBus.getDefault().post(new PagerProgressEvent(0, sThreeLeft / 3, sThreeLeft / 3 * 2, sThreeLeft, x));
    }

    /**
     * EventBus calls this for each posted PagerFlipEvent while the view is registered, and it
     * animates to the edge of event.page.
     */
    public void onEvent(PagerFlipEvent event) {
        int targetX = computeTarget(event.page);
        animTo(mCurrentX, targetX);
    }
}
