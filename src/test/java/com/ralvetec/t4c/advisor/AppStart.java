/*
 * Builds the launcher activity in Robolectric and lays its window out at a fixed 480 by 800 size.
 * It then draws the window to a bitmap, writes that as a PNG and walks the view tree printing
 * every visible text.
 */
package com.ralvetec.t4c.advisor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.t4c.activities.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README), not a test: the stub service, the app pointed at it, the launcher
 * activity as a device opens it; the screen goes to target/start-screen.png and its texts to the
 * output. Surefire's default includes leave it out of the test command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StubServerTest {

    @Test
    public void start() throws Exception {
        // setup drives the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // draw paints with the sizes set by measure and layout, so both run first, with exact 480
        // by 800 specs that match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist. try-with-resources
        // closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so input boxes print their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited in order, depth first, so texts print from the top of the tree
        // down.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
