package us.tallerio.ihere.ui.camerashutter;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import us.tallerio.ihere.R;

/**
 * One-time guide over the shutter screen, closed by tapping its container or outside it.
 */
public class GuideDialog extends DialogFragment {

    private static final String PREF_FIRST_TIME = "PREF_FIRST_TIME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_camera_shutter_guide, container, false);
        ButterKnife.inject(this, rootView);
        getDialog().setCanceledOnTouchOutside(true);
        return rootView;
    }

    @OnClick(R.id.camera_shutter_guide_container)
    public void okClick() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared on destroy rather than on click, so every way of closing counts as
        // seen, including an outside tap or a remote shutter.
        changeFirst(getActivity().getApplicationContext());
        super.onDestroy();
    }

    public static boolean isFirst(Context context) {
        // Defaults to true, so the guide counts as first until changeFirst has run.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME, true);
    }

    public static void changeFirst(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME, false).apply();
    }
}
