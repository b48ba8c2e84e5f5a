/*
 * Shows one activity's notices as croutons inside the given container: confirm style for activated
 * functions, info for locating and the car position, alert for calling and recording. The calling
 * and recording croutons are kept in fields so they can be hidden later.
 */
package us.tallerio.ihere.toast.crouton;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import us.tallerio.ihere.R;

/**
 * In-app notices of one screen, shown as croutons at the top of the given container. The calling
 * and recording notices stay until cancelled; the others hide after a while.
 */
public class CroutonHelper {
    /**
     * A shared configuration with infinite duration, used only for the calling and recording
     * croutons, which go away only through their cancel methods or clear.
     */
    private static final Configuration INFINITE = new Configuration.Builder()
            .setDuration(Configuration.DURATION_INFINITE).build();

    private final Activity activity;
    private final int containerViewId;

    private Crouton calling;
    private Crouton recording;

    public CroutonHelper(Activity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
    }

    /**
     * Builds, configures and shows one crouton, and returns it so that callers who must hide it
     * later can keep the reference.
     */
    private Crouton show(int textRes, Style style, Configuration configuration) {
        Crouton crouton = Crouton.makeText(activity, textRes, style, containerViewId);
        crouton.setConfiguration(configuration);
        crouton.show();
        return crouton;
    }

    private void showInfo(int textRes) {
        show(textRes, Style.INFO, Configuration.DEFAULT);
    }

    public void activatedCallPhone() {
        show(R.string.crouton_activated_call_phone, Style.CONFIRM, Configuration.DEFAULT);
    }

    public void activatedTakeSelfies() {
        show(R.string.crouton_activated_take_selfies, Style.CONFIRM, Configuration.DEFAULT);
    }

    public void activatedCarFinder() {
        show(R.string.crouton_activated_car_finder, Style.CONFIRM, Configuration.DEFAULT);
    }

    public void activatedVoiceRecorder() {
        show(R.string.crouton_activated_voice_recorder, Style.CONFIRM, Configuration.DEFAULT);
    }

    public void showLocating() {
        showInfo(R.string.crouton_locating);
    }

    public void showNewCarPosition() {
        showInfo(R.string.crouton_new_car_position);
    }

    public void showCalling() {
        // Hides any calling crouton still held before making a new one; without this the old
        // crouton would stay on screen with no reference left to hide it.
        cancelCalling();
        calling = show(R.string.crouton_calling, Style.ALERT, INFINITE);
    }

    public void cancelCalling() {
        if (calling != null) {
            calling.hide();
            calling = null;
        }
    }

    public void showRecording() {
        cancelRecording();
        recording = show(R.string.crouton_recording, Style.ALERT, INFINITE);
    }

    public void cancelRecording() {
        if (recording != null) {
            recording.hide();
            recording = null;
        }
    }

    /**
     * Removes every crouton of the activity, shown or queued.
     */
    public void clear() {
        Crouton.clearCroutonsForActivity(activity);
        // Both fields are reset because their croutons were removed with the rest, so a later
        // cancel call does nothing.
        calling = null;
        recording = null;
    }
}
