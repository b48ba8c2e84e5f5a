package us.tallerio.ihere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host stand-in for "starting the app": the Application from the manifest has run; this starts the
 * services it started, answers the bind of BleCommunicationService, starts the MAIN/LAUNCHER activity
 * and follows it to the screen it leads to (guide, Bluetooth-off screen), prints that screen's view
 * tree and writes a PNG screenshot (real Skia drawing: GraphicsMode NATIVE).
 *
 *   mvn -q test -Dtest=LaunchTest -Dihere.scenario=first|main|btoff  -> target/screenshots/launcher-SCENARIO.png
 *
 * first: a first start (the guide); main: guide done and a tag saved (the main screen);
 * btoff: as main with the Bluetooth adapter off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launcherActivityStartsAndIsScreenshot() throws Exception {
        String scenario = System.getProperty("ihere.scenario", "first");
        Application app = RuntimeEnvironment.getApplication();
        ShellFixture.adapter(!"btoff".equals(scenario));
        if (!"first".equals(scenario)) {
            ShellFixture.guideDone();
            ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys");
        }

        // The services the Application started; each also answers binds (MainActivity binds
        // BleCommunicationService).
        ShellFixture.runStartedServices();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        Activity activity = start(launch);
        // Follow the launcher to the screen it opens (guide, scanning, Bluetooth off).
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = start(next);
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Shown " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "  ");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("ihere.screenshots", "target/screenshots"), "launcher-" + scenario + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
        assertTrue(out.length() > 1000);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + activityClass.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).create();
        // Like Android: an activity that finishes in onCreate goes no further.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
