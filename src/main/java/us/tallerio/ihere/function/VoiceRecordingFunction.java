package us.tallerio.ihere.function;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;
import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.json.Jackson;
import us.tallerio.ihere.notification.NotificationTool;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.util.AppContext;

/**
 * 录音，再按一次停止录音
 * A recording is written into the external cache records directory and moved into the voice
 * records directory when it stops. The records are listed, newest first, in an index file.
 */
public class VoiceRecordingFunction implements IFunction {

    private static final String RECORDS_INDEX = "voiceRecordsIndex";

    /**
     * Posted when the index has taken in a new record.
     */
    public static class NewVoiceRecordEvent {
    }

    private static class VoiceRecordingHolder {
        private static final VoiceRecordingFunction instance = new VoiceRecordingFunction();
    }

    public static VoiceRecordingFunction getInstance() {
        return VoiceRecordingHolder.instance;
    }

    private MediaRecorder mRecorder;
    private File mRecordingFile;
    private long mStartTime;
    private List<VoiceRecordItem> mRecords = new ArrayList<>();

    private VoiceRecordingFunction() {
        loadIndex();
    }

    /**
     * Acts as a toggle. Returns false only when the recorder could not start.
     */
    @Override
    public synchronized boolean serve(UUID characteristic) {
        return mRecorder == null ? startRecording() : stopRecording();
    }

    private boolean startRecording() {
        mRecordingFile = new File(StorageCenter.getExternalDir(StorageCenter.EXTERNAL_CACHE_VOICE_RECORDS_DIR),
                System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "voice recorder start error");
            mRecorder.release();
            mRecorder = null;
            return false;
        }
        mStartTime = System.currentTimeMillis();
        NotificationTool.getInstance().showVoiceRecorderStarted();
        EventBus.getDefault().post(new VoiceRecordingEvent(true));
        return true;
    }

    private boolean stopRecording() {
        long duration = System.currentTimeMillis() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no audio was received, e.g. right after the start; the file is unusable.
            Timber.w(e, "voice recorder stop error");
            mRecordingFile.delete();
        }
        mRecorder.release();
        mRecorder = null;
        NotificationTool.getInstance().cancelVoiceRecorderStarted();
        EventBus.getDefault().post(new VoiceRecordingEvent(false));

        File record = new File(StorageCenter.getExternalDir(StorageCenter.EXTERNAL_VOICE_RECORDS_DIR), mRecordingFile.getName());
        if (mRecordingFile.renameTo(record)) {
            if (isBackCompatIndexed()) {
                mRecords.add(0, new VoiceRecordItem(record.getAbsolutePath(), record.lastModified(), duration));
                saveIndex();
                EventBus.getDefault().post(new NewVoiceRecordEvent());
            } else {
                // The first index takes in the records of older versions, this one among them.
                backCompatIndex();
            }
        }
        return true;
    }

    public synchronized boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * Start of the current or last recording, in epoch milliseconds.
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Older versions kept no index; the index file exists once the records have been indexed.
     */
    public boolean isBackCompatIndexed() {
        return getIndexFile().exists();
    }

    /**
     * Indexes every file of the voice records directory, reading each length from the file.
     */
    public synchronized void backCompatIndex() {
        mRecords.clear();
        File[] files = StorageCenter.getExternalDir(StorageCenter.EXTERNAL_VOICE_RECORDS_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                mRecords.add(new VoiceRecordItem(file.getAbsolutePath(), file.lastModified(), readDuration(file)));
            }
        }
        // 排序，最新的在前
        Collections.sort(mRecords, new Comparator<VoiceRecordItem>() {
            @Override
            public int compare(VoiceRecordItem lhs, VoiceRecordItem rhs) {
                return Long.compare(rhs.getLastModified(), lhs.getLastModified());
            }
        });
        saveIndex();
        EventBus.getDefault().post(new NewVoiceRecordEvent());
    }

    /**
     * A file that cannot be read is listed with length 0.
     */
    private long readDuration(File file) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            Timber.w(e, "voice record length unreadable: %s", file);
        }
        return duration;
    }

    public synchronized List<VoiceRecordItem> getIndexedRecords() {
        return new ArrayList<>(mRecords);
    }

    public synchronized void deleteRecords(List<String> filePaths) {
        for (Iterator<VoiceRecordItem> it = mRecords.iterator(); it.hasNext(); ) {
            if (filePaths.contains(it.next().getAbsolutePath())) {
                it.remove();
            }
        }
        for (String filePath : filePaths) {
            new File(filePath).delete();
        }
        saveIndex();
    }

    private File getIndexFile() {
        return new File(StorageCenter.getInternalDir(AppContext.context), RECORDS_INDEX);
    }

    private void loadIndex() {
        if (!isBackCompatIndexed()) return;
        try {
            mRecords = Jackson.getMapper().readValue(getIndexFile(), new TypeReference<ArrayList<VoiceRecordItem>>(){});
        } catch (IOException e) {
            Timber.e(e, "voice records index load error");
            // Without the file the next screen opening indexes the records again.
            getIndexFile().delete();
        }
    }

    private void saveIndex() {
        try {
            Jackson.getMapper().writeValue(getIndexFile(), mRecords);
        } catch (IOException e) {
            Timber.e(e, "voice records index save error");
        }
    }
}
