/*
 * The third guide page fades in as the pager moves from its three mark toward its four mark. It
 * listens on the default EventBus between attach and detach. Each PagerProgressEvent shows or
 * hides the whole view and sets the content's alpha from PagerPresenter.computePercent. The start
 * button saves the preference, opens the main screen and finishes the activity.
 */
package us.tallerio.ihere.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ui.BaseFragment;
import us.tallerio.ihere.ui.Navigator;

/**
 * The last guide page, shown from the three mark on. Its button ends the guide for good and goes
 * on to the main screen.
 */
public class GuidePageThreeFragment extends BaseFragment implements IPagerProgress {

    private View content;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.guide_three_content);
        // The page starts hidden until the first progress event reports that the pager has reached
        // the three mark.
        view.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.guide_three_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    public void onEventMainThread(PagerProgressEvent progressEvent) {
        // Events can arrive after attach but before the view exists, or after it is destroyed; in
        // either case there is nothing to update.
        if (getView() == null) {
            return;
        }
        getView().setVisibility(progressEvent.currentLeft >= progressEvent.three ? View.VISIBLE : View.INVISIBLE);
        pageProgress(PagerPresenter.computePercent(progressEvent.three, progressEvent.four, progressEvent.currentLeft));
    }

    @Override
    public void pageProgress(float percent) {
        // A percent outside 0 to 1 leaves the alpha unchanged, so the content keeps its last alpha
        // once the drag passes either mark.
        if (percent < 0 || percent > 1) return;
        content.setAlpha(percent);
    }

    /**
     * Clears the flag GuideActivity.needGuide reads, so the guide never shows again.
     */
    private void finishGuide() {
        Activity activity = getActivity();
        // apply writes the flag to disk in the background, but the value in memory changes at
        // once, so a later read already sees false.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(GuideActivity.SHOW_GUIDE, false)
                .apply();
        Navigator.getInstance().toMain(activity, false);
        activity.finish();
    }
}
