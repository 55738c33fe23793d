package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldafen.x_fitness_app.ui.initActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutUserOpensLogin() {
        initActivity activity = Robolectric.buildActivity(initActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LogInActivity.class, next).setup();
    }
}
