package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldafen.x_fitness_app.fragment.HomeFragment;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.fragment.StatisticalFragment;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.initActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String started(initActivity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherWithoutUserOpensLogin() {
        initActivity launcher = Robolectric.buildActivity(initActivity.class).setup().get();
        assertEquals(LogInActivity.class.getName(), started(launcher));
    }

    @Test
    public void launcherWithSignedInUserOpensMainWithThreeTabs() throws Exception {
        TestSupport.newSignedInUser().finish();
        initActivity launcher = Robolectric.buildActivity(initActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(launcher));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.fragments[0] instanceof HomeFragment);
        assertTrue(MainActivity.fragments[1] instanceof StatisticalFragment);
        assertTrue(MainActivity.fragments[2] instanceof MineFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().size() >= 3);
    }
}
