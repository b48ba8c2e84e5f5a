/*
 * Binds the OTA screen's three views. inject looks up each id in the source, casts it to the
 * field's type and assigns it; reset sets the same fields back to null. ButterKnife.inject in
 * OtauActivity relies on these fields and ids matching.
 */
package us.tallerio.ihere.ui.otau;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import us.tallerio.ihere.R;

public class OtauActivity$$ViewInjector<T extends us.tallerio.ihere.ui.otau.OtauActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.otau_progress_text, "field 'progressTextView'");
    target.progressTextView = finder.castView(view, R.id.otau_progress_text, "field 'progressTextView'");
    view = finder.findRequiredView(source, R.id.otau_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.otau_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.otau_debug_log, "field 'debugLog'");
    target.debugLog = finder.castView(view, R.id.otau_debug_log, "field 'debugLog'");
  }

  @Override public void reset(T target) {
    target.progressTextView = null;
    target.progressBar = null;
    target.debugLog = null;
  }
}
