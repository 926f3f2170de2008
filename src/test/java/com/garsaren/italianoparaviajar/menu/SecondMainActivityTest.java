/*
 * Robolectric tests of the main menu screen. setUp builds a fresh SecondMainActivity and drains
 * the looper before each test. clickDialog clicks one button on the latest dialog and returns the
 * message of whichever dialog is then latest and showing, or null, so a test can follow a chain of
 * dialogs step by step. The tests cover theme selection in MainActivity, the shape of the menu,
 * opening lists, locked cards and every path of the rate row.
 */
package com.garsaren.italianoparaviajar.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.Screens;
import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.garsaren.italianoparaviajar.study.StudyListsAlphaFragment;
import com.garsaren.italianoparaviajar.study.StudyListsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    private SecondMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SecondMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For example, the positive button on the first rate dialog returns the rate_us text of the
     * dialog it opens; a button that closes the chain returns null.
     */
    private String clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks isShowing because the latest recorded dialog stays recorded after it is
        // dismissed.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void startAppliesTheSavedThemeAndOpensTheMainScreen() {
        SharedPreferences theme = activity.getSharedPreferences(PreferencesController.theme, Context.MODE_PRIVATE);
        // "light" gives MODE_NIGHT_NO while "Light" gives MODE_NIGHT_YES, so the stored value is
        // compared case-sensitively.
        theme.edit().putString(PreferencesController.theme, "light").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(SecondMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // MainActivity finishes itself after starting SecondMainActivity.
        assertTrue(main.isFinishing());

        theme.edit().putString(PreferencesController.theme, "Light").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void menuShowsTwentyFiveRowsOfCardsThenTheRateRow() {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.recycleView_menu)).getAdapter();
        // 26 items: 25 card rows of view type 1 and a final rate row of type 2.
        assertEquals(26, adapter.getItemCount());
        for (int i = 0; i < 25; i++) {
            assertEquals(1, adapter.getItemViewType(i));
        }
        assertEquals(2, adapter.getItemViewType(25));
        assertEquals("Feelings", ((TextView) Screens.bind(activity, 24).findViewById(R.id.txt2)).getText().toString());
        // The rate row's layout has no txt1, so it is bound from a different layout than the card
        // rows.
        assertNull(Screens.bind(activity, 25).findViewById(R.id.txt1));
    }

    @Test
    public void theFirstFourCardsOpenTheirListsAndBackReturnsToTheMenu() {
        // After back, fragment_main must hold no fragment, which shows the list was added on top
        // of the menu.
        assertTrue(Screens.click(activity, Screens.bind(activity, 0).findViewById(R.id.card1)) instanceof StudyListsAlphaFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main));

        // Pairs of adapter position and card id, each expected to open a StudyListsFragment.
        int[][] cards = {{0, R.id.card2}, {1, R.id.card1}, {1, R.id.card2}};
        for (int[] card : cards) {
            assertTrue(Screens.click(activity, Screens.bind(activity, card[0]).findViewById(card[1])) instanceof StudyListsFragment);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main));
    }

    @Test
    public void aLockedCardTellsHowManyStarsAreMissing() {
        // A locked card adds no fragment, so click returns null; instead a dialog appears with a
        // stars text.
        assertNull(Screens.click(activity, Screens.bind(activity, 2).findViewById(R.id.card1)));
        TextView stars = ShadowDialog.getLatestDialog().findViewById(R.id.stars);
        // With no stars stored, the two locked cards report 1 and 4 missing stars.
        assertEquals(activity.getString(R.string.stars_missing, 1), stars.getText().toString());

        Screens.click(activity, Screens.bind(activity, 3).findViewById(R.id.card2));
        stars = ShadowDialog.getLatestDialog().findViewById(R.id.stars);
        assertEquals(activity.getString(R.string.stars_missing, 4), stars.getText().toString());
    }

    @Test
    public void theRateRowDialogsGoTheirWaysAndStoreTheRateFlag() {
        SharedPreferences rate = activity.getSharedPreferences(PreferencesController.rate, Context.MODE_PRIVATE);
        View rateCard = Screens.bind(activity, 25).findViewById(R.id.card1);

        Screens.click(activity, rateCard);
        // getBoolean defaults to true here, so reading false proves the neutral button wrote
        // false.
        assertNull(clickDialog(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(rate.getBoolean(PreferencesController.rate, true));

        Screens.click(activity, rateCard);
        // The positive button opens a second dialog with rate_us; its own positive button closes
        // the chain, starts the store intent and stores true.
        assertEquals(activity.getString(R.string.rate_us), clickDialog(DialogInterface.BUTTON_POSITIVE));
        assertNull(clickDialog(DialogInterface.BUTTON_POSITIVE));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.garsaren.italianoparaviajar", market.getDataString());
        assertTrue(rate.getBoolean(PreferencesController.rate, false));

        // Once the flag is true, the rate card shows the rate_thanks message instead.
        Screens.click(activity, rateCard);
        TextView thanks = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.rate_thanks), thanks.getText().toString());

        // Reset to false to reach the feedback path, where the negative button opens a
        // please_feedback dialog.
        rate.edit().putBoolean(PreferencesController.rate, false).commit();
        Screens.click(activity, rateCard);
        assertEquals(activity.getString(R.string.please_feedback), clickDialog(DialogInterface.BUTTON_NEGATIVE));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Send";
        // Gives ACTION_SEND a handler to resolve to, so the following send intent has an app to go
        // to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), mailApp);
        assertNull(clickDialog(DialogInterface.BUTTON_POSITIVE));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.contact), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(rate.getBoolean(PreferencesController.rate, false));
    }
}
