/*
 * Robolectric tests drive the study screen from the menu through the greetings word list, checking
 * sound playback, the stored learned mark and the done and not-done filters. Each test gets a new
 * activity and a new list of recorded players, so state from one test does not carry into the
 * next. Clicks on rows and buttons are followed by idling the main looper so that posted work runs
 * before the assertions.
 */
package com.garsaren.italianoparaviajar.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.Screens;
import com.garsaren.italianoparaviajar.bd.FeedReaderLearnContract;
import com.garsaren.italianoparaviajar.menu.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyListsFragmentTest {

    private List<ShadowMediaPlayer> played;
    private SecondMainActivity activity;

    @Before
    public void setUp() {
        played = Screens.recordSounds();
        activity = Robolectric.buildActivity(SecondMainActivity.class).setup().get();
    }

    /** Opens the greetings topic from its menu card and returns its word list. */
    private ExpandableListView openGreetings() {
        Screens.click(activity, 0, R.id.card2);
        // Idling lets the topic screen and its list appear before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.findViewById(R.id.list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The taller screen keeps rows up to index 4 laid out, since getChildAt returns only views on
     * screen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void aTopicListsItsWordsThatPlayNormalAndSlow() {
        ExpandableListView list = openGreetings();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // Child 0 is the topic header row, and word rows start at child 1.
        assertEquals("Greetings", text(list.getChildAt(0), R.id.text_view_header));
        assertEquals("Ciao", text(list.getChildAt(1), R.id.text_view));

        // Clicking a word plays its normal sound and expands its group, so its detail row becomes
        // child 2.
        list.getChildAt(1).findViewById(R.id.group).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.raw.it_hello, played.get(played.size() - 1).getSourceResId());
        assertTrue(list.isGroupExpanded(1));

        list.getChildAt(2).findViewById(R.id.image_slug).performClick();
        assertEquals(R.raw.it_hello_2, played.get(played.size() - 1).getSourceResId());

        // With two words open, the sound button of the first shows its progress in its own row.
        list.getChildAt(3).findViewById(R.id.group).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.getChildAt(2), second = list.getChildAt(4);
        first.findViewById(R.id.image_sound).performClick();
        // The button stays hidden while its sound plays and is visible again after 500 ms of
        // idling.
        assertEquals(View.GONE, first.findViewById(R.id.image_sound).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.image_sound).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_sound).getVisibility());
    }

    @Test
    public void theCheckStoresTheWordAsLearnedAndTheFiltersKeepTheirWords() {
        ExpandableListView list = openGreetings();
        list.getChildAt(1).findViewById(R.id.image_check).performClick();
        FeedReaderLearnContract learned = new FeedReaderLearnContract(activity);
        assertTrue(learned.getAlreadyExists("hello"));

        // Reopening the topic rebuilds the list from storage, so full alpha here shows the learned
        // mark was read back.
        activity.onBackPressed();
        list = openGreetings();
        assertEquals(1f, list.getChildAt(1).findViewById(R.id.image_check).getAlpha(), 0f);

        // With one word learned, the not-done filter leaves Grazie first.
        activity.findViewById(R.id.filter_not_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Grazie", text(list.getChildAt(1), R.id.text_view));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        activity.findViewById(R.id.filter_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Ciao", text(list.getChildAt(1), R.id.text_view));
        // Clearing the check under the done filter removes the word from storage and from this
        // list.
        list.getChildAt(1).findViewById(R.id.image_check).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(learned.getAlreadyExists("hello"));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
