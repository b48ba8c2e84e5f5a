/*
 * Wraps Bluetooth LE scanning behind one start/stop pair that picks the legacy adapter scan or the
 * Lollipop BluetoothLeScanner by SDK level. Both scan callbacks forward each result to the main
 * looper through mHandler and deliver it to a weakly held BleScanCallback only while scanning is
 * still true. start() sets the callback, begins the scan and records a timestamp; stop() drops
 * pending deliveries, ends the scan and logs the elapsed time. A second start() is refused until
 * stop() clears the scanning flag.
 */
package us.tallerio.ihere.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.BluetoothStartScanEvent;
import us.tallerio.ihere.tracking.impl.logic.BluetoothStartScanFailEvent;
import us.tallerio.ihere.tracking.impl.logic.BluetoothStopScanEvent;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleDeviceScanner {

    /**
     * Created only when SDK_INT is at least Lollipop; it stays null on older releases, where
     * mLeScanCallback is used instead.
     */
    private ScanCallback m21Scancalback;
    private BluetoothAdapter mAdapter;
    /**
     * True between a successful start() and the next stop(); whenever it is true, mCallback has
     * been set.
     */
    private boolean scanning = false;

    private Handler mHandler;
    /**
     * Held weakly, so a listener that is garbage collected simply stops receiving events instead
     * of being kept alive by the scanner.
     */
    private WeakReference<BleScanCallback> mCallback;

    /**
     * Set when a scan starts so stop() can report its duration.
     */
    private long startScanTimestamp = 0;

    public BleDeviceScanner(Context context) {
        // Binding the handler to the main looper means every callback method runs on the main
        // thread, whichever thread the system scan callback uses.
        this.mHandler = new Handler(context.getMainLooper());
        this.mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m21Scancalback = new ScanCallback() {
                @Override public void onScanResult(int callbackType, final android.bluetooth.le.ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Only the default all-matches callback type is forwarded; other types are
                    // logged and dropped.
                    if (callbackType != ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
                        Timber.e("Callback not set!");
                    } else if (scanning) {
                        mHandler.post(new Runnable() {
                            @Override public void run() {
                                // Rechecked on the main thread because stop() may run between the
                                // post and the run.
                                if (scanning && mCallback.get() != null) {
                                    mCallback.get()
                                            .onDeviceDiscovered(result.getDevice(), result.getRssi(), result.getScanRecord()
                                                    .getBytes());
                                }
                            }
                        });
                    }
                }

                @Override public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
        }
    }

    public boolean isBluetoothEnabled() {
        return mAdapter.isEnabled();
    }


    public boolean start(BleScanCallback callback) {
        // Passes a null UUID filter, meaning no filter.
        return start(null, callback);
    }

    public boolean start(UUID[] serviceUuids, BleScanCallback callback) {
        if (callback == null) {
            Timber.e("Null call back, refuse to scan!");
            return false;
        }
        // Refuses a second scan instead of replacing the running one's callback.
        if (scanning) {
            Timber.e("scanning");
            return false;
        }
        mCallback = new WeakReference<>(callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // serviceUuids reaches only this legacy call; the Lollipop branch below starts a scan
            // with no filter.
            if (!mAdapter.startLeScan(serviceUuids, mLeScanCallback)) {
                AmplitudeTracker.getInstance().event(new BluetoothStartScanFailEvent());
                return false;
            }
        } else {
            BluetoothLeScanner bluetoothLeScanner = this.mAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null when Bluetooth is off, so that case counts as a
            // failed start.
            if (bluetoothLeScanner == null) {
                AmplitudeTracker.getInstance().event(new BluetoothStartScanFailEvent());
                return false;
            }
            bluetoothLeScanner.startScan(m21Scancalback);
        }
        scanning = true;
        // Uses the strong callback argument, so this call happens even if the weak reference is
        // later cleared.
        callback.onScanStarted(this.mAdapter);
        startScanTimestamp = System.currentTimeMillis();
        AmplitudeTracker.getInstance().event(new BluetoothStartScanEvent());
        return true;
    }

    public void stop() {
        // Drops already posted discovery runnables, even when no scan is running.
        mHandler.removeCallbacksAndMessages(null);
        if (!scanning) {
            return;
        }
        // For example, a scan started at 1000 ms and stopped at 4500 ms reports 3500 ms.
        long scanDuration = System.currentTimeMillis() - startScanTimestamp;
        AmplitudeTracker.getInstance().event(new BluetoothStopScanEvent(scanDuration));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mAdapter.stopLeScan(mLeScanCallback);
        } else {
            BluetoothLeScanner bluetoothLeScanner = mAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(m21Scancalback);
            }
        }
        // Cleared before onScanStopped, so a listener may call start() again from inside that
        // callback.
        scanning = false;
        if (mCallback.get() != null) {
            mCallback.get().onScanStopped(mAdapter);
        }
    }

    public interface BleScanCallback {

        void onDeviceDiscovered(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

        void onScanStarted(BluetoothAdapter adapter);

        void onScanStopped(BluetoothAdapter adapter);

    }

    /**
     * Immutable holder for one discovery: the device, its signal strength and the raw
     * advertisement bytes.
     */
    public static class ScanResult {

        public final BluetoothDevice bluetoothDevice;
        public final int rssi;
        public final byte[] scanRecord;

        public ScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            this.bluetoothDevice = bluetoothDevice;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // mCallback is only set by start(), so results arriving before any start are dropped.
            if (mCallback == null){
                Timber.e("Callback not set!");
                return;
            }

            if (scanning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanning&&mCallback.get() != null) {
                            mCallback.get().onDeviceDiscovered(device, rssi, scanRecord);
                        }
                    }
                });
            }
        }
    };
}
