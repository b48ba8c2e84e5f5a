/*
 * A frame layout that switches between a list (its first child), a recording view, a no-file view
 * and a transparent cover view that it adds itself, showing only the views that belong to one
 * state code. onFinishInflate wires up these views and must run before setState or
 * setOnCoverClickListener, because both use the views it finds. setState first hides all four
 * views and then shows the set for the chosen state. isDraggable lets a parent container decide
 * whether a vertical drag should move this layout or scroll the list.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.tallerio.ihere.R;
import us.tallerio.util.ViewUtil;

public class DisallowTouchLayout extends FrameLayout {

    /**
     * The state codes only need to be distinct; setState and isDraggable compare them only for
     * equality.
     */
    public static final int STATE_COVER = 0x01003;

    public static final int STATE_RECORDING = 0x01001;
    public static final int STATE_NO_RECORD = 0x01002;
    public static final int STATE_ORIGIN = 0x01004;
    public static final int STATE_PLAYING = 0x01005;
    private RecyclerView mOriginView;
    private View mRecordingView;
    private View mCoverView;
    private View mNoRecordFileView;
    /**
     * This is the last value passed to setState, and isDraggable reads it.
     */
    private int mState;

    public DisallowTouchLayout(Context context) {
        this(context, null);
    }

    public DisallowTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisallowTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setOnCoverClickListener(OnClickListener listener) {
        mCoverView.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child 0 is read before the cover is added at index 0, so it is the inflated list and not
        // the cover. A child that is not a RecyclerView fails at the cast, and an empty layout
        // throws below.
        mOriginView = (RecyclerView) getChildAt(0);

        if (mOriginView == null) {
            throw new IllegalStateException("no origin view");
        }

        // recording view
        mRecordingView = findViewById(R.id.voice_recorder_recording);
        mRecordingView.setClickable(true);

        // noRecord
        mNoRecordFileView = findViewById(R.id.voice_recorder_no_file);
        mNoRecordFileView.setClickable(true);

        // cover layer
        mCoverView = new View(getContext());
        LayoutParams params = generateDefaultLayoutParams();
        // addViewInLayout with true skips an extra layout request. The cover starts at index 0, so
        // bringChildToFront moves it on top, where its click handling keeps touches from reaching
        // the list.
        addViewInLayout(mCoverView, 0, params, true);
        mCoverView.setClickable(true);
        bringChildToFront(mCoverView);

        // The layout starts in the cover state: the list is visible under a clickable cover.
        setState(STATE_COVER);
    }

    /**
     * Every view is hidden first so that only the views of the new state stay visible. An unknown
     * code falls to default and leaves all four views gone.
     */
    public void setState(int state) {
        mState = state;
        showRecording(false);
        showNoRecord(false);
        showCover(false);
        showOrigin(false);

        switch (state) {
            case STATE_RECORDING:
                showRecording(true);
                break;
            case STATE_NO_RECORD:
                showNoRecord(true);
                break;
            case STATE_COVER: {
                showCover(true);
                showOrigin(true);
                break;
            }
            case STATE_ORIGIN:
                showOrigin(true);
                break;
            // PLAYING shows the same view as ORIGIN, but isDraggable only accepts ORIGIN, so
            // dragging is off while playing.
            case STATE_PLAYING:
                showOrigin(true);
                break;
            default:
                break;

        }
    }

    private void showRecording(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mRecordingView.setVisibility(visibility);
    }

    private void showNoRecord(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mNoRecordFileView.setVisibility(visibility);
    }

    private void showCover(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mCoverView.setVisibility(visibility);
    }

    private void showOrigin(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mOriginView.setVisibility(visibility);
    }

    public void backToTopOrigin() {
        mOriginView.scrollToPosition(0);
    }

    /**
     * Dragging is allowed in the cover state, or in the origin state
     * when the list is at its top and the drag goes down.
     *
     * @param deltaY moveY - mStartY
     * @return whether the layout may be dragged
     */
    public boolean isDraggable(float deltaY) {
        // For example, in ORIGIN with the list at its top, deltaY 12 gives true and deltaY -12
        // gives false. In RECORDING every drag gives false.
        return (mState == STATE_COVER)
                || ((mState == STATE_ORIGIN) && !canOriginScrollUp() && (deltaY > 0));


    }

    private boolean canOriginScrollUp() {
        return ViewUtil.canScrollUp(mOriginView);
    }

}
