/*
 * Finds the package's launcher activity from its launcher intent and runs it through create, start
 * and resume under Robolectric. It then prints the title, the status text and each list's rows,
 * draws the window's decor view into a bitmap and writes that as a PNG under target/.
 */
package com.ixvanex.orcas.camlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: Robolectric, as the host, launches the app through its launcher intent as
 * Android does, prints what its lists show and saves a picture of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixvanex.orcas.camlite");
        // The class comes from the intent's component, so the activity the manifest marks as
        // launcher is started, not a fixed class; a package with no launcher intent gives null and
        // fails here.
        Activity app = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Started " + app.getLocalClassName() + " (" + app.getTitle() + ")");
        System.out.println("State: " + ((TextView) app.findViewById(R.id.displayState)).getText());
        for (int id : new int[]{R.id.savedCamList, R.id.localCamList}) {
            ListView list = (ListView) app.findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + list.getCount() + " cameras");
            for (int i = 0; i < list.getCount(); i++) {
                // Rows hold two lines, name or id and then detail, so the newline is flattened to
                // keep each row on one printed line.
                System.out.println("  " + list.getItemAtPosition(i).toString().replace('\n', ' '));
            }
        }

        View screen = app.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of 0 makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or opening the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
