/*
 * Keeps the content's horizontal offset in mainLeft and derives everything else from it. Percent
 * is mainLeft over range, applyPercent scales the content and fades and slides the menu, and
 * onMainMoved reports each move to the listener and flips the open flag at either end. Finger
 * drags go through ViewDragHelper and its callback, animated slides through a runnable that steps
 * the helper each frame, and jumps through moveMainTo. The menu and content views are taken from
 * the first two children when inflation finishes, so both must be present before layout.
 */
package us.tallerio.ihere.widget.resideMenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A slide-out menu behind the main content. The first child is the menu, the second the main
 * content: dragging the content to the right (or open()) uncovers the menu while the content
 * shrinks; dragging back (or close()) covers it again.
 */
public class DragLayout extends FrameLayout {

    public interface OnLayoutDraggingListener {
        void onOpen();

        /**
         * @param percent 0 closed .. 1 open
         */
        void onDragging(float percent);

        void onClose();
    }

    /** Share of the width the content moves right when open. */
    private static final float RANGE = 0.65f;
    /** How much the content shrinks when open. */
    private static final float CONTENT_SHRINK = 0.2f;

    private final ViewDragHelper dragHelper;
    private OnLayoutDraggingListener listener;

    private View menuView;
    private View mainView;
    /**
     * Pixels the content moves when fully open; 0 until the first size change.
     */
    private int range;
    /**
     * The content's left offset, reapplied in every layout pass and used as the base of percent.
     */
    private int mainLeft;
    /**
     * Changes only at the ends: true on reaching 1 and false on reaching 0, so a half-way drag
     * keeps the last state.
     */
    private boolean open;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnLayoutDragingListener(OnLayoutDraggingListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        mainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layout 1080 px wide gives a range of 702. When open, the content follows the new range
        // so it stays fully open after a resize.
        range = (int) (w * RANGE);
        if (open) {
            mainLeft = range;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The drag offset survives later layout passes.
        mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
        applyPercent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so this layout keeps receiving the rest of the gesture.
        return true;
    }

    /** Moves the settling content on, one animation frame at a time. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the view one step and returns true while it is still moving.
            // Each step reaches onViewPositionChanged, so the listener sees the slide.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DragLayout.this, this);
            }
        }
    };

    public void open() {
        slideTo(range);
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int left) {
        // range > 0 means the layout has a size. smoothSlideViewTo returns false when the content
        // is already at the target.
        if (range > 0 && dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop())) {
            ViewCompat.postOnAnimation(this, settle);
        } else {
            // Not laid out yet (or already there): jump.
            moveMainTo(left);
        }
    }

    private void moveMainTo(int left) {
        // offsetLeftAndRight bypasses the helper, so onViewPositionChanged is not called and the
        // move is reported here instead.
        mainView.offsetLeftAndRight(left - mainView.getLeft());
        onMainMoved(left);
    }

    private void onMainMoved(int left) {
        mainLeft = left;
        applyPercent();
        float percent = percent();
        if (listener != null) {
            listener.onDragging(percent);
        }
        // With range 702, reaching mainLeft 702 sets open and calls onOpen once. Further moves at
        // 1 do not call it again until the content has been back to 0.
        if (!open && percent >= 1f) {
            open = true;
            if (listener != null) {
                listener.onOpen();
            }
        } else if (open && percent <= 0f) {
            open = false;
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    private float percent() {
        // Before sizing there is no range to divide by, so percent follows the open flag.
        return range == 0 ? (open ? 1f : 0f) : mainLeft / (float) range;
    }

    private void applyPercent() {
        float percent = percent();
        // Percent 0.5 gives scale 0.9, menu alpha 0.5 and the menu shifted a quarter of its width
        // to the left. Percent 1 gives scale 0.8 with the menu in place.
        float scale = 1 - CONTENT_SHRINK * percent;
        mainView.setScaleX(scale);
        mainView.setScaleY(scale);
        menuView.setAlpha(percent);
        menuView.setTranslationX(-menuView.getWidth() / 2f * (1 - percent));
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView || child == menuView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal moves over clickable children as
            // drags.
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == menuView) {
                // The menu stays put; dragging it moves the content (the helper reports no change
                // for a view that did not move).
                moveMainTo(Math.max(0, Math.min(mainLeft + dx, range)));
                invalidate();
                return 0;
            }
            // Keeps the content between closed and fully open. With range 702, a left of 800
            // becomes 702 and -40 becomes 0.
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only the content moves, so left is the content's new offset.
            onMainMoved(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling right opens and a fling left closes. With no velocity the nearer end wins:
            // with range 702, mainLeft 400 opens and 300 closes.
            int target = xvel > 0 || (xvel == 0 && mainLeft > range / 2) ? range : 0;
            if (releasedChild == mainView) {
                // settleCapturedViewAt applies only to the captured view. When the menu was
                // dragged the content was not captured, so it slides by smoothSlideViewTo instead.
                dragHelper.settleCapturedViewAt(target, mainView.getTop());
            } else {
                dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop());
            }
            ViewCompat.postOnAnimation(DragLayout.this, settle);
        }
    }
}
