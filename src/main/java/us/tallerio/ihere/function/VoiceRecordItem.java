package us.tallerio.ihere.function;

/**
 * One recording as kept in the voice records index: its file, the file's time and its length in
 * milliseconds. The screen turns it into its own VoiceRecord, which formats these values.
 */
public class VoiceRecordItem {
    private String absolutePath;
    private long lastModified;
    private long duration;

    // For Jackson, which fills the fields when the index is read.
    VoiceRecordItem() {
    }

    VoiceRecordItem(String absolutePath, long lastModified, long duration) {
        this.absolutePath = absolutePath;
        this.lastModified = lastModified;
        this.duration = duration;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getDuration() {
        return duration;
    }
}
