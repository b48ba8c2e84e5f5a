/*
 * A frame layout that lets the user drag a child DisallowTouchLayout between a closed position
 * near the bottom and an opened position, while a second linked view moves in proportion. After
 * the first measurement it computes both positions and plays an intro animation on the drag
 * layout's bottom margin; drags are ignored until that ends. onInterceptTouchEvent takes over a
 * vertical gesture once it passes the touch slop and the drag layout allows dragging. onTouchEvent
 * then moves the layout with the finger, and on release animates it to the nearer end and sets the
 * drag layout's state. startRecording and stopRecording close the layout and play a short shake.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import us.tallerio.ihere.R;
import us.tallerio.util.ViewUtil;

public class RecordScrollView extends FrameLayout {

    /**
     * This is set only when the intro animation ends. Until then onTouchEvent declines events and
     * moveLayout does nothing.
     */
    private boolean initialized;
    /**
     * True once the current gesture has been claimed as a drag. It is cleared on up, on cancel, or
     * on an intercepted move that is not draggable.
     */
    private boolean isScrolling;

    private DisallowTouchLayout disallowTouchLayout;

    private View linkedView;

    /**
     * One adapter is shared by every move and shake animation. Setting a finish listener for a new
     * animation replaces the previous one, and isAnimating follows the adapter's single flag.
     */
    private AnimatingAdapter animatingAdapter;
    /**
     * The linked view's Y change per pixel the drag layout moves. It is set once in onPreDraw, and
     * zero turns off linked movement.
     */
    private float ratio;
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * The Y of ACTION_DOWN, used only for the slop check. mStartY instead holds the last Y that
     * was handled.
     */
    private float mDownY;

    private boolean mRecording;

    private int mTouchSlop;
    /**
     * Both are Y values of the drag layout inside this view. openedY is the smaller one, so
     * allowed positions run from openedY to closedY.
     */
    private int closedY = 0;
    private int openedY = 0;
    private float mStartY;
    public RecordScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    public RecordScrollView(Context context) {
        this(context, null);
    }

    public RecordScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        animatingAdapter = new AnimatingAdapter();

        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        disallowTouchLayout = (DisallowTouchLayout) findViewById(R.id.voice_recorder_dragLayout);
        linkedView = findViewById(R.id.voice_recorder_recordLayout);
        disallowTouchLayout.setOnCoverClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openList();
            }
        });

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The listener removes itself first, so the positions are computed once, on the
                // first frame after measurement.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // positions of the drag layout when closed and when opened
                closedY = getMeasuredHeight() - ViewUtil.dpToPx(getContext(), 76);
                openedY = getMeasuredHeight() - disallowTouchLayout.getMeasuredHeight();

                // ratio at which the linked view follows the drag layout
                if (linkedView != null) {
                    int distance = closedY - openedY;
                    float startHeight = linkedView.getY();
                    // Example: a distance of 972 and a linked Y of 486 give a ratio of 0.5, so the
                    // linked view moves half as far as the drag layout.
                    ratio = startHeight / distance;
                }
                initRecordListWithAnim();
                return true;
            }
        });
    }

    private void initRecordListWithAnim() {

        // The bottom margin runs from -340dp to -264dp, which lays out the drag layout again on
        // each step rather than setting its Y directly.
        ValueAnimator animator = ValueAnimator.ofInt(ViewUtil.dpToPx(getContext(), -340), ViewUtil.dpToPx(getContext(), -264));
        animator.setStartDelay(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // set bottom margin
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) disallowTouchLayout.getLayoutParams();
                if (params != null) {
                    params.bottomMargin = (int) animation.getAnimatedValue();
                    disallowTouchLayout.setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                initialized = true;
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // consume all touches while an animation runs
        if (animatingAdapter.isAnimating()) {
            return true;
        }

        boolean result = false;
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Both values start at the down point. mStartY is then advanced while movement
                // stays under the slop.
                mDownY = ev.getY();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                float deltaY = ev.getY() - mStartY;

                // Returning false leaves the gesture to the children, for example list scrolling
                // when the list is not at its top.
                if (!disallowTouchLayout.isDraggable(deltaY)) {
                    isScrolling = false;
                    return false;
                }

                if (isScrolling) {
                    return true;
                }

                // The slop is measured from the down point, so slow movement still adds up.
                // Example: slop 24, down at 500 and a move to 530 give 30 > 24, and the gesture is
                // intercepted.
                int moveY = calculateDistanceY(ev);

                if (moveY > mTouchSlop) {
                    isScrolling = true;
                    return true;
                } else {
                    // Resetting mStartY makes the next deltaY the step since this event, so
                    // isDraggable sees the current direction.
                    mStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isScrolling = false;
                break;
        }
        return result;
    }

    private int calculateDistanceY(MotionEvent ev) {
        return (int) Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume all touches while an animation runs, following the finger so that a drag after
        // it steps from there
        if (animatingAdapter.isAnimating()) {
            mStartY = event.getY();
            return true;
        }

        if (!initialized) {
            return false;
        }

        // The default of true claims the gesture from ACTION_DOWN on, so later moves are delivered
        // here.
        boolean result = true;
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getY() - mStartY;

                if (!disallowTouchLayout.isDraggable(deltaY)) {
                    result = false;
                    break;
                } else {
                    isScrolling = true;
                }

                // The target is the layout's current Y plus the finger's step since the last
                // event; moveLayout clamps it to the allowed range.
                moveLayout(event.getY() - mStartY + disallowTouchLayout.getY());
                mStartY = event.getY();

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both values are reset so that a stale start is not reused. The next down in
                // onInterceptTouchEvent sets them again.
                mStartY = 0;
                mDownY = 0;
                if (isScrolling) {
                    isScrolling = false;
                    // Only a gesture that actually dragged snaps to an end; a plain tap does not
                    // start an animation.
                    onReleaseLayout();
                }
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void onReleaseLayout() {
        // Example: openedY 600, closedY 1572 and y 1000 give toOpen 400 and toClose 572, so the
        // list opens.
        float y = disallowTouchLayout.getY();
        float toOpen = Math.abs(y - openedY);
        float toClose = Math.abs(y - closedY);

        // A tie goes to open, because min then equals toOpen.
        float min = Math.min(toOpen, toClose);
        // less move to openedY
        if (min == toOpen) {
            openList();
        } else {
            closeList();
        }
    }

    private void moveLayout(float targetY) {
        if (!initialized) {
            return;
        }
        targetY = verifyTargetY(targetY);
        // delta is taken after clamping, so the linked view stops when the drag layout reaches a
        // limit.
        float delta = targetY - disallowTouchLayout.getY();
        disallowTouchLayout.setY(targetY);

        if (linkedView == null || ratio == 0) {
            return;
        }
        float linkedDelta = ratio * delta;
        linkedView.setY(linkedView.getY() + linkedDelta);
    }

    private float verifyTargetY(float targetY) {
        // Example: with the range 600 to 1572, a target of 1600 becomes 1572 and a target of 550
        // becomes 600.
        if (targetY > closedY) {
            targetY = closedY;
        } else if (targetY < openedY) {
            targetY = openedY;
        }
        return targetY;
    }

    /**
     * The state changes to ORIGIN only on a normal end; a cancelled animation leaves the state as
     * it was.
     */
    private void openList() {
        animMove(openedY, new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_ORIGIN);
            }
        });
    }

    private void closeList() {
        animMove(closedY, new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_COVER);
            }
        });
    }

    /**
     * This variant leaves the drag layout's state to the caller's listener and changes no state
     * itself.
     */
    public void closeList(AnimatingAdapter.OnAnimationFinishListener listener) {
        animMove(closedY, listener);
    }

    private void animMove(float targetY, AnimatingAdapter.OnAnimationFinishListener listener) {
        // The animation starts from the current Y and always lasts 200 ms, so short moves are
        // slower per pixel than long ones.
        ValueAnimator animator = ValueAnimator.ofFloat(disallowTouchLayout.getY(), targetY);

        animator.setDuration(200);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                moveLayout(value);
            }
        });

        // The listener must be set before start, because the adapter calls whichever listener it
        // holds when the animation ends.
        animatingAdapter.setOnAnimationFinishListener(listener);
        animator.addListener(animatingAdapter);
        animator.start();
    }

    public void startRecording() {
        // mRecording ignores a repeated start, and stopRecording below ignores a stop with no
        // start.
        if (mRecording) {
            return;
        }
        mRecording = true;
        
        animMove(closedY, new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                // After the layout closes, the recording view replaces the list, and the list is
                // scrolled to its top for the next time it is shown.
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_RECORDING);
                disallowTouchLayout.backToTopOrigin();
            }
        });
    }

    public void stopRecording() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        recordComplete();
    }

    private void recordComplete() {
        // Shakes the layout through translationY offsets of 15 and -15 pixels over 500 ms, ending
        // at offset 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 15, -15, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animateValue = (float) animation.getAnimatedValue();
                disallowTouchLayout.setTranslationY(animateValue);
            }
        });
        
        // The shared adapter makes isAnimating block touches during the shake and returns the
        // state to COVER when it ends.
        animatingAdapter.setOnAnimationFinishListener(new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_COVER);
            }
        });
        animator.addListener(animatingAdapter);
        animator.start();
    }

}
