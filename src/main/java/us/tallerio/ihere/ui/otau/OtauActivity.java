/*
 * Runs a firmware update screen for one Bluetooth address. onCreate swaps that address's pooled
 * device for an OTADevice and connects it; after that the screen only reacts to bus events.
 * Debug-state events append to a scrolling log, progress events drive the bar, and a finish event
 * records settings, reconnects the device and sets otaFinish. Only after otaFinish is set does a
 * connect event for the same address show 100% and close the screen. A not-supported report sets
 * notSupport and then posts its own finish event, which skips the result toast and tracking.
 */
package us.tallerio.ihere.ui.otau;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ble.client.core.BleService;
import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;

import de.greenrobot.event.EventBus;

import util.log.Logger;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;
import us.tallerio.ihere.toast.ToastTool;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.OTAFailureEvent;
import us.tallerio.ihere.tracking.impl.logic.OTANotSupportEvent;
import us.tallerio.ihere.tracking.impl.logic.OTASuccessEvent;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;

public class OtauActivity extends BaseActivity {

    /**
     * Intent extra holding the device address, read both by buildDevice and when matching
     * reconnect events.
     */
    private static final String ARG_ADDRESS = "ARG_ADDRESS";

    @InjectView(R.id.otau_progress_text)
    TextView progressTextView;
    @InjectView(R.id.otau_progress)
    ProgressBar progressBar;
    @InjectView(R.id.otau_debug_log)
    TextView debugLog;

    /**
     * Taken once in onCreate; when it is null, device setup and finish handling do nothing.
     */
    private BleService bleService;

    /**
     * Gates the BleStateEvent handler: connect events that arrive before the update ends are only
     * logged.
     */
    private boolean otaFinish = false;
    /**
     * Once true, finish handling skips the result toast and tracking, because the not-supported
     * path has already reported.
     */
    private boolean notSupport = false;

    public static Intent getStartIntent(Context context, String address) {
        Intent intent = new Intent(context, OtauActivity.class);
        intent.putExtra(ARG_ADDRESS, address);

        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected and the bus registered before buildDevice connects, because the event
        // handlers write to debugLog and progressBar.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_otau);
        ButterKnife.inject(this);

        bleService = BleCommunicationService.getBleService();

        // Lets the debug log scroll as updateLog keeps appending to it.
        debugLog.setMovementMethod(new ScrollingMovementMethod());
        buildDevice();

    }

    @Override protected void onDestroy() {
        // Stops bus delivery to this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Does nothing when there is no service or the address is empty. Otherwise the pooled device
     * for the address is replaced with an OTADevice, so later pool lookups, such as the one in the
     * finish handler, return the OTA device.
     */
    private void buildDevice() {
        if (bleService != null && getIntent() != null) {
            String address = getIntent().getStringExtra(ARG_ADDRESS);

            if (!TextUtils.isEmpty(address)) {
                DeviceRegistry<BleDevice> pool = bleService.getDevicePool();
                // Removing the old entry first leaves the OTADevice as the only pool entry for
                // this address.
                pool.removeDevice(address);

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

                OTADevice otaDevice = new OTADevice(bleService.getConnectionManager(), device, this);
                pool.addDevice(address, otaDevice);

                otaDevice.connectSafely();
                otaFinish = false;
            }
        }

    }

    /**
     * Rebuilds the whole text on each call: the old log, then the new text and a newline.
     */
    private void updateLog(CharSequence text) {
        StringBuilder builder = new StringBuilder(debugLog.getText());
        builder.append(text).append("\n");
        debugLog.setText(builder);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(OTADebugStateEvent event) {
        updateLog(event.stateName);
    }

    /**
     * computeProgress returns 0 for states it does not map, so those states leave the bar
     * unchanged.
     */
    public void onEvent(OTAProgressEvent event) {
        int p = event.computeProgress();
        if (p != 0) {
            updateProgress(p);
        }
    }

    /**
     * Runs on the posting thread. needOTA follows alreadyInBootMode, so a device left in boot mode
     * stays marked for another update.
     */
    public void onEvent(OTAFinishEvent event) {
        if (bleService != null) {
            BleDeviceSettingItem settingItem = DeviceSettings.getInstance().getItem(event.address);
            settingItem.setNeedOTA(event.alreadyInBootMode);
            DeviceSettings.getInstance().modifyItem(settingItem);

            DeviceRegistry<BleDevice> pool = bleService.getDevicePool();
            // In boot mode the existing OTADevice is kept, reset to STATE_DEFAULT and reconnected.
            // Otherwise it is dropped, and getOrCreateDevice supplies a new pool entry to
            // reconnect.
            if (event.alreadyInBootMode) {
                BleDevice device = pool.get(event.address);
                if (device != null) {
                    if (device instanceof OTADevice) {
                        ((OTADevice) device).setOtaState(OTAState.STATE_DEFAULT);
                    }
                    device.connectSafely();
                }
            } else {
                pool.removeDevice(event.address);
                BleDevice device = pool.getOrCreateDevice(event.address);
                device.connectSafely();
            }

            // Arms the reconnect handler, so the next connect event for this address completes the
            // screen.
            otaFinish = true;

            if (!notSupport) {
                ToastTool.OTAState(event.success);
                if (event.success) {
                    AmplitudeTracker.getInstance().event(new OTASuccessEvent());
                } else {
                    AmplitudeTracker.getInstance().event(new OTAFailureEvent(event.alreadyInBootMode));
                }
            }
        }
    }

    /**
     * Only after the update has finished, and only for the address this screen was started with,
     * does a connect event set 100% and close the screen. Delivered on the main thread: devices
     * post it from the GATT callback's thread.
     */
    public void onEventMainThread(BleStateEvent event) {
        if (!otaFinish) {
            Logger.log("ota have not finish ");
            updateLog("ota have not finish ");
        } else if (getIntent() == null) {
            Logger.log("ota device address intent is null!");
            updateLog("ota device address intent is null!");
        } else {
            String address = getIntent().getStringExtra(ARG_ADDRESS);
            if (event.address.equals(address)) {
                if (event.connected) {
                    updateLog("reconnect event ~~~ will finish activity");
                    updateProgress(100);
                    finish();
                }
            }
        }
    }

    public void onEventMainThread(SupportOTAEvent event) {
        // Only a false report acts; a true report is ignored.
        if (!event.support) {
            // Set first: alertNotSupportOTA delivers OTAFinishEvent at once, which reads it.
            notSupport = true;
            alertNotSupportOTA(event.address);
            AmplitudeTracker.getInstance().event(new OTANotSupportEvent());
            ToastTool.OTANotSupport();
        }
    }

    /**
     * Persists supportOTA as false, then ends the flow through the normal finish handler with
     * success and boot mode both false. That handler replaces the device and reconnects it.
     */
    private void alertNotSupportOTA(String address) {
        BleDeviceSettingItem settingItem = DeviceSettings.getInstance().getItem(address);
        settingItem.setSupportOTA(false);
        DeviceSettings.getInstance().modifyItem(settingItem);
        EventBus.getDefault().post(new OTAFinishEvent(address, false, false));
    }

    /**
     * Sets the bar and the percentage label together. Progress events pass 1..99 here and the
     * reconnect handler passes 100.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressTextView.setText(getString(R.string.format_percentage, progress));
    }

    /**
     * Back does nothing, so in this code the screen closes only through finish() on reconnect.
     */
    @Override public void onBackPressed() {
        // Do nothing
    }

    @Override protected Page newPageView() {
        return new IherePage("ota");
    }
}
