/*
 * Plays one audio file at a time through a single MediaPlayer. It reports start, stop, finish and
 * once-a-second position updates to one Observer. init() must run before any other call, and after
 * release() it must run again before play(). Calling play() with the file that is playing stops it
 * instead of restarting it. Progress ticks run on the main looper through ProgressHandler.
 */
package us.tallerio.ihere.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import timber.log.Timber;

import java.io.IOException;

public class SingleTaskAudioPlayer {

    private MediaPlayer mMediaPlayer;
    private Observer mObserver;
    private String mPlayingFilePath;
    private ProgressHandler mHandler;
    /**
     * False only while play() is setting up the player; play() ignores calls made in that window.
     */
    private boolean mResponseToCammand;


    public void init(Context context) {
        mMediaPlayer = new MediaPlayer();
        mResponseToCammand = true;
        mHandler = new ProgressHandler(context.getMainLooper());
    }

    public void release() {
        stopProgress();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            // Reset returns the player to idle, so the next setDataSource() is accepted.
            mMediaPlayer.reset();
            stopProgress();
            if (mObserver != null) {
                mObserver.onStopPlaying();
            }
        }
    }


    public void play(String filePath, Observer observer) {
        if (!mResponseToCammand) {
            return;
        }
        stop();
        // Acts as a toggle. Example: play("a") starts a, a second play("a") stops it and clears
        // the path, and a third play("a") plays it again. Because stop() leaves the path set,
        // calling stop() and then play() with the same path only clears the path.
        if (filePath.equals(mPlayingFilePath)) {
            mPlayingFilePath = null;
            return;
        }
        try {
            mPlayingFilePath = filePath;
            mResponseToCammand = false;
            mObserver = observer;
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the path lets the same file be played again, and reset readies the
                    // player for a new data source.
                    mObserver.onFinishPlaying();
                    mPlayingFilePath = null;
                    mMediaPlayer.reset();
                }
            });
            // Prepares synchronously, so start() can follow at once; an IOException raised here
            // goes to the catch branch.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            startProgress();
            if (mObserver != null) {
                mObserver.onStartPlaying();
            }
            mResponseToCammand = true;
        } catch (IOException e) {
            Timber.e("can not play file: %s", filePath);
            e.printStackTrace();
            // Back to idle and ready, or every later play() would be ignored.
            mMediaPlayer.reset();
            mPlayingFilePath = null;
            mResponseToCammand = true;
        }
    }

    private void stopProgress() {
        mHandler.removeMessages(ProgressHandler.MSG_WHAT);
    }

    private void startProgress() {
        mHandler.sendEmptyMessage(ProgressHandler.MSG_WHAT);
    }

    public String getPlayingFilePath() {
        return mPlayingFilePath;
    }

    public void setPlayingFilePath(String playingFilePath) {
        mPlayingFilePath = playingFilePath;
    }

    public void setObserver(Observer observer) {
        // A different previous observer is told that playback stopped. The new observer, which
        // must not be null, is then told the current state and position at once.
        if (mObserver != null && mObserver != observer) {
            mObserver.onStopPlaying();
        }
        mObserver = observer;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            observer.onStartPlaying();
            observer.onPositionUpdated(mMediaPlayer.getCurrentPosition());
        } else {
            observer.onStopPlaying();
        }

    }

    public interface Observer {

        void onStartPlaying();

        void onStopPlaying();

        void onPositionUpdated(long position);

        void onFinishPlaying();
    }

    private class ProgressHandler extends Handler {
        private static final int MSG_WHAT = 1;
        private static final int INTERVAL_DELAY_TIME = 1000;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reports only while playing, but the message is reposted every second regardless,
            // until stopProgress() removes it.
            if (mMediaPlayer.isPlaying()) {
                int position = mMediaPlayer.getCurrentPosition();
                if (mObserver != null) {
                    mObserver.onPositionUpdated(position);
                }
            }
            sendEmptyMessageDelayed(MSG_WHAT, INTERVAL_DELAY_TIME);
        }
    }
}
