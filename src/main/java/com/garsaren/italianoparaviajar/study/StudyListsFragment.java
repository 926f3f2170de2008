/*
 * Shows the SubCategory groups from the "list" argument in an ExpandableListView. setupList
 * rebuilds the adapter for the first time with "All" and again on every change of the filter
 * RadioGroup. For "Done" and "NotDone" it asks FeedReaderLearnContract about each word. Before
 * each adapter is replaced, the old adapter's media player is released, and onStop releases the
 * current one.
 */
package com.garsaren.italianoparaviajar.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.bd.FeedReaderLearnContract;
import com.garsaren.italianoparaviajar.help.ExpandableListStudyAdapter;
import com.garsaren.italianoparaviajar.help.IOnBackPressed;
import com.garsaren.italianoparaviajar.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of one topic, all of them or only the learned ("Done") or not learned ("NotDone")
 * ones.
 */
public class StudyListsFragment extends Fragment implements IOnBackPressed {

    /**
     * The unfiltered groups from the arguments; setupList never changes them and builds fresh
     * filtered copies instead.
     */
    private List<SubCategory> list;
    private ExpandableListView expandableListView;
    /**
     * The adapter now shown; it is replaced on every filter change, so it must be released before
     * it is dropped.
     */
    private ExpandableListStudyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_lists, container, false);

        list = (List<SubCategory>) getArguments().getSerializable("list");
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getInt("titleId"));
        ((ImageView) view.findViewById(R.id.image)).setImageResource(getArguments().getInt("imageId"));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        expandableListView = view.findViewById(R.id.list);
        // null removes the default expand arrow from the group headers.
        expandableListView.setGroupIndicator(null);
        // Must run after expandableListView is assigned, because setupList sets the adapter on it.
        setupList("All");

        ((RadioGroup) view.findViewById(R.id.filter)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.filter_done) {
                    setupList("Done");
                } else if (checkedId == R.id.filter_not_done) {
                    setupList("NotDone");
                } else {
                    setupList("All");
                }
            }
        });
        return view;
    }

    private void setupList(String filter) {
        List<SubCategory> shown = list;
        if (!filter.equals("All")) {
            // Only the words whose learned state matches the filter.
            FeedReaderLearnContract dbHandler = new FeedReaderLearnContract(getContext());
            shown = new ArrayList<>();
            for (SubCategory subCategory : list) {
                List<String> items = new ArrayList<>();
                for (String item : subCategory.getItems()) {
                    // The boolean comparison keeps a word when its stored state equals the filter:
                    // "Done" keeps the words for which getAlreadyExists is true, and "NotDone"
                    // keeps those for which it is false.
                    if (dbHandler.getAlreadyExists(item) == filter.equals("Done")) {
                        items.add(item);
                    }
                }
                // Every group is kept even when none of its words pass the filter, so an empty
                // header can appear.
                shown.add(new SubCategory(subCategory.getTitle(), items));
            }
        }
        // adapter is null only on the first call, from onCreateView.
        if (adapter != null) {
            adapter.releaseMediaPlayer();
        }
        // The filter is also passed to the adapter, along with the list view it is attached to.
        adapter = new ExpandableListStudyAdapter(getContext(), shown, expandableListView, filter);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is set by the setupList call in onCreateView, so this relies on the view having
        // been created.
        adapter.releaseMediaPlayer();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
