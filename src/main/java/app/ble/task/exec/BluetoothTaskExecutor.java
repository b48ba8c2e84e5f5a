/*
 * Runs a request only while the default Bluetooth adapter is on, returning the request's own
 * result. In any other adapter state it returns false without running the request. onSuccess is
 * called whenever no exception is thrown, even when the request was not run or returned false. An
 * exception calls onFailure instead and gives false.
 */
package app.ble.task.exec;

import android.bluetooth.BluetoothAdapter;

import app.ble.request.BleRequest;
import app.ble.request.callback.RequestCallback;
import util.log.Logger;

public class BluetoothTaskExecutor implements TaskExecutor {
    @Override
    public boolean execute(BleRequest task) {
        boolean result = false;
        if (null == task) {
            Logger.w("executing task is null %s");
        } else {
            RequestCallback callback = task.getCallback();
            try {
                // On hardware without Bluetooth this adapter is null, so the next line throws and
                // the catch reports onFailure.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    Logger.i("perform request.execute() : %s [%s]", task, task.getAddress());
                    result = task.execute();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                Logger.w(e, "in executeTask");
                if (callback != null) {
                    callback.onFailure();
                }
                result = false;
            }
        }

        return result;
    }
}
