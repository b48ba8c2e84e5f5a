/*
 * Base for fragments: it binds ButterKnife-annotated views once the view exists. On destroy it
 * hands the fragment to the application's LeakCanary RefWatcher, when one is available, so the
 * destroyed instance is watched for leaks.
 */
package us.tallerio.ihere.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.leakcanary.RefWatcher;

import us.tallerio.ihere.IHereApplication;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher watcher = IHereApplication.obtainRefWatcher(getActivity());
        if (watcher != null) {
            watcher.watch(this);
        }
    }
}
