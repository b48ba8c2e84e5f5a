/*
 * Binds ChooseAvatarDialogFragment's views from its inflated layout. inject stores the camera and
 * photo rows in the fragment's fields and attaches a DebouncingOnClickListener to every clickable
 * row. Each listener forwards the tap to a fragment method. All six default-avatar rows share
 * chooseFromDefault and pass the tapped view, so the fragment tells them apart by id. reset clears
 * only the two stored fields and leaves the listeners on the views.
 */
package us.tallerio.ihere.ui.devicedetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class ChooseAvatarDialogFragment$$ViewInjector<T extends ChooseAvatarDialogFragment> implements ButterKnife.Injector<T> {
    /**
     * source is the root view handed in by the fragment. findRequiredView fails with the
     * description string when an id is absent, so a layout missing any of these eight ids fails
     * here, at injection, not later on a click.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view object both fills cameraView and receives the listener, which is why the
        // description names a field and a method together.
        view = finder.findRequiredView(source, R.id.dialog_from_camera, "field 'cameraView' and method 'chooseFromCamera'");
        target.cameraView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromCamera();
                }
            });
        view = finder.findRequiredView(source, R.id.dialog_from_photo, "field 'photoView' and method 'chooseFromPhoto'");
        target.photoView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromPhoto();
                }
            });
        // The default-avatar rows are not kept in fields and only get a listener. Passing v lets
        // chooseFromDefault switch on the clicked view's id.
        view = finder.findRequiredView(source, R.id.default_avatar_ihere, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
        view = finder.findRequiredView(source, R.id.default_avatar_car_key, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
        view = finder.findRequiredView(source, R.id.default_avatar_key, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
        view = finder.findRequiredView(source, R.id.default_avatar_box, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
        view = finder.findRequiredView(source, R.id.default_avatar_briefcase, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
        view = finder.findRequiredView(source, R.id.default_avatar_umbrella, "method 'chooseFromDefault'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.chooseFromDefault(v);
                }
            });
    }

    /**
     * Only the two fields set in inject are nulled, so the fragment stops referencing its views.
     * The default rows were never stored, so there is nothing else to clear.
     */
    @Override public void reset(T target) {
        target.cameraView = null;
        target.photoView = null;
    }
}
