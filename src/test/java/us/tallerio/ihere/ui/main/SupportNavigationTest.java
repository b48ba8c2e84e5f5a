/*
 * Drives each Navigator call from a plain host activity, reading the next started intent off the
 * host's shadow after each call. The FAQ call opens the Zendesk support screen, and browse and
 * dial send VIEW and DIAL intents with the given address and number. toConversation opens
 * SendARequestActivity, whose new-contact menu item then starts the Zendesk contact screen.
 */
package us.tallerio.ihere.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ui.Navigator;

/** FAQ, my requests (and its new-contact menu), open a web address, dial a number. */
@RunWith(RobolectricTestRunner.class)
public class SupportNavigationTest {

    @Test
    public void eachNavigatorCallStartsItsScreenOrIntent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(host);
        // Navigator is a singleton; each call takes the host as the context to start from.
        Navigator navigator = Navigator.getInstance();

        navigator.toFaq(host);
        // getNextStartedActivity removes the intent it returns, so each check must follow its own
        // call in order.
        assertEquals(SupportActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        navigator.browse(host, "http://localhost/help");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost/help"), view.getData());

        navigator.dial(host, "123456");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is built from the dial_format string with the number filled in; the
        // contains check makes sure that format places the number.
        assertEquals(Uri.parse(host.getString(R.string.dial_format, "123456")), dial.getData());
        assertTrue(dial.getData().toString().contains("123456"));

        navigator.toConversation(host);
        Intent conversation = shadow.getNextStartedActivity();
        assertEquals(SendARequestActivity.class.getName(), conversation.getComponent().getClassName());

        // The activity is built from the exact intent Navigator made, so any extras it set reach
        // onCreate.
        SendARequestActivity requests =
                Robolectric.buildActivity(SendARequestActivity.class, conversation).setup().get();
        // Idling runs any posted main-looper work before the options menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(requests).getOptionsMenu();
        assertTrue(menu.findItem(R.id.activity_support_menu_new_contact).isVisible());
        // clickMenuItem returns true only when the click on the item was handled.
        assertTrue(shadowOf(requests).clickMenuItem(R.id.activity_support_menu_new_contact));
        assertEquals(ContactZendeskActivity.class.getName(),
                shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
    }
}
