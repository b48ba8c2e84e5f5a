/*
 * Binds a record row's name, time and play views into RecordViewHolder and wires the row's
 * handlers. A tap on either the play icon or the whole row container goes to playAudio through a
 * debouncing listener that filters rapid repeated clicks. A long press on the container returns
 * onItemLongClicked's result. reset clears only the three view fields and leaves the listeners on
 * the views.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class VoiceRecorderActivity$RecordViewHolder$$ViewInjector<T extends VoiceRecorderActivity.RecordViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_item_voice_record, "field 'mmNameView'");
    target.mmNameView = finder.castView(view, R.id.name_item_voice_record, "field 'mmNameView'");
    view = finder.findRequiredView(source, R.id.time_item_voice_record, "field 'mmTimeView'");
    target.mmTimeView = finder.castView(view, R.id.time_item_voice_record, "field 'mmTimeView'");
    view = finder.findRequiredView(source, R.id.play_item_voice_record, "field 'mmPlayView' and method 'playAudio'");
    target.mmPlayView = finder.castView(view, R.id.play_item_voice_record, "field 'mmPlayView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.playAudio(view);
      }
    });
    // The container is looked up only to attach its listeners; no field keeps it.
    view = finder.findRequiredView(source, R.id.container_item_voice_record, "method 'playAudio' and method 'onItemLongClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.playAudio(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        // The returned value tells Android whether the long press was consumed. onItemLongClicked
        // returns true, so no ordinary click follows the long press.
        return target.onItemLongClicked();
      }
    });
  }

  @Override public void reset(T target) {
    target.mmNameView = null;
    target.mmTimeView = null;
    target.mmPlayView = null;
  }
}
