/*
 * Launches the app under Robolectric as an ordinary program and reports which screen it reaches.
 * main reads the port from the server.url property and starts BackendServer on it. It then runs
 * only the start test method through JUnit and turns the result into the process exit code. start
 * follows each activity's next started intent until one starts nothing, prints the texts of that
 * last screen and saves it as a PNG. If a dialog is showing over the screen, it gets the same
 * treatment.
 */
package com.zaldafen.x_fitness_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * The start command's host: starts the stand-in backend on server.url's port, then the app under Robolectric from
 * its launcher, follows the started activities to the first screen, prints its texts and writes screen.png (and
 * screen-dialog.png when a dialog is up) into screen.dir, the build directory.
 * Not a test (surefire's patterns skip the name); run by `mvn -B -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    public static void main(String[] args) throws Exception {
        // Only the port of server.url is used, and the backend is started before the JUnit run, so
        // it is already listening when the app comes up.
        int port = URI.create(System.getProperty("server.url")).getPort();
        backend.BackendServer.start(port);
        System.out.println("Backend stand-in listening on " + System.getProperty("server.url"));
        // JUnitCore honours @RunWith, so start runs inside Robolectric's Android environment even
        // though it is invoked from a plain main.
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "start"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 0 means start passed and 1 means it failed, after any traces have been
        // printed, so a calling build can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass builds and sets up the activity, then idles the main looper so that work it
        // posted runs, such as starting a successor. For example, a launcher that starts a second
        // activity which starts nothing ends with activity being that second one.
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // With screen.dir unset, the files go to target.
        String folder = System.getProperty("screen.dir", "target");
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), folder + "/screen.png");
        // getLatestDialog may return a dialog that has already been dismissed, so isShowing
        // decides whether a second picture is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), folder + "/screen-dialog.png");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first in child order. isShown is false for a hidden view and for
     * everything below it, so a hidden subtree is skipped whole. Non-empty text is always printed.
     * A hint is printed when the text is empty, and for an EditText it is printed even beside
     * text: an EditText holding "abc" with a hint "Email" prints two lines.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.getText().length() > 0) {
                System.out.println("  " + kind + ": " + text.getText());
            }
            if (text.getHint() != null && (text.getText().length() == 0 || view instanceof EditText)) {
                System.out.println("  " + kind + " hint: " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, String path) throws IOException {
        // The bitmap takes the view's laid-out size. The configured screen is 360x640 dp at
        // xhdpi's factor of 2, which is 720x1280 pixels. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + path + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
