/*
 * Shows one device row with its picture in a circular image and its name below. The picture is
 * greyed out unless the device is the one SelectedDevice holds. bind stores the model, which
 * onItemClicked later uses to select that device, track a SelectIHereEvent and pass the click on
 * to the shared listener.
 */
package us.tallerio.ihere.ui.main;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import us.tallerio.ihere.R;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.SelectedDevice;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.uiaction.SelectIHereEvent;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.list_item_device_img)
    CircleImageView imageView;
    @InjectView(R.id.list_item_device_name)
    TextView nameView;
    private DeviceModel deviceModel;
    private ListItemClickListener listItemClickListener;


    public DeviceViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    @OnClick(R.id.list_item_device_img)
    public void onItemClicked() {
        // Before bind runs there is no model, so a click only reaches the listener.
        if (deviceModel != null) {
            SelectedDevice.getInstance().set(deviceModel.address);
            AmplitudeTracker.getInstance().event(new SelectIHereEvent("menu", "R.id.list_item_device_img"));
        }

        if (listItemClickListener != null) {
            listItemClickListener.onClick(this);
        }
    }

    public void bind(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        if (deviceModel.imageUri != null) {
            // Clearing first makes the view reload even when the same URI is set again.
            imageView.setImageURI(null);
            imageView.setImageURI(deviceModel.imageUri);
        } else {
            imageView.setImageResource(R.drawable.avatar_ihere_100);
        }
        BleDeviceSettingItem selectedDevice = SelectedDevice.getInstance().get();
        // A device counts as selected only when SelectedDevice holds one with a matching address;
        // with no selection, every row is greyed.
        boolean notSelected = selectedDevice == null || !selectedDevice.getAddress().equals(deviceModel.address);
        grayScaleImage(notSelected);
        nameView.setText(deviceModel.name);
    }

    private void grayScaleImage(boolean grayScale) {
        if (grayScale) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 drops all colour, and the border takes the grey text colour.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
            imageView.setBorderColorResource(R.color.text_gary);
        } else {
            // The selected device gets its colours back and the highlight border.
            imageView.clearColorFilter();
            imageView.setBorderColorResource(R.color.action_highlight);
        }
    }

    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
