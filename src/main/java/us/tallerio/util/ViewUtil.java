/*
 * View helpers that convert dp to pixels and tell whether a view can still scroll toward its top.
 */
package us.tallerio.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ViewUtil {

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Adding 0.5 rounds to nearest before the int cast, e.g. 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public static boolean canScrollUp(View child) {
        boolean canScrollUp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Before Ice Cream Sandwich a list can scroll up if an item above the first visible
            // one exists, or if the first child sits above the top padding.
            if (child instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) child;
                canScrollUp = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                canScrollUp = ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0;
            }
        } else {
            canScrollUp = ViewCompat.canScrollVertically(child, -1);
        }
        return canScrollUp;
    }
}
