/*
 * Shows the device list followed by one extra add row, which is always the last position.
 * getItemCount adds one to the device count, and getItemViewType marks that last position as
 * TYPE_ADD. onCreateViewHolder builds the matching holder and hands each one the same click
 * listener. add, change and remove edit the list and notify RecyclerView of only the affected row.
 */
package us.tallerio.ihere.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.tallerio.ihere.R;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_DEVICE = 0;

    /**
     * Holders copy this when they are created, so setting it later reaches only new holders.
     */
    private ListItemClickListener listItemClickListener;
    private List<DeviceModel> deviceModelList;

    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;
        // Sorts the given list in place by orderIndex and sends no change notification.
        Collections.sort(this.deviceModelList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DEVICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device, parent, false);
            DeviceViewHolder deviceViewHolder = new DeviceViewHolder(view);
            deviceViewHolder.setListItemClickListener(listItemClickListener);
            holder = deviceViewHolder;
        } else if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false);
            AddViewHolder addViewHolder = new AddViewHolder(view);
            addViewHolder.setListItemClickListener(listItemClickListener);
            holder = addViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is the add row, which needs no data; every other position binds the
        // device at the same index.
        if (position < getItemCount() - 1)
            ((DeviceViewHolder) holder).bind(deviceModelList.get(position));
    }

    @Override
    public int getItemCount() {
        int count = deviceModelList == null ? 0 : deviceModelList.size();
        // Adds one for the add row, so a null or empty list still shows a single row.
        return ++count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 devices, positions 0 to 2 are TYPE_DEVICE and 3 is TYPE_ADD.
        return position == getItemCount() - 1 ? TYPE_ADD : TYPE_DEVICE;
    }

    public void add(DeviceModel model) {
        if (deviceModelList == null) {
            // Creating the list lazily lets add work before setDeviceModelList is called.
            deviceModelList = new ArrayList<>();
        }
        // Appends without re-sorting, so the new device sits just before the add row.
        deviceModelList.add(model);

        // The 4th device lands at index 3, and the add row moves to 4.
        notifyItemInserted(deviceModelList.size() - 1);
    }

    public void change(DeviceModel model) {
        if (deviceModelList == null)
            return;

        int index = -1;
        for (int i = 0; i < deviceModelList.size(); i++) {
            // Matches by address and takes only the first hit; the replacement keeps the old slot
            // even if its orderIndex differs.
            if (deviceModelList.get(i).address.equals(model.address)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            deviceModelList.set(index, model);
            notifyItemChanged(index);
        }
    }

    public void remove(String address) {
        if (deviceModelList == null)
            return;

        int index = -1;
        for (int i = 0; i < deviceModelList.size(); i++) {
            // Only the first device with this address is removed; an unknown address leaves the
            // list unchanged.
            if (deviceModelList.get(i).address.equals(address)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            deviceModelList.remove(index);
            notifyItemRemoved(index);
        }
    }
}
