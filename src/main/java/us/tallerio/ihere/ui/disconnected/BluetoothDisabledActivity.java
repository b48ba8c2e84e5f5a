/*
 * Shows a screen while the Bluetooth adapter is off and closes it once an adapter event reports
 * the adapter on. onCreate sets the layout before ButterKnife injection so the click binding can
 * find its view, then registers on the default EventBus; onDestroy unregisters it. Tapping the
 * bound view launches the system request to enable Bluetooth. Because the back key does nothing,
 * the screen closes only through the STATE_ON event.
 */
package us.tallerio.ihere.ui.disconnected;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.event.BluetoothAdapterEvent;

public class BluetoothDisabledActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_window_background);
        setContentView(R.layout.activity_bluetooth_disabled);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.activity_bluetooth)
    public void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back key is disabled on this screen
    }

    /**
     * EventBus delivers this on the main thread. Any state other than STATE_ON, such as turning on
     * or turning off, leaves the screen open.
     */
    public void onEventMainThread(BluetoothAdapterEvent event) {
        if (BluetoothAdapter.STATE_ON == event.state) {
            finish();
        }
    }
}
