/*
 * Shows the guide screen, whose container holds the three guide pages and whose indicator layout
 * ButterKnife binds. The static needGuide both reads a flag from the default shared preferences
 * and launches this activity when the flag is set.
 */
package us.tallerio.ihere.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import us.tallerio.ihere.R;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;

public class GuideActivity extends BaseActivity {

  public static final String SHOW_GUIDE = "GuideActivity";

  @InjectView(R.id.guide_indicator) CircleIndicatorLayout indicatorLayout;

  /**
   * Returns the stored flag, which is true when unset. Whenever it returns true it has already
   * started this activity, so callers must not start it again.
   */
  public static boolean needGuide(Context context) {
    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean showGuide = defaultSharedPreferences.getBoolean(SHOW_GUIDE, true);
    if (showGuide) {
      context.startActivity(new Intent(context, GuideActivity.class));
    }
    return showGuide;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(R.drawable.shape_window_background);
    setContentView(R.layout.activity_guide);
    // This must follow setContentView so that guide_indicator exists to be bound.
    ButterKnife.inject(this);

    // The pages are added in reverse, so page one's view becomes the container's last child and,
    // where the pages overlap, is drawn over the others.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.guide_container, new GuidePageThreeFragment())
        .add(R.id.guide_container, new GuidePageTwoFragment())
        .add(R.id.guide_container, new GuidePageOneFragment())
        .commit();
  }

  @Override protected Page newPageView() {
    return new IherePage("guide");
  }
}
