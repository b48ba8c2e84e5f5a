/*
 * Tries to start a GATT connection by calling a clientConnect method, through reflection, on the
 * service object stored in the BluetoothGatt. It reads the private fields mService, mClientIf and
 * mTransport from the GATT's runtime class and passes true as the third argument. It uses a
 * six-argument form when the manufacturer name contains "samsung" and a four-argument form
 * otherwise. If either fails, it tries a three-argument form without transport. If reflection
 * fails at any stage, it logs the exception and returns the result of the public gatt.connect().
 * It returns false only for a null gatt or when that fallback returns false.
 */
package ble.util;

import android.bluetooth.BluetoothGatt;
import android.os.Build;

import util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>
 *  提供快速连接方法
 * </p>
 */
public class GattConnectHelper {
    public static boolean connectQuickly(BluetoothGatt gatt) {
        if (gatt != null) {
            Exception exception;
            try {
                // getDeclaredField searches only the runtime class itself, not its superclasses,
                // so a missing field jumps straight to the outer catch.
                Class<? extends BluetoothGatt> gattClass = gatt.getClass();
                Field field = gattClass.getDeclaredField("mService");
                field.setAccessible(true);
                Object backgroundBleService = field.get(gatt);
                Field clientIfField = gattClass.getDeclaredField("mClientIf");
                clientIfField.setAccessible(true);
                int clientif = clientIfField.getInt(gatt);

                // The method is looked up on the service object's own runtime class.
                Class<?> serviceCls = backgroundBleService.getClass();
                try {
                    Field transportField = gattClass.getDeclaredField("mTransport");
                    transportField.setAccessible(true);
                    int transport = transportField.getInt(gatt);


                    // The name is lower-cased with the default locale before the substring check,
                    // and the six-argument form gets false and 0 as its extra values.
                    if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        Method connectMethod = serviceCls
                                .getDeclaredMethod(
                                        "clientConnect",
                                        new Class[]{int.class, String.class,
                                                boolean.class, int.class,
                                                boolean.class, int.class});
                        connectMethod.setAccessible(true);
                        connectMethod.invoke(backgroundBleService, clientif, gatt
                                .getDevice().getAddress(), true, transport,
                                false, 0);
                    } else {
                        Method connectMethod = serviceCls
                                .getDeclaredMethod(
                                        "clientConnect",
                                        new Class[]{int.class, String.class,
                                                boolean.class, int.class});
                        connectMethod.setAccessible(true);
                        connectMethod.invoke(backgroundBleService, clientif, gatt
                                .getDevice().getAddress(), true, transport);
                    }
                    // True means only that the call did not throw; whatever clientConnect returns
                    // is ignored.
                    return true;
                } catch (Exception e1) {
                    // fall back to the variant without a transport argument
                    try {
                        // This is reached on any failure in the transport path, such as a missing
                        // mTransport field, a missing method, or an exception thrown inside the
                        // call.
                        Method connectMethod = serviceCls
                                .getDeclaredMethod(
                                        "clientConnect",
                                        new Class[]{int.class, String.class,
                                                boolean.class});
                        connectMethod.setAccessible(true);
                        connectMethod.invoke(backgroundBleService, clientif, gatt
                                .getDevice().getAddress(), true);
                        return true;
                    } catch (Exception e2) {
                        exception = e2;
                    }
                }
            } catch (Exception e3) {
                exception = e3;
            }
            // Reached only after every reflective form has failed, so the exception is always set
            // here.
            Logger.warn(exception, "invokeConnectQuickly [%s]:", gatt.getDevice().getAddress());
            return gatt.connect();
        }
        return false;
    }
}
