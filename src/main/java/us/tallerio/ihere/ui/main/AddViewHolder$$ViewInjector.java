/*
 * Wires the add row for ButterKnife: inject finds the required list_item_add view and routes its
 * debounced clicks to the holder's onClick. reset has nothing to clear because no field is bound.
 */
package us.tallerio.ihere.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class AddViewHolder$$ViewInjector<T extends us.tallerio.ihere.ui.main.AddViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_add, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
