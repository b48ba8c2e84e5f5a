/*
 * Receives clicks from both the device rows and the add row, along with the holder that was
 * clicked.
 */
package us.tallerio.ihere.ui.main;

import android.support.v7.widget.RecyclerView;

public interface ListItemClickListener {
    void onClick(RecyclerView.ViewHolder holder);
}
