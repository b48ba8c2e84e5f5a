/*
 * Event carrying one flag, recording, set once when it is built.
 */
package us.tallerio.ihere.function;

public class VoiceRecordingEvent {

    public final boolean recording;

    public VoiceRecordingEvent(boolean recording) {
        this.recording = recording;
    }

}
