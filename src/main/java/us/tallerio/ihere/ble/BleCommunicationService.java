/*
 * Runs a sticky background service that reconnects every saved device and exposes itself to
 * callers through a static reference. start() triggers onStartCommand, which walks the saved
 * addresses and asks the pool built by createDevicePool for a device to connect. bind() fills the
 * static bleService field once the binding completes, and getBleService() reads it.
 */
package us.tallerio.ihere.ble;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import ble.client.core.BleService;
import ble.manager.ConnectionManager;
import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;

import timber.log.Timber;

import us.tallerio.ihere.ble.device.IHereDevicePool;
import us.tallerio.ihere.device.DeviceSettings;

public class BleCommunicationService extends BleService {

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected, so it stays null
     * between bind() and the asynchronous connection callback.
     */
    private static BleService bleService;

    public static void start(Context context) {
        Intent intent = new Intent(context, BleCommunicationService.class);
        context.startService(intent);
    }

    public static void bind(Context context) {
        // Skips binding while a service is cached, so repeated calls do not stack connections.
        if (bleService == null) {
            Intent intent = new Intent(context, BleCommunicationService.class);
            // The cast assumes this service's binder is a LocalBinder.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Timber.i("bleService: %s", iBinder.getClass());
                    BleCommunicationService.bleService = ((LocalBinder)iBinder).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    bleService = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    public static BleService getBleService() {
        return bleService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each start() call retries all saved addresses.
        reconnectAll();
        // START_STICKY has the system recreate the service after it is killed, which re-runs
        // reconnectAll.
        return Service.START_STICKY;
    }

    private void reconnectAll() {
        for (String address : DeviceSettings
                .getInstance()
                .getAllAddresses()) {
            // getOrCreateDevice reuses a registered device for the address, so repeated reconnects
            // do not build duplicates.
            getDevicePool().getOrCreateDevice(address)
                    .connectSafely();
        }
    }

    /**
     * Makes the pool an IHereDevicePool, so devices it creates are IHereDevice instances.
     */
    @Override protected DeviceRegistry<BleDevice> createDevicePool(ConnectionManager connectionManager) {
        return new IHereDevicePool(connectionManager);
    }
}
