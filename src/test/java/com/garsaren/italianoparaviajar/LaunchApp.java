/*
 * Does a smoke run rather than a check: MainActivity is built, and the intent it started is used
 * to build SecondMainActivity. The main looper is drained, the text of up to three menu rows is
 * printed, and the decor view is drawn into an ARGB_8888 bitmap and saved as a PNG. Native
 * graphics mode makes Robolectric draw real pixels into the bitmap.
 */
package com.garsaren.italianoparaviajar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.menu.MainActivity;
import com.garsaren.italianoparaviajar.menu.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: `mvn test -Dtest=LaunchApp`. MainActivity opens
 * SecondMainActivity; this prints which activity is up and the first menu cards, and writes a
 * screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity started; building SecondMainActivity from it passes on any
        // extras MainActivity set.
        Intent started = shadowOf(main).getNextStartedActivity();
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, started).setup().get();
        // Runs the tasks posted during startup so the RecyclerView has laid out its children
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Activity up: " + activity.getClass().getSimpleName());

        RecyclerView menu = activity.findViewById(R.id.recycleView_menu);
        // getChildCount counts only rows that are laid out, and min caps the loop so a shorter
        // menu does not throw.
        for (int i = 0; i < Math.min(3, menu.getChildCount()); i++) {
            View row = menu.getChildAt(i);
            System.out.println("Menu row " + i + ": " + ((TextView) row.findViewById(R.id.txt1)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.txt2)).getText());
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so this needs a measured
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // PNG is lossless, so the quality 100 has no effect; try-with-resources closes the file
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
