package com.garsaren.italianoparaviajar.controller;

import android.content.Context;

import com.garsaren.italianoparaviajar.bd.FeedReaderStarsContract;

/**
 * Which menu cards are unlocked. A card is an unlock slot (row*2 or row*2+1): the first four are
 * open from the start, and slot k from 4 on needs k - 3 stars.
 */
public class StarsController {
    private static final int OPEN_FROM_START = 4;

    // Set by layoutController, which the menu adapter calls before any card can be tapped.
    private static int open = OPEN_FROM_START;

    /**
     * Returns how many slots are open: slot k is open when k is below it.
     */
    public static int layoutController(Context context) {
        open = OPEN_FROM_START + new FeedReaderStarsContract(context).getAllStars();
        return open;
    }

    /**
     * Zero or less means the slot is open. With 2 stars, open is 6: slot 7 lacks 7 + 1 - 6 = 2
     * stars, and slot 5 lacks 0.
     */
    public static int howManyStarsMissing(int slot) {
        return slot + 1 - open;
    }
}
