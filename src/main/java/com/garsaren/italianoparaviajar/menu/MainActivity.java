/*
 * Acts as a launch step: it sets the app-wide night mode from the saved theme preference, then
 * starts SecondMainActivity and finishes itself.
 */
package com.garsaren.italianoparaviajar.menu;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.garsaren.italianoparaviajar.controller.PreferencesController;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the night mode is already set when this activity is
        // created.
        applyTheme();
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SecondMainActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing back in
        // SecondMainActivity does not return here.
        finish();
    }

    public void applyTheme() {
        String theme = getThemeName();
        // Only the exact value "light" selects day mode; any other value, including the default,
        // selects night mode.
        if ("light".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    private String getThemeName() {
        // The preference file name and the key are both PreferencesController.theme; when nothing
        // is stored, the default "dark" makes applyTheme choose night mode.
        return getSharedPreferences(PreferencesController.theme, MODE_PRIVATE).getString(PreferencesController.theme, "dark");
    }

}
