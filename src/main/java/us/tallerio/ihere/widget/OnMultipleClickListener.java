/*
 * Calls onFire when clicks come in a fast run: each click within one second of the previous one
 * adds a point, and reaching seven triggers it.
 */
package us.tallerio.ihere.widget;

import android.view.View;

import timber.log.Timber;

public abstract class OnMultipleClickListener implements View.OnClickListener {

  private static final long COOL_DOWN_TIME = 1000;
  private static final int BURNING_POINT = 7;

  private long mLastClickTimestamp;
  private int mCurrentPoint;

  @Override
  public void onClick(View v) {
    long currentTimestamp = System.currentTimeMillis();
    if (currentTimestamp - mLastClickTimestamp > COOL_DOWN_TIME) {
      // A slow click, or the first ever, starts a new run at 1, so seven quick clicks fire on the
      // seventh. After firing the count restarts at 0, and seven further quick clicks are needed
      // again.
      mCurrentPoint = 1;
    } else {
      mCurrentPoint++;
      Timber.i("%d", mCurrentPoint);
      if (mCurrentPoint >= BURNING_POINT) {
        Timber.i("fire");
        mCurrentPoint = 0;
        onFire();
      }
    }
    mLastClickTimestamp = currentTimestamp;
  }

  public abstract void onFire();

}
