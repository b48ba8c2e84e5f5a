/*
 * Tests the login screen's sign-up, log-out and log-in buttons, and checks that the logged-in user
 * outlives the screen. Each screen is opened through the app's Navigator. Each button press fills
 * both text fields, clicks and reads back the result line. A fresh screen's result line is how the
 * tests see which user is logged in.
 */
package us.tallerio.ihere.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ui.Navigator;

/** Sign up, log out and log in through LoginActivity's buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The screen is opened from the intent Navigator builds, so the test fails early if that
     * intent names another activity.
     */
    private static LoginActivity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getInstance().toLogin(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent);
        return controller.setup().get();
    }

    private static String click(LoginActivity activity, int buttonId, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(buttonId).performClick();
        // Runs the main-thread work the click queued, so the returned text already holds the
        // click's answer.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void signUpLogOutLogInShowsTheUser() {
        LoginActivity activity = start();
        // The logged-out text, captured before any sign-up, is the baseline for the later fresh
        // screen.
        String noUser = ((TextView) activity.findViewById(R.id.result)).getText().toString();

        assertTrue(click(activity, R.id.register, "alice", "secret").startsWith("alice "));
        String loggedOut = click(activity, R.id.logout, "", "");
        assertTrue(loggedOut, !loggedOut.contains("alice"));
        // A newly opened screen must show that same baseline, so logging out has to clear state
        // that outlives this activity.
        assertEquals(noUser, ((TextView) start().findViewById(R.id.result)).getText().toString());

        assertTrue(click(activity, R.id.login, "alice", "secret").startsWith("alice "));
        // A new login screen shows the logged-in user.
        String shown = ((TextView) start().findViewById(R.id.result)).getText().toString();
        assertTrue(shown, shown.endsWith(": alice"));
    }

    @Test
    public void wrongPasswordAndTakenNameAreRefused() {
        LoginActivity activity = start();
        click(activity, R.id.register, "bob", "right");
        click(activity, R.id.logout, "", "");

        String result = click(activity, R.id.login, "bob", "wrong");
        // A failed action shows the exception's text, whose string form begins with its class
        // name, com.parse.ParseException.
        assertTrue(result, result.startsWith("com.parse.ParseException"));
        // Registering the taken name again with a different password must also fail.
        String again = click(activity, R.id.register, "bob", "other");
        assertTrue(again, again.startsWith("com.parse.ParseException"));
    }
}
