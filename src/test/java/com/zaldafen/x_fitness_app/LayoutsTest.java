/*
 * Inflates each layout XML the app itself defines inside a set-up AppCompatActivity, so theme
 * attributes resolve, and gathers every failure with its stack trace rather than stopping at the
 * first. Layouts are found by reflection over R.layout and kept only when a file of that name
 * exists under src/main/res/layout, a path relative to the working directory, so the test expects
 * to run from the module directory.
 */
package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Inflates every layout of the app (those in src/main/res, not the libraries') with its theme, in an activity. */
    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        StringBuilder failures = new StringBuilder();
        int count = 0;
        // R.layout also carries the libraries' layouts; the file check skips those, so count only
        // covers the app's own.
        for (Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            try {
                // Attaching to a new FrameLayout gives the root real layout params from a parent;
                // catching Throwable also records errors such as a missing class or resource.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.append(field.getName()).append(": ").append(trace).append('\n');
            }
        }
        // Every entry in the directory must have matched an R field; any file without one makes
        // the two counts differ.
        assertEquals(new File("src/main/res/layout").list().length, count);
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
