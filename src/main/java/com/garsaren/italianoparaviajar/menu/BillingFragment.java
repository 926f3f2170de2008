/*
 * Shows the billing menu screen: a list of other apps to download and a card that starts an in-app
 * purchase. onCreateView inflates the layout and keeps its root in view, which onStart and
 * onResume then read, so neither can run before inflation. onStart rebuilds the download list each
 * time the fragment starts. onResume hands the root view to the host activity's billingManager for
 * pricing and wires up the purchase card. Both billing calls cast the host to SecondMainActivity,
 * so this fragment must be attached to that activity.
 */
package com.garsaren.italianoparaviajar.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.help.IOnBackPressed;
import com.garsaren.italianoparaviajar.help.MyRecyclerViewAppsDownloadAdapter;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class BillingFragment extends Fragment implements IOnBackPressed, MyRecyclerViewAppsDownloadAdapter.ItemClickListener {

    /**
     * Root of the inflated layout, set in onCreateView; every later lookup by id goes through it.
     */
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu_billing, container, false);

        return view;
    }

    @Override
    public void onStart() {
        // Runs before super.onStart; the view already exists at this point because onCreateView
        // always precedes onStart.
        setupDownload();
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((SecondMainActivity) getActivity()).billingManager.initializeGetPrice(view);
        // Each time the fragment resumes, the price text is hidden and the progress indicator
        // shown, so the price area restarts in its loading state right after the view is handed to
        // initializeGetPrice.
        view.findViewById(R.id.ads_value).setVisibility(View.GONE);
        view.findViewById(R.id.progress_ads).setVisibility(View.VISIBLE);

        MaterialCardView removeAds = view.findViewById(R.id.removeAds);
        // Visibility and alpha are reset on every resume, so the card is shown fully opaque
        // whatever state it was left in before.
        removeAds.setVisibility(View.VISIBLE);
        removeAds.setAlpha(1f);
        removeAds.setOnClickListener(new View.OnClickListener() {
            // Each tap starts a purchase of the fixed product id below through the host's
            // billingManager.
            public void onClick(View v) {
                ((SecondMainActivity) getActivity()).billingManager.purchase("italiano.removead1");
            }
        });
    }

    /**
     * Builds the rows for the download list and installs a new adapter. Because onStart calls this
     * method, the list and the adapter are rebuilt every time the fragment starts. Each row is a
     * String array of three entries, so the drawable id is stored as its decimal string.
     */
    private void setupDownload() {
        // Each entry: icon resource id, label, app id
        List<String[]> downloadData = new ArrayList<>();
        downloadData.add(new String[]{String.valueOf(R.drawable.english_icon), getContext().getResources().getString(R.string.settings_download_english), "inglesparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.french_icon), getContext().getResources().getString(R.string.settings_download_french), "francesparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.german_icon), getContext().getResources().getString(R.string.settings_download_german), "alemaoparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.spanish_icon), getContext().getResources().getString(R.string.settings_download_spanish), "espanholparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.brazil_icon), getContext().getResources().getString(R.string.settings_download_portuguese), "portuguesparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.japanese_icon), getContext().getResources().getString(R.string.settings_download_japanese), "japonesparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.korean_icon), getContext().getResources().getString(R.string.settings_download_korean), "coreanoparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.chinese_icon), getContext().getResources().getString(R.string.settings_download_chinese), "chinesparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.russia_icon), getContext().getResources().getString(R.string.settings_download_russian), "russoparaviajar"});
        downloadData.add(new String[]{String.valueOf(R.drawable.english_game_icon), getContext().getResources().getString(R.string.settings_download_english_game), "englishgame"});

        // Vertical linear layout with one row per entry: ten rows, in the order they were added
        // above.
        RecyclerView recyclerViewLanguages = view.findViewById(R.id.recycleView_downloads);
        recyclerViewLanguages.setLayoutManager(new LinearLayoutManager(getContext()));

        MyRecyclerViewAppsDownloadAdapter adapter = new MyRecyclerViewAppsDownloadAdapter(getContext(), downloadData);
        // Row clicks from the adapter are delivered to this fragment's onItemClick.
        adapter.setClickListener(this);
        recyclerViewLanguages.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
