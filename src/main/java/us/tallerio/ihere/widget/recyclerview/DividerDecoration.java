/*
 * Adds the spacing as a top offset to every item after the first, so no gap sits above the list or
 * below its last item.
 */
package us.tallerio.ihere.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size (px) between consecutive items.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public DividerDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and views with no adapter position (-1), get no offset. With spacing 8,
        // items 1 and later each get 8 px above them.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing;
        }
    }
}
