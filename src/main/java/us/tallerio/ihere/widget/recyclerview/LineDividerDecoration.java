/*
 * Reads the divider drawable from the theme once, reserves its height below each item, and paints
 * it in that space on each draw.
 */
package us.tallerio.ihere.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under every item of a vertical list but the last.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

  private final Drawable mDivider;

  public LineDividerDecoration(Context context) {
    // The theme may not set listDivider. The drawable is then null and the decoration does
    // nothing.
    TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
    mDivider = a.getDrawable(0);
    a.recycle();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (mDivider != null) {
      // Every item gets the space, but onDraw stops one child short, so the space under the last
      // attached child stays empty.
      outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (mDivider == null) {
      return;
    }
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    for (int i = 0; i < parent.getChildCount() - 1; i++) {
      View child = parent.getChildAt(i);
      // The line starts below the child's bottom margin and spans the list's width inside its
      // padding.
      int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
      mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
      mDivider.draw(c);
    }
  }
}
