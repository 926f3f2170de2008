package com.garsaren.italianoparaviajar.help;

/**
 * Implemented by the fragments shown in R.id.fragment_main: SecondMainActivity asks the one on top
 * first, and handles back as usual when it returns false.
 */
public interface IOnBackPressed {
    /**
     * Returns true when the fragment handled the back press itself.
     */
    boolean onBackPressed();
}
