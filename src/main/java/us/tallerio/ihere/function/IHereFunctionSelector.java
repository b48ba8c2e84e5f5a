/*
 * Decides what a press on a device does. While a find is running for that device the press ends
 * it; otherwise the press goes to one app-wide function chosen by a type stored in Pref and mapped
 * to a singleton in getAppSetFunction. setAppFunction changes that stored type and announces it
 * with AppFunctionEvent.
 */
package us.tallerio.ihere.function;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.ble.ss.IFunctionSelector;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.findihere.FindIhere;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.pref.Pref;

public class IHereFunctionSelector implements IFunctionSelector {
    /**
     * Stored in Pref as the app-wide function type; TYPE_NONE and unknown values fall back to
     * phone call in getAppSetFunction.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CAR_FINDER = 1;
    public static final int TYPE_CAMERA_SHUTTER = 2;
    public static final int TYPE_PHONE_CALL = 3;
    public static final int TYPE_VOICE_RECORDER = 4;

    private DeviceSettings mDeviceSettings;

    private IHereFunctionSelector(DeviceSettings deviceSettings) {
        mDeviceSettings = deviceSettings;
    }

    private static class IHereFunctionSelectorHolder {
        private static final IHereFunctionSelector instance
                = new IHereFunctionSelector(DeviceSettings.getInstance());
    }

    public static IHereFunctionSelector getInstance() {
        return IHereFunctionSelectorHolder.instance;
    }

    public void setSelectPerDevice(boolean selectPerDevice) {
    }

    @Override
    public boolean selectFunction(IHereDevice iHereDevice, UUID characteristic) {
        boolean served = false;

        // The press only stops the find here and served stays false, so no app function runs on
        // that press.
        if (FindIhere.getInstance().isFinding(iHereDevice.getAddress())) {
            // 有 find 动作时，点按 ihere 停止 find 动作
            FindIhere.getInstance().find(iHereDevice);
        } else {
            IFunction function = getAppSetFunction(characteristic);

            Timber.i("app function selected");

            // Served is true only when a function exists and reports it handled the press;
            // CameraShutterFunction, for one, always reports false.
            if (function != null && function.serve(characteristic)) {
                served = true;
            }
        }

        return served;
    }

    @Override
    public boolean onBleServiceDiscovered(BluetoothGatt gatt, Collection<BluetoothGattService> services) {
        // Accepts every discovered service set without looking at it.
        return true;
    }

    @Override
    public List<String> getRecordedDevices() {
        return mDeviceSettings.getAllAddresses();
    }

    public boolean setAppFunction(int type) {
        // Returns false and posts nothing when the type is already set.
        if (type == getAppSetFunctionType()) return false;
        Pref.getInstance().setAppFunctionType(type);
        EventBus.getDefault().post(new AppFunctionEvent());
        return true;
    }

    public IFunction getAppSetFunction(UUID characteristic) {
        IFunction f = null;

        // Other characteristics get null, which selectFunction treats as not served.
        if (IHereServices.CHARACTERISTIC_CLICK.equals(characteristic)
                || IHereServices.CHARACTERISTIC_CLICK_NEW.equals(characteristic)) {
            switch (getAppSetFunctionType()) {
                case IHereFunctionSelector.TYPE_CAR_FINDER:
                    f = CarFinderFunction.getInstance();
                    break;
                case IHereFunctionSelector.TYPE_PHONE_CALL:
                    f = PhoneCallFunction.getInstance();
                    break;
                case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                    f = CameraShutterFunction.getInstance();
                    break;
                case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                    f = VoiceRecordingFunction.getInstance();
                    break;
                // TYPE_NONE (-1) and any unlisted type land here and use PhoneCallFunction.
                default:
                    f = PhoneCallFunction.getInstance();
                    break;
            }
        }

        return f;
    }

    public int getAppSetFunctionType() {
        return Pref.getInstance().getAppFunctionType();
    }
}
