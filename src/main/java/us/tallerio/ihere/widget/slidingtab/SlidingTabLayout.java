/*
 * Builds one clickable title per adapter page when setViewPager is called, then listens to that
 * pager. Scroll callbacks store the position and offset and redraw, and page selection recolours
 * the titles. onDraw places the indicator under the tab at the stored position and slides it
 * toward the next tab by the offset. Layout choices apply when tabs are created, so
 * setDistributeEvenly needs to come before setViewPager, and the pager needs an adapter by then.
 */
package us.tallerio.ihere.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tab titles for a ViewPager, with an indicator bar under the selected tab that follows
 * the pager's scrolling. The selected title takes the active colour, the others the normal one.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Gives the indicator colour of each tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 12;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    private ViewPager viewPager;
    private TabColorizer tabColorizer;
    private int activeColor;
    private int normalColor;
    private boolean distributeEvenly;

    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; this turns drawing on so the indicator appears.
        setWillNotDraw(false);
        // 3 dp is 9 px at density 3; the cast drops any fraction.
        indicatorHeight = dp(INDICATOR_HEIGHT_DP);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        updateTitleColors();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        updateTitleColors();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs built for an earlier pager.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the visible pair, and positionOffset is how
                // far it has scrolled away, from 0 up to 1.
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTitleColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createTabView(adapter.getPageTitle(i), i));
        }
        // The indicator starts under the current page before any scroll event arrives.
        scrollPosition = viewPager.getCurrentItem();
        updateTitleColors();
    }

    private TextView createTabView(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setAllCaps(true);
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, padding, padding, padding);
        // Even distribution gives each tab zero width and weight 1, so the tabs share the strip
        // equally; otherwise each tab fits its text.
        LayoutParams params = distributeEvenly
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(params);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void updateTitleColors() {
        // With no pager, -1 matches no tab and every title takes the normal colour.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? activeColor : normalColor);
        }
    }

    private int indicatorColor(int position) {
        // Without a colorizer the indicator uses the active title colour.
        return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : activeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no tabs or the position lies past the tabs built.
        if (getChildCount() == 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        int color = indicatorColor(scrollPosition);
        // Tab 0 at 0..200 and tab 1 at 200..500 with offset 0.25 give an indicator from 50 to 275.
        // Past 0.5 it takes the next tab's colour. The last tab has no next tab, so the indicator
        // stays put there.
        if (scrollOffset > 0f && scrollPosition < getChildCount() - 1) {
            View next = getChildAt(scrollPosition + 1);
            left += scrollOffset * (next.getLeft() - left);
            right += scrollOffset * (next.getRight() - right);
            if (scrollOffset > 0.5f) {
                color = indicatorColor(scrollPosition + 1);
            }
        }
        indicatorPaint.setColor(color);
        // Draws a bar of indicatorHeight along the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
