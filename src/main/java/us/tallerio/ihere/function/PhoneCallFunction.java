/*
 * Each press toggles loud ringing of the phone's default ringtone: with no player, serve creates
 * one, raises the music stream to its maximum and starts it; with a player, serve stops and
 * releases it and puts the volume back. The isPlaying state is pushed to StateListeners and
 * mirrored by a phone-call notification on each change. The instance subscribes to EventBus when
 * built and stops the ringing once the last device is removed from the settings.
 */
package us.tallerio.ihere.function;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.device.DeviceSettingsChangedEvent;
import us.tallerio.ihere.notification.NotificationTool;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.FunctionCallPhoneActivatedEvent;
import us.tallerio.util.AppContext;

/**
 * 打开播放器播放手机默认铃声，再按一次停止播放
 */
public class PhoneCallFunction implements IFunction {

    public interface StateListener {
        void onStateChanged(boolean playing);
    }

    private static class PhoneCallHolder {
        private static final PhoneCallFunction instance = new PhoneCallFunction();
    }

    public static PhoneCallFunction getInstance() {
        return PhoneCallHolder.instance;
    }

    private MediaPlayer mediaPlayer;
    /**
     * Music stream volume saved just before raising it, written back when ringing ends.
     */
    private int volumeRestore;
    private boolean isPlaying;

    private AudioManager audioManager;

    /**
     * Created on the first registration.
     */
    private List<StateListener> listeners;

    private PhoneCallFunction() {
        EventBus.getDefault().register(this);
    }

    @Override
    public synchronized boolean serve(UUID characteristic) {
        AmplitudeTracker.getInstance().event(new FunctionCallPhoneActivatedEvent());

        // An existing player means this press is the stop press, whether or not it is still
        // playing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                // Restored here only while still playing; when playback stopped on an error, the
                // error listener already restored it.
                restoreVolume();
            }
            changePlayState(false);

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mediaPlayer = MediaPlayer.create(AppContext.context, uri);

            // create returns null when the ringtone cannot be prepared; nothing changes and the
            // press is not served.
            if (mediaPlayer == null) {
                return false;
            }

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    changePlayState(false);
                    restoreVolume();
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which releases the player.
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Takes the same lock as serve so a press cannot use the player while it is
                    // being released.
                    synchronized (PhoneCallFunction.this) {
                        mp.release();
                        mediaPlayer = null;
                        changePlayState(false);
                        restoreVolume();
                    }
                }
            });

            mediaPlayer.setLooping(false);

            changePlayState(true);
            // The volume is saved and maxed before start, so the first sound is already at full
            // volume.
            setToMaxVolume();

            mediaPlayer.start();
        }

        return true;
    }

    private void changePlayState(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (isPlaying) NotificationTool.getInstance().showPhoneCall();
        else NotificationTool.getInstance().cancelCallPhone();

        if (listeners != null) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(isPlaying);
            }
        }
    }

    public synchronized void registerStateListener(StateListener listener) {
        if (listeners == null) listeners = new ArrayList<>();

        listeners.add(listener);
        // A new listener hears the current state at once.
        listener.onStateChanged(isPlaying);
    }

    public synchronized void unregisterStateListener(StateListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private void setToMaxVolume() {
        volumeRestore = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // FLAG_REMOVE_SOUND_AND_VIBRATE drops any sound or vibration queued for the volume change,
        // so the change itself makes no noise.
        getAudioManager().setStreamVolume(
                AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    private void restoreVolume() {
        getAudioManager().setStreamVolume(
                AudioManager.STREAM_MUSIC,
                volumeRestore,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        );
    }

    /**
     * Called by EventBus for DeviceSettingsChangedEvent; when a removal leaves no devices and
     * ringing is on, serve(null) acts as the stop press, since serve ignores its argument.
     */
    public void onEvent(DeviceSettingsChangedEvent event) {
        if (event.isRemove()
                && DeviceSettings.getInstance().getAll().isEmpty()) {
            if (isPlaying) {
                serve(null);
            }
        }
    }
}
