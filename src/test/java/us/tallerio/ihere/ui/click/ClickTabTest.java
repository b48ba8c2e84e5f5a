/*
 * Checks the Click tab fragment inside a plain AppCompatActivity. Tapping a grid item stores the
 * function type in Pref, swaps its icon to the highlighted drawable and starts that function's
 * screen. The screen gets a notice extra set true only when the choice changed. The second test
 * delivers an AppFunctionEvent to the fragment after Pref changes. It checks that the new choice
 * is highlighted even when the previously saved type matched no item.
 */
package us.tallerio.ihere.ui.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.tallerio.ihere.R;
import us.tallerio.ihere.function.AppFunctionEvent;
import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.pref.Pref;
import us.tallerio.ihere.ui.voicerecorder.VoiceRecorderActivity;

/** A tap in the Click tab saves the choice and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ClickTabTest {

    /**
     * commitNow adds the fragment synchronously, so getView is ready when this returns.
     */
    private static ClickFragment showClickTab(AppCompatActivity host) {
        ClickFragment fragment = ClickFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void tapSavesTheFunctionHighlightsItAndOpensItsScreenWithTheNotice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GridLayout grid = showClickTab(host).getView().findViewById(R.id.list_function_find);
        // Grid order: call phone, camera shutter, car finder, voice recorder.
        View voiceRecorder = grid.getChildAt(3);

        // The click goes to the item's container view, not to the icon.
        voiceRecorder.findViewById(R.id.container_item_functions).performClick();
        // Idling runs any posted work before Pref, the icon and the started activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IHereFunctionSelector.TYPE_VOICE_RECORDER, Pref.getInstance().getAppFunctionType());
        ImageView icon = voiceRecorder.findViewById(R.id.icon_item_functions);
        assertEquals(R.drawable.click_voicerecorder_highlight, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VoiceRecorderActivity.class.getName(), opened.getComponent().getClassName());
        // The saved type differed before this tap, so the extra is true.
        assertTrue(opened.getBooleanExtra("extra_show_notification", false));

        // The same choice again changes nothing, so its screen opens without the notice.
        voiceRecorder.findViewById(R.id.container_item_functions).performClick();
        // The default here is true, so the assertion only passes if the extra is present and set
        // to false.
        assertFalse(shadowOf(host).getNextStartedActivity().getBooleanExtra("extra_show_notification", true));
    }

    /** With a saved function that no item matches, the next choice is still highlighted. */
    @Test
    public void aChoiceAfterNoMatchingFunctionIsHighlighted() {
        // A type of 0, which none of the grid items uses.
        Pref.getInstance().setAppFunctionType(0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClickFragment fragment = showClickTab(host);
        GridLayout grid = fragment.getView().findViewById(R.id.list_function_find);

        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_CAR_FINDER);
        // Calls the event handler directly after Pref has changed, so the fragment must re-read
        // Pref to find the new highlight.
        fragment.onEventMainThread(new AppFunctionEvent());
        ImageView carFinder = grid.getChildAt(2).findViewById(R.id.icon_item_functions);
        assertEquals(R.drawable.click_carfinder_highlight, shadowOf(carFinder.getDrawable()).getCreatedFromResId());
    }
}
