/*
 * Robolectric tests of the alphabet list and its listening quiz. setUp starts recording media
 * players before building the activity, so every sound the app creates is captured.
 * lastLetterPlayed recovers the asked letter from the raw resource of the last player created.
 * practise uses it to answer all 26 questions, right or wrong as asked, and returns the star
 * drawable shown. It then goes back to the practice menu, so the tests can repeat runs and check
 * stars, unlocking and stored best rates.
 */
package com.garsaren.italianoparaviajar.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.Screens;
import com.garsaren.italianoparaviajar.bd.FeedReaderStarsContract;
import com.garsaren.italianoparaviajar.menu.SecondMainActivity;
import com.garsaren.italianoparaviajar.study.StudyListsAlphaFragment;
import com.garsaren.italianoparaviajar.study.StudyListsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListeningPracticeAlphaFragmentTest {

    /**
     * In the same order as the fragment's option buttons, although practise only needs them to
     * cover all four.
     */
    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    private List<ShadowMediaPlayer> played;
    private SecondMainActivity activity;

    @Before
    public void setUp() {
        // Must come before the activity is built, or players created during startup would be
        // missed.
        played = Screens.recordSounds();
        activity = Robolectric.buildActivity(SecondMainActivity.class).setup().get();
    }

    private String lastLetterPlayed() {
        // Reads the newest recorded player, so a letter must already have been played. For
        // example, the entry name it_alpha_b gives "B".
        String name = activity.getResources().getResourceEntryName(played.get(played.size() - 1).getSourceResId());
        // Relies on every letter resource name ending in exactly one letter.
        return name.substring(name.length() - 1).toUpperCase();
    }

    /** Answers the 26 questions, the first `mistakes` of them wrongly, and returns the stars shown. */
    private int practise(int mistakes) {
        Screens.click(activity, activity.findViewById(R.id.layout_listening));
        // 26 questions, one per letter, so this assumes the alphabet list holds 26 letters.
        for (int question = 0; question < 26; question++) {
            String letter = lastLetterPlayed();
            for (int option : OPTIONS) {
                Button button = activity.findViewById(option);
                // The != flips the test: for the first mistakes questions it clicks the first
                // button whose text is not the letter, and after that it clicks the right one.
                // With mistakes 2, questions 0 and 1 are answered wrongly.
                if (button.getText().toString().equals(letter) != question < mistakes) {
                    button.performClick();
                    break;
                }
            }
        }
        ImageView stars = activity.findViewById(R.id.stars);
        // getCreatedFromResId returns the drawable resource id, which is compared with the star_
        // drawables.
        int shown = shadowOf(stars.getDrawable()).getCreatedFromResId();
        // Returns to the practice menu, where the next run clicks layout_listening again.
        Screens.click(activity, activity.findViewById(R.id.back_menu));
        return shown;
    }

    @Test
    public void theAlphabetCardListsLettersThatPlayAndOpensThePracticeMenu() {
        assertTrue(Screens.click(activity, 0, R.id.card1) instanceof StudyListsAlphaFragment);
        RecyclerView letters = activity.findViewById(R.id.list);
        // 13 rows, because the 26 letters are paired two per row.
        assertEquals(13, letters.getAdapter().getItemCount());
        letters.getChildAt(0).findViewById(R.id.card2).performClick();
        // Row 0, card2 is the second letter, so its click must play it_alpha_b.
        assertEquals(R.raw.it_alpha_b, played.get(played.size() - 1).getSourceResId());

        assertTrue(Screens.click(activity, activity.findViewById(R.id.practice)) instanceof PracticeChoiceAlphaFragment);
    }

    @Test
    public void aPracticeAllRightGivesThreeStarsThatUnlockThreeCards() {
        Screens.click(activity, 0, R.id.card1);
        Screens.click(activity, activity.findViewById(R.id.practice));
        assertEquals(R.drawable.star_3, practise(0));

        ImageView rate = activity.findViewById(R.id.rate_listening);
        assertEquals(R.drawable.star_3, shadowOf(rate.getDrawable()).getCreatedFromResId());
        assertEquals("3", ((TextView) activity.findViewById(R.id.startMenu)).getText().toString());

        // Two back presses leave the practice menu and then the alphabet list, returning to the
        // main menu.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar alpha = Screens.bind(activity, 0).findViewById(R.id.progress_bar1);
        ProgressBar greetings = Screens.bind(activity, 0).findViewById(R.id.progress_bar2);
        // The alphabet card's progress is full after 3 stars, while the next card's stays at 0.
        assertEquals(100, alpha.getProgress());
        assertEquals(0, greetings.getProgress());
        assertTrue(Screens.click(activity, 3, R.id.card1) instanceof StudyListsFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3, card1 now opens its list, but card2 stays locked, so no fragment appears.
        assertEquals(null, Screens.click(activity, 3, R.id.card2));
    }

    @Test
    public void mistakesGiveFewerStarsAndNeverLowerTheBest() {
        Screens.click(activity, 0, R.id.card1);
        Screens.click(activity, activity.findViewById(R.id.practice));
        // 26 questions: 24 right is 92%, 23 is 88%, 19 is 73%, 18 is 69%, 13 is 50%, 12 is 46%.
        int[][] cases = {{14, R.drawable.star_0}, {13, R.drawable.star_1}, {8, R.drawable.star_1},
                {7, R.drawable.star_2}, {3, R.drawable.star_2}, {2, R.drawable.star_3}, {26, R.drawable.star_0}};
        for (int[] c : cases) {
            assertEquals(c[1], practise(c[0]));
        }
        // Even though the last run earned 0 stars, the stored rate under ALPHA_LISTENING is still
        // the 3 from an earlier run.
        assertEquals(3, new FeedReaderStarsContract(activity).getRate(FeedReaderStarsContract.ALPHA_LISTENING));
    }
}
