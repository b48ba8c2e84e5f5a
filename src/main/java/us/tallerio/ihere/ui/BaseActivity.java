/*
 * Base for screens: it wraps the context with Calligraphy, runs the shared ActivityInitializer on
 * create, and reports page visibility to Amplitude. Each resume calls pageIn with the subclass's
 * Page and each pause calls pageOut. Subclasses supply that Page through newPageView, which is
 * built lazily and then cached. runAfterInit defers work by posting twice to the decor view's
 * queue.
 */
package us.tallerio.ihere.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import us.tallerio.util.ActivityInitializer;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;

public abstract class BaseActivity extends AppCompatActivity {
    private Page page;

    public BaseActivity getThisActivity() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the default font that IHereApplication configures.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AmplitudeTracker.getInstance().pageIn(getPage());
    }

    /**
     * The Page is created on the first resume and reused afterwards, so newPageView runs once per
     * activity instance.
     */
    private Page getPage() {
        if (page == null) {
            page = newPageView();
        }
        return page;
    }

    protected abstract Page newPageView();

    @Override
    protected void onPause() {
        super.onPause();
        AmplitudeTracker.getInstance().pageOut();
    }

    /**
     * The nested post puts the task at the back of the queue a second time, so it runs after
     * messages queued while the outer runnable waited. A null task or decor view drops the request
     * silently.
     */
    protected void runAfterInit(final Runnable task) {
        final View decorView = getWindow().getDecorView();
        if (decorView != null && task != null) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.post(task);
                }
            });
        }
    }
}
