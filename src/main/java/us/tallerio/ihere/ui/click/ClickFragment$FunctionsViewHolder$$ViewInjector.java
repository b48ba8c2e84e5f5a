/*
 * Fills a tile holder's icon and name fields and sends clicks on the tile container to
 * toFunctionDetail; reset clears only the two fields, leaving the click listener on the container.
 */
package us.tallerio.ihere.ui.click;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClickFragment$FunctionsViewHolder$$ViewInjector<T extends us.tallerio.ihere.ui.click.ClickFragment.FunctionsViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, us.tallerio.ihere.R.id.icon_item_functions, "field 'mmIconView'");
    target.mmIconView = finder.castView(view, us.tallerio.ihere.R.id.icon_item_functions, "field 'mmIconView'");
    view = finder.findRequiredView(source, us.tallerio.ihere.R.id.name_item_functions, "field 'mmNameView'");
    target.mmNameView = finder.castView(view, us.tallerio.ihere.R.id.name_item_functions, "field 'mmNameView'");
    view = finder.findRequiredView(source, us.tallerio.ihere.R.id.container_item_functions, "method 'toFunctionDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.toFunctionDetail(clicked);
        }
      });
  }

  @Override public void reset(T target) {
    target.mmIconView = null;
    target.mmNameView = null;
  }
}
