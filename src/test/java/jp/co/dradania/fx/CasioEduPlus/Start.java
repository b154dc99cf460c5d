/*
 * Starts the local class API server, launches the entry screen and replays every intent the
 * current screen starts, until a screen starts nothing. It then prints that screen's name, title,
 * visible texts and loaded page URLs, and draws its window into a PNG.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import classapi.ClassApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs the app in its host, Robolectric, from SplashActivity, or from
 * DummyActivity with -Dentry=dummy, with the class API stand-in on this machine. It follows the
 * screens the app opens, prints the one it rests on and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The URL is set before any screen is built, as AppTestBase does before its launches.
        System.setProperty("class.api.url", new ClassApiServer().start(0));
        Class<?> entry = "dummy".equals(System.getProperty("entry")) ? DummyActivity.class : SplashActivity.class;
        Activity activity = Robolectric.buildActivity(entry.asSubclass(Activity.class)).setup().get();
        Intent next;
        // Each screen is fully set up, so screens that start another from their lifecycle are
        // followed; only the newest screen's own started intents are read.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Uses the action bar's title when a bar is showing, else the window title.
        System.out.println("Title:  " + (activity.getActionBar() != null && activity.getActionBar().isShowing()
                ? activity.getActionBar().getTitle() : activity.getTitle()));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // NATIVE graphics mode makes this draw real pixels; a window with zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory is missing; try-with-resources closes the
        // file even when compress fails.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        // Prints only shown, non-empty texts, depth-first in view-tree order, each in brackets.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("  page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
