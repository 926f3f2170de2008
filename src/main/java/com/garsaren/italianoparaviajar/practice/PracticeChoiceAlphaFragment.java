/*
 * Shows the alphabet practice choice screen, with its listening option's star rating and the total
 * star count both read from FeedReaderStarsContract. Tapping the listening row puts the alphabet
 * list, the title and the listening star key into a Bundle and adds ListeningPracticeAlphaFragment
 * on top of this fragment through a back-stack transaction. Because this fragment is capped at
 * STARTED while covered, popping back resumes it, and onResume then rereads the rating and the
 * total. The close row hands the tap to the activity's back handling.
 */
package com.garsaren.italianoparaviajar.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.bd.FeedReaderStarsContract;
import com.garsaren.italianoparaviajar.help.IOnBackPressed;
import com.garsaren.italianoparaviajar.help.InterstitialManager;
import com.garsaren.italianoparaviajar.help.NativeBannerManager;
import com.garsaren.italianoparaviajar.model.Lists;
import com.garsaren.italianoparaviajar.model.SubCategory;

import java.io.Serializable;
import java.util.List;

public class PracticeChoiceAlphaFragment extends Fragment implements IOnBackPressed {

    private String dbListeningStars;
    private List<SubCategory> list;

    public PracticeChoiceAlphaFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_practice_choice_alpha, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();



        // LISTENING
        LinearLayout listening = getView().findViewById(R.id.layout_listening);
        // The listener is set in onStart, not onCreateView, so it is attached again each time the
        // fragment starts; the view exists by then because onCreateView has already run.
        listening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields keep the last chosen key and list, but setupIntent only uses the
                // values passed to it.
                dbListeningStars = FeedReaderStarsContract.ALPHA_LISTENING;
                list = Lists.getAlpha();
                setupIntent(dbListeningStars, list, new ListeningPracticeAlphaFragment());

            }
        });

        setRate();

        setupBack();
    }

    public void optionsMenu(){
        FeedReaderStarsContract feedReaderContract = new FeedReaderStarsContract(getContext());
        int stars = feedReaderContract.getAllStars();
        // Negative totals from getAllStars are shown as zero.
        if(stars <= 0){
            stars = 0;
        }
        TextView options = this.getView().findViewById(R.id.startMenu);
        options.setText(stars + "");
    }

    private void setupBack(){
        LinearLayout back = this.getView().findViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This routes the tap through the activity's back handling, so with the back stack
                // this may pop an added fragment instead of leaving this screen.
                getActivity().onBackPressed();
            }
        });
    }

    public boolean onBackPressed() {

        // Returns false on every call, whatever the fragment's state.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after the added fragment is popped, so a rating earned there shows without
        // rebuilding this view.
        setRate();
        optionsMenu();

    }

    private void setupIntent(String db, List<SubCategory> l, Fragment fragment){
        InterstitialManager.loadInterstitial(getContext());
        NativeBannerManager.loadNativeBanner(getContext());


        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The cast needs the list object to implement Serializable; otherwise a ClassCastException
        // is thrown here, before any transaction is committed.
        args.putSerializable("list", (Serializable) l);
        args.putString("title", getString(R.string.menu_alpha));
        args.putString("dbString", db);
        fragment.setArguments(args);
        // add keeps this fragment's view under the new one; replace would remove it.
        ft.add(R.id.fragment_main, fragment);
        // Paused while covered: a fragment under an added one stays resumed, and popping would
        // then not run onResume again.
        ft.setMaxLifecycle(this, Lifecycle.State.STARTED);
        // The "choice" entry lets back undo both the add and the lifecycle cap in one pop.
        ft.addToBackStack("choice");
        ft.commit();
    }

    private void setRate(){
        FeedReaderStarsContract feedReaderContract = new FeedReaderStarsContract(getContext());

        int listeningRate = feedReaderContract.getRate(FeedReaderStarsContract.ALPHA_LISTENING);


        // Only rates 1 to 3 get their own image; 0, negative or larger values all fall to star_0.
        if(listeningRate== 1) {
            ((ImageView) this.getView().findViewById(R.id.rate_listening)).setImageResource(R.drawable.star_1);
        } else if(listeningRate == 2){
            ((ImageView) this.getView().findViewById(R.id.rate_listening)).setImageResource(R.drawable.star_2);
        } else if(listeningRate == 3){
            ((ImageView) this.getView().findViewById(R.id.rate_listening)).setImageResource(R.drawable.star_3);
        } else {
            ((ImageView) this.getView().findViewById(R.id.rate_listening)).setImageResource(R.drawable.star_0);
        }

    }


}
