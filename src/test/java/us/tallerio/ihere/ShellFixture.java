package us.tallerio.ihere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.io.IOException;

import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.ui.guide.GuideActivity;

/** Saved state the app starts from: tags, the guide flag, the Bluetooth adapter. */
public final class ShellFixture {
    private ShellFixture() {
    }

    /** Writes files/iHereDevices with the tags (address, name, ...; added in this order) and loads it. */
    public static void saveTags(String... addressNamePairs) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < addressNamePairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(addressNamePairs[i]).append("\":{\"address\":\"")
                    .append(addressNamePairs[i]).append("\",\"name\":\"").append(addressNamePairs[i + 1])
                    .append("\",\"addTimeStamp\":").append(i + 1).append('}');
        }
        try (FileWriter w = new FileWriter(app.getFilesDir() + "/iHereDevices")) {
            w.write(json.append('}').toString());
        }
        DeviceSettings.getInstance().load(app);
    }

    public static void guideDone() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(GuideActivity.SHOW_GUIDE, false).commit();
    }

    public static void adapter(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        shadowOf(adapter).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
    }

    /** The host's part: runs the services the app started; each answers binds with its binder. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass =
                    Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        }
    }

    /** Runs the started services, then the activity; like Android, one that finishes in onCreate goes no further. */
    public static <T extends Activity> T launch(Class<T> activityClass) throws ClassNotFoundException {
        runStartedServices();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity started by anyone, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
