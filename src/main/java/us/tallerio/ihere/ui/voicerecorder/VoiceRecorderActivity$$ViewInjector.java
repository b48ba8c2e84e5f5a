/*
 * Binds VoiceRecorderActivity's view fields to the views in the given source and clears them
 * again. inject looks up each view by resource id as a required view and casts it to the field's
 * declared type, except mRecordTimeLayout, which is kept as a plain View. The string passed with
 * each id names the field it describes, for the finder to use when a view is absent. reset nulls
 * exactly the seven fields that inject sets, so the activity keeps no view references after
 * unbinding.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import us.tallerio.ihere.R;
import us.tallerio.ihere.widget.ClickTitleLayout;
import us.tallerio.ihere.widget.WaveformView;

public class VoiceRecorderActivity$$ViewInjector<T extends VoiceRecorderActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so this must run after the activity's content view is set. The
   * activity calls ButterKnife.inject(this) right after setContentView.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voice_recorder_title, "field 'clickTitleLayout'");
    target.clickTitleLayout = finder.castView(view, R.id.voice_recorder_title, "field 'clickTitleLayout'");
    view = finder.findRequiredView(source, R.id.voice_recorder_record_scroll_view, "field 'mSlideRecordLayout'");
    target.mSlideRecordLayout = finder.castView(view, R.id.voice_recorder_record_scroll_view, "field 'mSlideRecordLayout'");
    view = finder.findRequiredView(source, R.id.voice_recorder_dragLayout, "field 'mRecordContentLayout'");
    target.mRecordContentLayout = finder.castView(view, R.id.voice_recorder_dragLayout, "field 'mRecordContentLayout'");
    view = finder.findRequiredView(source, R.id.voice_recorder_recordLayout, "field 'mRecordTimeLayout'");
    target.mRecordTimeLayout = view;
    view = finder.findRequiredView(source, R.id.voice_recorder_recordtime, "field 'mRecordTime'");
    target.mRecordTime = finder.castView(view, R.id.voice_recorder_recordtime, "field 'mRecordTime'");
    view = finder.findRequiredView(source, R.id.voice_recorder_recordwave, "field 'mRecordWave'");
    target.mRecordWave = finder.castView(view, R.id.voice_recorder_recordwave, "field 'mRecordWave'");
    view = finder.findRequiredView(source, R.id.record_list_voice_recorder, "field 'mRecordRecyclerView'");
    target.mRecordRecyclerView = finder.castView(view, R.id.record_list_voice_recorder, "field 'mRecordRecyclerView'");
  }

  @Override public void reset(T target) {
    target.clickTitleLayout = null;
    target.mSlideRecordLayout = null;
    target.mRecordContentLayout = null;
    target.mRecordTimeLayout = null;
    target.mRecordTime = null;
    target.mRecordWave = null;
    target.mRecordRecyclerView = null;
  }
}
