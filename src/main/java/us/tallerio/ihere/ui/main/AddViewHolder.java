/*
 * Holds the trailing add row of the device list and forwards its click to the shared
 * ListItemClickListener, tracking an AddIHereEvent.
 */
package us.tallerio.ihere.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import us.tallerio.ihere.R;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.uiaction.AddIHereEvent;

public class AddViewHolder extends RecyclerView.ViewHolder {

    private ListItemClickListener listItemClickListener;

    public AddViewHolder(View itemView) {
        super(itemView);
        // Routes clicks on list_item_add to onClick.
        ButterKnife.inject(this, itemView);
    }

    @OnClick(R.id.list_item_add)
    public void onClick() {
        // With no listener set, a click does nothing and is not tracked.
        if (listItemClickListener != null) {
            listItemClickListener.onClick(this);
            AmplitudeTracker.getInstance().event(new AddIHereEvent("R.id.list_item_add"));
        }
    }

    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
