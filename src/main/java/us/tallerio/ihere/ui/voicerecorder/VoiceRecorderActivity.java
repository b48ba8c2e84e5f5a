/*
 * Runs the voice recorder screen: a recording panel whose timer and waveform follow the recording
 * state, and a list of saved recordings that can be played or multi-selected for deletion.
 * Recording state arrives on the main thread as a VoiceRecordingEvent through EventBus, and is
 * also read from VoiceRecordingFunction on resume. Timer text reaches update through a
 * RecorderObservable that is registered only while the screen is resumed. The list is rebuilt from
 * the indexed records, and all rows share one SingleTaskAudioPlayer.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.tallerio.util.ResourceUriUtils;
import us.tallerio.ihere.R;
import us.tallerio.ihere.function.VoiceRecordItem;
import us.tallerio.ihere.function.VoiceRecordingEvent;
import us.tallerio.ihere.function.VoiceRecordingFunction;
import us.tallerio.ihere.media.SingleTaskAudioPlayer;
import us.tallerio.ihere.toast.crouton.CroutonHelper;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.MediaPlayerFinishEvent;
import us.tallerio.ihere.tracking.impl.logic.MediaPlayerStartEvent;
import us.tallerio.ihere.tracking.impl.logic.MediaPlayerStopEvent;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.tracking.impl.uiaction.PlayRecorderStartEvent;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.click.ClickPresenter;
import us.tallerio.ihere.widget.ClickTitleLayout;
import us.tallerio.ihere.widget.WaveformView;
import us.tallerio.ihere.widget.recyclerview.LineDividerDecoration;

public class VoiceRecorderActivity extends BaseActivity implements Observer {
    /**
     * A boolean intent extra; when it is true, onResume shows the activated-recorder notice
     * through croutonHelper.
     */
    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    @InjectView(R.id.voice_recorder_title) ClickTitleLayout clickTitleLayout;
    @InjectView(R.id.voice_recorder_record_scroll_view) RecordScrollView mSlideRecordLayout;
    @InjectView(R.id.voice_recorder_dragLayout) DisallowTouchLayout mRecordContentLayout;
    @InjectView(R.id.voice_recorder_recordLayout) View mRecordTimeLayout;
    @InjectView(R.id.voice_recorder_recordtime) TextView mRecordTime;
    @InjectView(R.id.voice_recorder_recordwave) WaveformView mRecordWave;

    @InjectView(R.id.record_list_voice_recorder) RecyclerView mRecordRecyclerView;
    private RecordAdapter mAdapter;

    /**
     * Kept so that onDestroy can unregister the same observer from the adapter.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Shared by every row holder and by the delete action mode. Its selected positions index into
     * mAdapter.records.
     */
    private MultiSelector multiSelector = new MultiSelector();
    private ClickPresenter clickPresenter;
    private CroutonHelper croutonHelper;
    private RecorderObservable recorderObservable;
    /**
     * Created in onCreate, then released and set to null in onDestroy. Rows compare their own path
     * with getPlayingFilePath to tell whether a player callback concerns them.
     */
    private SingleTaskAudioPlayer mPlayer;

    /**
     * Builds the intent that opens this screen. The notification flag becomes
     * EXTRA_SHOW_NOTIFICATION, which showNotificationIfFunctionChanged reads back.
     */
    public static Intent getStartIntent(Context context, boolean notification) {
        Intent intent = new Intent(context, VoiceRecorderActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, notification);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recorder);
        ButterKnife.inject(this);
        croutonHelper = new CroutonHelper(this, R.id.activity_voice_recorder);
        recorderObservable = new RecorderObservable();
        clickPresenter = new ClickPresenter();
        // The title bar is shown only after the enter animation ends.
        clickPresenter.windowEnterWithAnim(this, new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator anim) {
                super.onAnimationEnd(anim);
                clickTitleLayout.CTLShow();
            }
        });

        clickTitleLayout.CTLSetTitle(getString(R.string.voice_recorder));
        clickTitleLayout.CTLSetOnCancelListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                exit();
            }
        });

        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so registration lasts the whole activity
        // lifetime, not just while resumed.
        EventBus.getDefault().register(this);
        // The player must exist before initRecyclerView and onResume run, because row binding and
        // the recording-event handler both call into it.
        mPlayer = new SingleTaskAudioPlayer();
        mPlayer.init(this);
        initRecyclerView();
    }

    @Override protected void onResume() {
        super.onResume();

        // Registers this activity as the timer observer. onPause undoes this, so timer ticks reach
        // only a resumed screen.
        recorderObservable.register(this);
        // Replays the current recording state through the same handler that EventBus uses. This
        // makes the waveform, timer and panel match a recording that started or stopped while the
        // screen was paused. It also stops any playback.
        boolean recording = VoiceRecordingFunction.getInstance().isRecording();
        onEventMainThread(new VoiceRecordingEvent(recording));
        showNotificationIfFunctionChanged();
    }

    /**
     * Runs on every resume and never clears the extra, so the notice appears each time the
     * activity resumes with the flag set.
     */
    private void showNotificationIfFunctionChanged() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedVoiceRecorder();
        }
    }

    /**
     * Receives timer ticks from recorderObservable. A null value resets the text to the initial
     * time string; any other value is shown through String.valueOf. Exceptions thrown while
     * setting the text are logged and not rethrown.
     */
    @Override public void update(Observable observable, Object data) {
        try {
            String time;
            if (data == null) {
                time = getString(R.string.voice_recorder_init_time);
            } else {
                time = String.valueOf(data);
            }

            mRecordTime.setText(time);

        } catch (Exception cce) {
            Timber.w(cce, "record time text cast exception");
        }
    }

    @Override protected void onPause() {
        recorderObservable.unregister();
        super.onPause();
    }

    @Override public void onBackPressed() {
        exit();
    }

    /**
     * Back and the title's cancel button both leave through the exit animation instead of
     * finishing directly.
     */
    private void exit() {
        clickPresenter.windowExitWithAnim(getThisActivity());
    }

    private void initRecyclerView() {
        multiSelector.setSelectable(true);

        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecordRecyclerView.addItemDecoration(new LineDividerDecoration(this));

        mAdapter = new RecordAdapter();
        mRecordRecyclerView.setAdapter(mAdapter);

        // Only onChanged is overridden, so this runs after notifyDataSetChanged, as in
        // renderRecords, but not after the notifyItemRemoved calls made by the delete action mode.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                super.onChanged();
                // An empty list closes the list panel. The content layout switches to the
                // no-record state only after the close animation finishes.
                if (mAdapter.getItemCount() == 0) {
                    mSlideRecordLayout.closeList(new AnimatingAdapter.OnAnimationFinishListener() {
                        @Override public void onAnimationFinish() {
                            mRecordContentLayout.setState(DisallowTouchLayout.STATE_NO_RECORD);
                        }
                    });
                }
            }
        };
        mAdapter.registerAdapterDataObserver(dataObserver);

        // onCreate runs on the UI thread, so runOnUiThread runs this block immediately.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Records are rendered only once backward-compatible indexing is done. Otherwise
                // backCompatIndex is started and the list stays empty until renderRecords runs,
                // which here happens on a NewVoiceRecordEvent.
                if (VoiceRecordingFunction.getInstance().isBackCompatIndexed()) {
                    renderRecords();
                } else {
                    VoiceRecordingFunction.getInstance().backCompatIndex();
                }
            }
        });
    }

    /**
     * Rebuilds the whole list in the order getIndexedRecords returns, since nothing sorts it here.
     * The adapter's list is final, so its contents are replaced in place. notifyDataSetChanged
     * then fires dataObserver, which closes the panel when the result is empty.
     */
    private void renderRecords() {
        List<VoiceRecord> records = new ArrayList<>();
        for (VoiceRecordItem item : VoiceRecordingFunction.getInstance().getIndexedRecords()) {
            records.add(new VoiceRecord(
                    item.getAbsolutePath(),
                    item.getLastModified(),
                    item.getDuration()));
        }

        mAdapter.records.clear();
        mAdapter.records.addAll(records);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes onCreate's EventBus registration and adapter observer, then releases the shared
     * player.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mAdapter.unregisterAdapterDataObserver(dataObserver);
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Called on the main thread for each recording-state event and directly from onResume.
     * Playback is always stopped first. While recording, the waveform starts at a fixed amplitude
     * of 0.5; before it stops, the amplitude is set to zero.
     */
    public void onEventMainThread(VoiceRecordingEvent event) {
        mPlayer.stop();
        if (event.recording) {
            mRecordWave.start();
            mRecordWave.updateAmplitude(0.5f);
            recorderObservable.startRecording();
            mSlideRecordLayout.startRecording();
        } else {
            mRecordWave.updateAmplitude(0.0f);
            mRecordWave.stop();
            recorderObservable.stopRecording();
            mSlideRecordLayout.stopRecording();
        }
    }

    /**
     * Any new record reloads the whole list instead of inserting a single row.
     */
    public void onEventMainThread(VoiceRecordingFunction.NewVoiceRecordEvent event) {
        renderRecords();
    }

    /**
     * Backs the list with records. The delete action mode edits this list directly and sends a
     * notification for each removed item.
     */
    class RecordAdapter extends RecyclerView.Adapter {
        final List<VoiceRecord> records = new ArrayList<>();

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecordHolder((RecordViewHolder) holder, position);
        }

        @Override public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        public RecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_record_item, parent, false);
            return new RecordViewHolder(view);
        }

        public void bindRecordHolder(RecordViewHolder holder, int position) {
            holder.bindRecord(records.get(position));
        }
    }

    /**
     * One list row. It reacts to player callbacks only for its own file: every callback first
     * compares record's path with the player's playing path. This matters because a recycled
     * holder can still be the player's observer after it is rebound to another record.
     */
    class RecordViewHolder extends SwappingHolder implements View.OnCreateContextMenuListener, SingleTaskAudioPlayer.Observer {
        @InjectView(R.id.name_item_voice_record) TextView mmNameView;
        @InjectView(R.id.time_item_voice_record) TextView mmTimeView;
        @InjectView(R.id.play_item_voice_record) ImageView mmPlayView;

        private VoiceRecord record;

        public RecordViewHolder(View itemView) {
            super(itemView, multiSelector);
            ButterKnife.inject(this, itemView);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * If this record is the one playing, the holder attaches itself as the player's observer
         * again. This lets a row scrolled back into view receive position and stop updates.
         */
        public void bindRecord(VoiceRecord item) {
            record = item;
            mmNameView.setText(item.formatDate());
            mmTimeView.setText(item.formatDuration());
            mmPlayView.setImageResource(R.drawable.play);
            if (record.getFilePath().equals(mPlayer.getPlayingFilePath())) {
                mPlayer.setObserver(this);
            }
        }

        @OnClick({R.id.play_item_voice_record, R.id.container_item_voice_record})
        public void playAudio(View v) {
            // Outside delete mode, a tap plays this file with the holder as observer and logs the
            // tapped view's id. Inside delete mode, the tap toggles this row's selection instead.
            if (deleteActionMode == null) {
                mPlayer.play(record.getFilePath(), this);
                AmplitudeTracker.getInstance().event(new PlayRecorderStartEvent(ResourceUriUtils.fromResourceId(v.getId())));
            } else {
                multiSelector.tapSelection(this);
            }
        }

        /**
         * Only the first long press starts delete mode; every long press then marks this row
         * selected.
         */
        @OnLongClick(R.id.container_item_voice_record) public boolean onItemLongClicked() {
            if (deleteActionMode == null) {
                getThisActivity().startSupportActionMode(deleteMode);
            }
            multiSelector.setSelected(this, true);

            return true;
        }

        @Override public void onStartPlaying() {
            if (record.getFilePath().equals(mPlayer.getPlayingFilePath())) {
                // Starting playback puts the content layout into its playing state and swaps the
                // row icon to stop.
                mRecordContentLayout.setState(DisallowTouchLayout.STATE_PLAYING);
                mmPlayView.setImageResource(R.drawable.stop);
                AmplitudeTracker.getInstance().event(new MediaPlayerStartEvent());
            }
        }

        @Override public void onPositionUpdated(long millis) {
            if (record.getFilePath().equals(mPlayer.getPlayingFilePath())) {
                // The shared record-time text shows the time left. For example, a duration of
                // 65,000 ms after 5,000 ms of playback shows "00:01:00".
                mRecordTime.setText(record.formatRemaining(millis));
            }
        }

        /**
         * Stop and finish reset the layout state, the timer text and the icon in the same way;
         * they differ only in the tracked event.
         */
        @Override public void onStopPlaying() {
            if (record.getFilePath().equals(mPlayer.getPlayingFilePath())) {
                mRecordContentLayout.setState(DisallowTouchLayout.STATE_ORIGIN);
                mRecordTime.setText(R.string.voice_recorder_init_time);
                mmPlayView.setImageResource(R.drawable.play);
                AmplitudeTracker.getInstance().event(new MediaPlayerStopEvent());
            }
        }

        @Override public void onFinishPlaying() {
            if (record.getFilePath().equals(mPlayer.getPlayingFilePath())) {
                mRecordContentLayout.setState(DisallowTouchLayout.STATE_ORIGIN);
                mRecordTime.setText(R.string.voice_recorder_init_time);
                mmPlayView.setImageResource(R.drawable.play);
                AmplitudeTracker.getInstance().event(new MediaPlayerFinishEvent());
            }
        }

        @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        }
    }

    /**
     * Non-null exactly while the delete action mode is shown. onCreateActionMode sets it,
     * onDestroyActionMode clears it, and row taps and long presses check it.
     */
    private ActionMode deleteActionMode;
    private ActionMode.Callback deleteMode = new ModalMultiSelectorCallback(multiSelector) {
        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            VoiceRecorderActivity.this.getMenuInflater().inflate(R.menu.voice_recorder_context, menu);
            VoiceRecorderActivity.this.deleteActionMode = mode;
            // The title bar stays hidden while the action mode is shown; onDestroyActionMode makes
            // it visible again.
            VoiceRecorderActivity.this.clickTitleLayout.setVisibility(View.GONE);

            return true; // true=shown, false=hidden
        }

        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result;
            switch (item.getItemId()) {
                case R.id.menu_item_delete_voice_record:
                    List<String> filePaths = new ArrayList<>();

                    // Walks positions from last to first so that a removal never shifts a position
                    // not yet checked. For example, with positions 1 and 3 selected out of 4,
                    // removing 3 first leaves position 1 unchanged. All files are deleted together
                    // in one call after the loop.
                    for (int i = mAdapter.getItemCount() - 1; i >= 0; i--) {
                        if (multiSelector.isSelected(i, 0L)) {
                            filePaths.add(mAdapter.records.get(i).getFilePath());
                            mAdapter.records.remove(i);
                            mRecordRecyclerView.getAdapter().notifyItemRemoved(i);
                        }
                    }

                    // Selections are cleared before the files are deleted and the mode is
                    // finished; the mode's destroy callback clears them again.
                    multiSelector.clearSelections();
                    VoiceRecordingFunction.getInstance().deleteRecords(filePaths);
                    deleteActionMode.finish();
                    result = true;

                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        @Override public void onDestroyActionMode(ActionMode mode) {
            deleteActionMode = null;
            clickTitleLayout.setVisibility(View.VISIBLE);
            multiSelector.clearSelections();
        }
    };

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voice_recorder, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home button finishes the activity at once, without the exit animation that back
            // and cancel use.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Supplies the page name used when tracking views of this screen.
     */
    @Override protected Page newPageView() {
        return new IherePage("voice_recorder");
    }
}
