/*
 * Launches the guide screen through ShellFixture and taps through its three page fragments,
 * checking each page's visibility after every flip. It then checks that the last page's start
 * button finishes the guide and starts the main screen exactly once. It also checks that the guide
 * is no longer needed afterwards.
 */
package us.tallerio.ihere.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ui.main.MainActivity;

/** The three guide pages; the last one ends the guide for good and goes on. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void pagesFlipAndTheLastEndsTheGuide() throws Exception {
        GuideActivity guide = ShellFixture.launch(GuideActivity.class);
        List<Fragment> pages = guide.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        // The fragment manager's list holds the pages last first, as the instanceof check below
        // confirms for page one, so the views are taken from the end.
        View one = pages.get(2).getView();
        View two = pages.get(1).getView();
        View three = pages.get(0).getView();
        assertTrue(pages.get(2) instanceof GuidePageOneFragment);
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.INVISIBLE, two.getVisibility());

        // A tap on page one flips to page two.
        one.findViewById(R.id.guide_one_container).performClick();
        // Moving the main looper's clock 600 ms lets the flip's queued work run before the
        // visibilities are read; page one ends GONE, while page three stays INVISIBLE until its
        // turn.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
        assertEquals(View.INVISIBLE, three.getVisibility());

        // A tap on page two flips to page three.
        two.findViewById(R.id.guide_two_container).performClick();
        // Page two ends INVISIBLE after its flip, not GONE as page one did.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, two.getVisibility());
        assertEquals(View.VISIBLE, three.getVisibility());

        three.findViewById(R.id.guide_three_start).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), ShellFixture.nextStarted().getComponent().getClassName());
        // With needGuide false, a later launch of the main screen no longer routes to the guide.
        assertFalse(GuideActivity.needGuide(guide));
        // nextStarted takes one intent off the queue, so null here means the main screen was
        // started only once.
        assertEquals(null, ShellFixture.nextStarted());
    }
}
