/*
 * Binds CallPhoneActivity's views by looking up each required view in the source by id and storing
 * it in the target's package-visible fields. It also wires clicks on the background view to
 * onBgClick through a debouncing listener. reset clears the three fields but leaves the click
 * listener on the view.
 */
package us.tallerio.ihere.ui.callphone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;
import us.tallerio.ihere.widget.ClickTitleLayout;

public class CallPhoneActivity$$ViewInjector<T extends CallPhoneActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field or method in that error message.
        view = finder.findRequiredView(source, R.id.call_phone_titlelayout, "field 'clickTitleLayout'");
        target.clickTitleLayout = finder.castView(view, R.id.call_phone_titlelayout, "field 'clickTitleLayout'");
        view = finder.findRequiredView(source, R.id.call_phone_ic_phone, "field 'phone'");
        target.phone = view;
        view = finder.findRequiredView(source, R.id.call_phone_ic_wave, "field 'wave'");
        target.wave = view;
        view = finder.findRequiredView(source, R.id.call_phone_bg, "method 'onBgClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onBgClick();
                    }
                }
        );
    }

    @Override
    public void reset(T target) {
        target.clickTitleLayout = null;
        target.phone = null;
        target.wave = null;
    }
}
