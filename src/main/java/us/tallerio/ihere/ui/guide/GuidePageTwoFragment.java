/*
 * Fades in the guide's middle page as the pager scrolls. Each progress event sets the page's
 * visibility from the scroll position and feeds the content's alpha, and a tap posts a flip event.
 * Events arrive through the default EventBus while the fragment is attached.
 */
package us.tallerio.ihere.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ui.BaseFragment;

/**
 * The middle guide page, shown while the pager is between the two and three marks. Its content
 * fades in on the way to the page two position; a tap flips on to page three.
 */
public class GuidePageTwoFragment extends BaseFragment implements IPagerProgress {

    private View content;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts from attach to detach, which is longer than the view exists, so
        // onEventMainThread checks getView first.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.guide_two_content);
        // Stays hidden until the first progress event puts the pager between two and three.
        view.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.guide_two_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page index 2 is the third page, counting from 0.
                EventBus.getDefault().post(new PagerFlipEvent(2));
            }
        });
    }

    public void onEventMainThread(PagerProgressEvent progressEvent) {
        if (getView() == null) {
            return;
        }
        boolean shown = progressEvent.currentLeft >= progressEvent.two && progressEvent.currentLeft < progressEvent.three;
        getView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        // The fade runs from two to half of four. With a range of 900, two is 300 and the end is
        // 450, so currentLeft 375 gives (375-300)/150 = 0.5.
        pageProgress(PagerPresenter.computePercent(progressEvent.two, progressEvent.four / 2, progressEvent.currentLeft));
    }

    @Override
    public void pageProgress(float percent) {
        // Outside 0..1 the alpha keeps its last value.
        if (percent < 0 || percent > 1) return;
        content.setAlpha(percent);
    }
}
