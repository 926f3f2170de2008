package com.garsaren.italianoparaviajar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.menu.SecondMainActivity;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Test helper: rows of the main menu, clicks, and the sounds played. */
public class Screens {

    /** Returns the players that MediaPlayer.create makes from now on, each ready to play. */
    public static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every data source gets a 300 ms sound with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The listener is static, so each call replaces the last one and only the newest list
        // keeps growing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        return played;
    }

    /** A row of the main menu, bound as the RecyclerView binds it. */
    public static View bind(SecondMainActivity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.recycleView_menu);
        RecyclerView.Adapter adapter = menu.getAdapter();
        // A fresh holder made outside the RecyclerView, so rows that are not on screen, such as
        // the rate row, can be bound too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Clicks a view and returns the fragment then on top of fragment_main. */
    public static Fragment click(SecondMainActivity activity, View view) {
        view.performClick();
        // Lets the fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing is in fragment_main, as after a click on a locked card.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    public static Fragment click(SecondMainActivity activity, int position, int cardId) {
        return click(activity, bind(activity, position).findViewById(cardId));
    }
}
