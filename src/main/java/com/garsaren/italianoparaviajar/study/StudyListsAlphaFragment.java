/*
 * Shows the letters from the "list" argument in a RecyclerView, two per row. The title and image
 * come from resource ids passed as arguments. The practice button puts PracticeChoiceAlphaFragment
 * on top in fragment_main. The adapter owns the media player for the letter sounds, and the
 * fragment keeps it so onStop can release the player.
 */
package com.garsaren.italianoparaviajar.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.help.MyRecyclerViewListAlphaAdapter;
import com.garsaren.italianoparaviajar.model.SubCategory;
import com.garsaren.italianoparaviajar.practice.PracticeChoiceAlphaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters of the alphabet, two to a row, each playing its sound; opens the alphabet practice.
 */
public class StudyListsAlphaFragment extends Fragment {

    /**
     * Assigned in onCreateView; onStop uses it without a null check, so it relies on the view
     * having been created.
     */
    private MyRecyclerViewListAlphaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_lists_alpha, container, false);

        // Expects the arguments "list" (a serialized List of SubCategory), "titleId" and "imageId"
        // (resource ids).
        List<SubCategory> list = (List<SubCategory>) getArguments().getSerializable("list");
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getInt("titleId"));
        ((ImageView) view.findViewById(R.id.image)).setImageResource(getArguments().getInt("imageId"));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's own back handling instead of popping the stack
                // here.
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add keeps this list under the practice menu, and the back stack entry "alpha"
                // lets back return to it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_main, new PracticeChoiceAlphaFragment())
                        .addToBackStack("alpha")
                        .commit();
            }
        });

        // The alphabet has an even number of letters.
        List<String[]> rows = new ArrayList<>();
        for (SubCategory subCategory : list) {
            List<String> letters = subCategory.getItems();
            // Pairs items i and i+1 within each SubCategory, so rows never span two groups. A
            // group with an odd count would throw on its last item. With 26 letters this gives 13
            // rows.
            for (int i = 0; i < letters.size(); i += 2) {
                rows.add(new String[]{letters.get(i), letters.get(i + 1)});
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyRecyclerViewListAlphaAdapter(getContext(), rows);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any letter sound when the screen is no longer visible.
        adapter.releaseMediaPlayer();
    }
}
