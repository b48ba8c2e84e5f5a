/*
 * Selects the phone-call function and presses a fake tag through FunctionSelectorStore.
 * ShadowMediaPlayer is given a 3000 ms ringtone so playback can end by itself; the tests check the
 * player state, the music stream volume and notification 4. The first test covers ring, stop,
 * natural end and ring again; the second shows CallPhoneActivity so it takes the press instead of
 * a notification.
 */
package us.tallerio.ihere.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.ss.FunctionSelectorStore;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.pref.Pref;
import us.tallerio.ihere.ui.callphone.CallPhoneActivity;

/** With "call phone" chosen, a tag press rings the ringtone at full volume; the next press stops it. */
@RunWith(RobolectricTestRunner.class)
public class CallPhoneFunctionTest {

    /**
     * Each call is one press: a new IHereDevice for a fixed address, sent through the selector
     * with CHARACTERISTIC_CLICK.
     */
    private static void pressTag() {
        IHereDevice tag = new IHereDevice(null, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        FunctionSelectorStore.getInstance().getSelector().selectFunction(tag, IHereServices.CHARACTERISTIC_CLICK);
    }

    @Test
    public void pressRingsNextPressStopsAndAFinishedRingtoneStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_PHONE_CALL);
        // ShadowMediaPlayer needs info for a data source before it can play it: 3000 ms duration,
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures each created player; player[0] always holds the newest, held in an array so the
        // lambda can assign it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known volume of 5 so its restoration can be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        pressTag();
        assertTrue(player[0].isPlaying());
        // Ringing raises the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(shadowOf(notifications).getNotification(4));

        MediaPlayer first = player[0];
        pressTag();
        // The stop released the first player, which shows as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(shadowOf(notifications).getNotification(4));

        // The ringtone plays to its end by itself: the next press must ring again, not stop.
        pressTag();
        // 3500 ms passes the 3000 ms duration, so the ringtone completes; completion restores
        // volume 5 and removes notification 4.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(notifications).getNotification(4));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        MediaPlayer finished = player[0];
        pressTag();
        // After a natural end the press creates a new player instead of stopping, so the state was
        // reset on completion.
        assertTrue(player[0] != finished && player[0].isPlaying());
        pressTag();
    }

    @Test
    public void withTheScreenShownThePressReachesItInsteadOfANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_PHONE_CALL);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() drives the activity through create to resume so it is showing when the press
        // arrives.
        ActivityController<CallPhoneActivity> controller =
                Robolectric.buildActivity(CallPhoneActivity.class, CallPhoneActivity.getStartIntent(app, false)).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // (The main looper is not idled: the screen's phone animation repeats for as long as it rings.)
        pressTag();
        // The activity's private playing flag, read by reflection.
        assertTrue((boolean) ReflectionHelpers.getField(controller.get(), "playing"));
        // No notification 4 while the screen is showing.
        assertNull(shadowOf(notifications).getNotification(4));

        pressTag();
        assertFalse((boolean) ReflectionHelpers.getField(controller.get(), "playing"));
        controller.pause().stop().destroy();
    }
}
