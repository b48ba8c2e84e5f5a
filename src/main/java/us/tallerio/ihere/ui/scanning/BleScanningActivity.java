package us.tallerio.ihere.ui.scanning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.BleDeviceScanner;
import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.Navigator;

/**
 * Adds a tag: scans, lists the tags found, connects to the picked one through
 * BleConnectingDialogFragment and, once it is connected, saves it and opens the main screen.
 */
public class BleScanningActivity extends BaseActivity implements BleDeviceScanner.BleScanCallback,
        BleConnectingDialogFragment.ConnectingDialogCallback {

    /**
     * A tag advertises one of its own services. Scans on API 21 and up are not filtered, so results
     * are checked against these.
     */
    private static final UUID[] TAG_SERVICES = {IHereServices.SERVICE_CLICK, IHereServices.SERVICE_OLD};

    private static final String TAG_CONNECTING_DIALOG = "connecting";

    private BleDeviceScanner mScanner;

    private final List<String> mAddresses = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    private TextView mStatusView;
    private View mProgressView;
    private View mScanAgainView;

    /**
     * The picked address while its connecting dialog is up, otherwise null.
     */
    private String mConnectingAddress;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, BleScanningActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connecting dialog connects through the bound service, as MainActivity does.
        BleCommunicationService.bind(getApplicationContext());

        setContentView(R.layout.activity_ble_scanning);
        mStatusView = (TextView) findViewById(R.id.scanning_status);
        mProgressView = findViewById(R.id.scanning_progress);
        mScanAgainView = findViewById(R.id.scanning_scan_again);
        mScanAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.scanning_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(mAddresses.get(position));
            }
        });

        mScanner = new BleDeviceScanner(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mConnectingAddress == null) {
            startScan();
        }
    }

    /**
     * The scan does not start while Bluetooth is off; the screen then says it is not scanning.
     */
    private void startScan() {
        if (!mScanner.start(this)) {
            mStatusView.setText(R.string.scanning_stopped);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanner.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void connect(String address) {
        mScanner.stop();
        mConnectingAddress = address;
        BleConnectingDialogFragment.getInstance(address).show(getFragmentManager(), TAG_CONNECTING_DIALOG);
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        String address = bluetoothDevice.getAddress();
        if (mAddresses.contains(address) || !advertisesAny(scanRecord, TAG_SERVICES)) {
            return;
        }
        String name = bluetoothDevice.getName();
        mAddresses.add(address);
        mNames.add(name);
        mAdapter.add(getString(R.string.format_scanning_item,
                name != null ? name : getString(R.string.scanning_unnamed), address));
    }

    @Override
    public void onScanStarted(BluetoothAdapter adapter) {
        mProgressView.setVisibility(View.VISIBLE);
        mScanAgainView.setVisibility(View.GONE);
        mStatusView.setText(R.string.scanning_searching);
    }

    @Override
    public void onScanStopped(BluetoothAdapter adapter) {
        mProgressView.setVisibility(View.GONE);
        mScanAgainView.setVisibility(View.VISIBLE);
        if (mConnectingAddress == null) {
            mStatusView.setText(R.string.scanning_stopped);
        }
    }

    @Override
    public void onConnectTimeOut() {
        // The abandoned pick leaves the pool, so it does not go on connecting unsaved; a tag
        // already saved stays and goes on reconnecting.
        if (DeviceSettings.getInstance().getItem(mConnectingAddress) == null) {
            BleCommunicationService.getBleService().getDevicePool().removeDevice(mConnectingAddress);
        }
        mConnectingAddress = null;
        startScan();
        mStatusView.setText(R.string.scanning_connect_timeout);
    }

    // Posted by the device from its own thread, delivered on the main thread.
    public void onEventMainThread(BleStateEvent event) {
        if (!event.connected || !event.address.equals(mConnectingAddress)) {
            return;
        }
        String name = mNames.get(mAddresses.indexOf(event.address));
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(event.address, name, System.currentTimeMillis()));
        mConnectingAddress = null;

        Navigator.getInstance().toMain(this, true);
        finish();
    }

    /**
     * Whether the advertising data lists one of the services, as a complete or incomplete list of
     * 16-, 32- or 128-bit service UUIDs (AD types 0x02 to 0x07, little-endian).
     */
    static boolean advertisesAny(byte[] scanRecord, UUID[] services) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
            for (int j = i + 2; size > 0 && j + size <= i + 1 + length; j += size) {
                UUID uuid = size == 16
                        ? new UUID(littleEndian(scanRecord, j + 8, 8), littleEndian(scanRecord, j, 8))
                        : new UUID((littleEndian(scanRecord, j, size) << 32) | 0x1000L, 0x800000805F9B34FBL);
                for (UUID service : services) {
                    if (service.equals(uuid)) {
                        return true;
                    }
                }
            }
            i += 1 + length;
        }
        return false;
    }

    private static long littleEndian(byte[] bytes, int offset, int size) {
        long value = 0;
        for (int k = size - 1; k >= 0; k--) {
            value = (value << 8) | (bytes[offset + k] & 0xFF);
        }
        return value;
    }

    @Override
    protected Page newPageView() {
        return new IherePage("scanning");
    }
}
