/*
 * Runs a listening quiz over every letter found in the "list" argument. onCreateView flattens the
 * SubCategory items into one shuffled list, wires the four option buttons, replay and back, and
 * asks the first question. Each showQuestion puts the current letter and three others on the
 * buttons and plays its sound. answer updates the shared counters question and right, then either
 * asks again or calls finishPractice, which turns the share of right answers into 0 to 3 stars and
 * stores them. Only one MediaPlayer is held at a time: playLetter releases the previous one before
 * creating the next, and onStop releases it too.
 */
package com.garsaren.italianoparaviajar.practice;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.bd.FeedReaderStarsContract;
import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.garsaren.italianoparaviajar.help.IOnBackPressed;
import com.garsaren.italianoparaviajar.model.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays each letter of the list once, in a shuffled order, and asks which of four letters it was.
 * At the end the stars are shown and saved under dbString, where the best result is kept.
 */
public class ListeningPracticeAlphaFragment extends Fragment implements IOnBackPressed {

    /**
     * Indexed directly by the star count 0 to 3 that finishPractice computes, so the order must
     * stay from fewest to most stars.
     */
    private static final int[] STARS = {R.drawable.star_0, R.drawable.star_1, R.drawable.star_2, R.drawable.star_3};

    private View view;
    private List<String> letters;
    private String dbString;
    /**
     * question is the index in letters of the letter now asked, and so also the number of
     * questions already answered; right counts the correct answers so far.
     */
    private int question, right;
    private Button[] options;
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listening_practice_alpha, container, false);

        letters = new ArrayList<>();
        // The "list" argument must be a serialized List of SubCategory; the cast is unchecked, so
        // any other content fails only when an element is read.
        for (SubCategory subCategory : (List<SubCategory>) getArguments().getSerializable("list")) {
            letters.addAll(subCategory.getItems());
        }
        // The shuffled order is the order of the questions, and the same list is the pool the
        // wrong options are drawn from.
        Collections.shuffle(letters);
        dbString = getArguments().getString("dbString");
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));

        options = new Button[]{view.findViewById(R.id.option1), view.findViewById(R.id.option2),
                view.findViewById(R.id.option3), view.findViewById(R.id.option4)};
        for (Button option : options) {
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button carries the letter itself as its text, so the text is what
                    // answer compares with the asked letter.
                    answer(((Button) v).getText().toString());
                }
            });
        }
        view.findViewById(R.id.replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLetter();
            }
        });
        view.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });

        showQuestion();
        return view;
    }

    private void showQuestion() {
        // Needs question < letters.size(); answer calls this only after checking that, and
        // onCreateView calls it with question 0, so letters must not be empty.
        String letter = letters.get(question);
        // The right letter and three others, in a random order.
        List<String> choices = new ArrayList<>(letters);
        // Removing the asked letter first keeps it from also appearing among the three wrong
        // options.
        choices.remove(letter);
        Collections.shuffle(choices);
        // Takes three distractors, so letters needs at least four entries or subList throws. The
        // copy matters: adding to the subList view would write into the list behind it.
        choices = new ArrayList<>(choices.subList(0, options.length - 1));
        choices.add(letter);
        Collections.shuffle(choices);
        for (int i = 0; i < options.length; i++) {
            options[i].setText(choices.get(i));
        }
        ((TextView) view.findViewById(R.id.score)).setText(right + " / " + letters.size());
        playLetter();
    }

    private void answer(String letter) {
        if (letter.equals(letters.get(question))) {
            right++;
        }
        // The index advances on wrong answers too, so each letter is asked exactly once.
        question++;
        if (question < letters.size()) {
            showQuestion();
        } else {
            finishPractice();
        }
    }

    private void finishPractice() {
        releaseMediaPlayer();
        // Integer division rounds down: 23 right of 26 gives 2300 / 26 = 88, which is 2 stars; 24
        // right gives 92, which is 3 stars.
        int percent = right * 100 / letters.size();
        int stars = percent >= 90 ? 3 : percent >= 70 ? 2 : percent >= 50 ? 1 : 0;
        // Called on every finished run, including a run that earns 0 stars.
        new FeedReaderStarsContract(getContext()).insertRate(dbString, stars);

        ((TextView) view.findViewById(R.id.score)).setText(right + " / " + letters.size());
        ((ImageView) view.findViewById(R.id.stars)).setImageResource(STARS[stars]);
        view.findViewById(R.id.question).setVisibility(View.GONE);
        view.findViewById(R.id.result).setVisibility(View.VISIBLE);
    }

    private void playLetter() {
        // Releasing first stops a sound that is still playing, for example when replay is pressed
        // quickly.
        releaseMediaPlayer();
        // The raw resource name is built from the language, "_alpha_" and the lower-cased letter;
        // with lang "it" and letter "B" this is it_alpha_b. getIdentifier returns 0 when no such
        // resource exists.
        int resId = getResources().getIdentifier(PreferencesController.lang + "_alpha_" + letters.get(question).toLowerCase(), "raw", getContext().getPackageName());
        mediaPlayer = MediaPlayer.create(getContext(), resId);
        // MediaPlayer.create returns null when it cannot create the player, so a missing sound
        // stays silent instead of crashing.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player when the fragment stops, so no sound keeps playing behind another
        // screen.
        releaseMediaPlayer();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
