package com.garsaren.italianoparaviajar.menu;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.help.AppOpenManager;
import com.garsaren.italianoparaviajar.help.BillingManager;
import com.garsaren.italianoparaviajar.help.IOnBackPressed;
import com.garsaren.italianoparaviajar.help.MyRecyclerViewMenuAdapter;
import com.garsaren.italianoparaviajar.model.Lists;

/**
 * The main screen: the category menu, with R.id.fragment_main over it, where the menu and its
 * screens add their fragments.
 */
public class SecondMainActivity extends AppCompatActivity {

    /**
     * Set in onCreate, before any fragment is added.
     */
    public BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);

        billingManager = new BillingManager(this);
        // Watches this activity's lifecycle, so every start can bring an app-open ad.
        getLifecycle().addObserver(new AppOpenManager(this));

        // Builds the menu once now; the listener below rebuilds it only when the back stack
        // empties.
        setupMenu();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The menu adapter reads the unlocked cards once, so a new one shows the stars
                // earned meanwhile when the menu is back on top.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setupMenu();
                }
            }
        });

        findViewById(R.id.remove_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added over the menu rather than replacing it. Back removes it, which empties the
                // back stack and rebuilds the menu.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_main, new BillingFragment())
                        .addToBackStack("menu")
                        .commit();
            }
        });
    }

    private void setupMenu() {
        // A new adapter each time, built from fresh Lists.getMenu data.
        RecyclerView recyclerView = findViewById(R.id.recycleView_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyRecyclerViewMenuAdapter(this, Lists.getMenu()));
    }

    @Override
    public void onBackPressed() {
        // The fragment on top of fragment_main may consume the back press first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // With no fragment in fragment_main, or one that returns false, back behaves as usual.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
