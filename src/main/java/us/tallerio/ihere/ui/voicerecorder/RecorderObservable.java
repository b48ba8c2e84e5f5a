/*
 * Publishes the length of a running recording to observers on the main thread. register adds an
 * observer and starts a background HandlerThread. startRecording posts a loop on that thread
 * which, every 500 ms, posts a main-thread notification carrying the elapsed time as text, until
 * stopRecording sets the flag. After that, a final notification with no argument signals the end.
 * register must come before startRecording, which needs the thread's looper; unregister quits the
 * thread, drops pending main-thread posts and removes all observers.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Observable;
import java.util.Observer;

import us.tallerio.ihere.IHereUtil;
import us.tallerio.ihere.function.VoiceRecordingFunction;

public class RecorderObservable extends Observable {

    /**
     * volatile because stopRecording writes the flag on the caller's thread while the loop reads
     * it on the background thread.
     */
    private volatile boolean canceled;
    private Handler mMainHandler;
    private HandlerThread thread;

    public RecorderObservable() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void register(Observer observer) {
        addObserver(observer);
        thread = new HandlerThread("RecorderPresenter", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
    }

    public void unregister() {
        if (thread != null) {
            // quitSafely lets messages that are already due finish before the looper stops.
            thread.quitSafely();

            thread = null;
        }
        mMainHandler.removeCallbacksAndMessages(null);

        deleteObservers();
    }

    public void startRecording() {
        final Handler handler = new Handler(thread.getLooper());
        canceled = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                while (!canceled) {
                    notifyRecordTime();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Posted after the last time update, and the main handler runs posts in order, so
                // observers get the end after the final time.
                notifyRecordEnd();

                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public void stopRecording() {
        canceled = true;
    }

    private void notifyRecordTime() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The elapsed time is computed when this post runs on the main thread, not when it
                // was queued.
                long startTime = VoiceRecordingFunction.getInstance().getStartTime();
                CharSequence time = computeRecordLength(startTime, System.currentTimeMillis());
                // setChanged is needed before each notifyObservers call, because without it
                // observers are not notified.
                setChanged();
                notifyObservers(time);
            }
        });
    }

    private void notifyRecordEnd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers();
            }
        });
    }

    private CharSequence computeRecordLength(long start, long end) {
        // Integer division truncates, so 1999 ms gives 1 second.
        long delta = end - start;
        return IHereUtil.convertSecondToText(delta / 1000);
    }
}
