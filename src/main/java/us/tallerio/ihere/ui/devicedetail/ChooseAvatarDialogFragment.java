/*
 * Shows a dialog without a title that offers three avatar sources: camera, photo picker, or one of
 * six built-in drawables. Each tap hands the choice to the host activity through Callback and then
 * dismisses the dialog. The callback is taken from the activity in onAttach and cleared in
 * onDetach. The host activity must implement Callback, or the cast in onAttach throws
 * ClassCastException.
 */
package us.tallerio.ihere.ui.devicedetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import timber.log.Timber;

import us.tallerio.ihere.R;

public class ChooseAvatarDialogFragment extends DialogFragment {

    @InjectView(R.id.dialog_from_camera)
    View cameraView;
    @InjectView(R.id.dialog_from_photo)
    View photoView;

    private Callback callback;

    public ChooseAvatarDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before the dialog's content view is set, and
        // DialogFragment sets it only after onCreateView returns, so this is the place to request
        // it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_avartar, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @OnClick(R.id.dialog_from_camera)
    public void chooseFromCamera() {
        callback.chooseFromCamera();
        dismiss();
    }

    @OnClick(R.id.dialog_from_photo)
    public void chooseFromPhoto() {
        callback.chooseFromPhoto();
        dismiss();
    }

    @OnClick({R.id.default_avatar_ihere,
            R.id.default_avatar_car_key,
            R.id.default_avatar_key,
            R.id.default_avatar_box,
            R.id.default_avatar_briefcase,
            R.id.default_avatar_umbrella})
    public void chooseFromDefault(View view) {
        // If the view's id matches none of the six cases, 0 is passed on. EditDeviceActivity
        // treats 0 as "no built-in avatar pending".
        int id = 0;

        // Maps each row id to its 100 drawable. For example, a tap on default_avatar_key sends
        // R.drawable.avatar_key_100 to the callback.
        switch (view.getId()){
            case R.id.default_avatar_ihere:
                id = R.drawable.avatar_ihere_100;
                break;

            case R.id.default_avatar_car_key:
                id = R.drawable.avatar_car_key_100;
                break;

            case R.id.default_avatar_key:
                id = R.drawable.avatar_key_100;
                break;

            case R.id.default_avatar_box:
                id = R.drawable.avatar_box_100;
                break;

            case R.id.default_avatar_briefcase:
                id = R.drawable.avatar_briefcase_100;
                break;

            case R.id.default_avatar_umbrella:
                id = R.drawable.avatar_umbrella_100;
                break;

            default:
                break;
        }

        Timber.i("id[%d]", id);
        callback.chooseFromResource(id);

        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after it detaches.
        callback = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        callback = (Callback) activity;
    }

    /**
     * Implemented by the host activity. chooseFromResource receives a drawable resource id.
     */
    public static interface Callback {

        void chooseFromCamera();

        void chooseFromPhoto();

        public void chooseFromResource(int id);
    }
}
