/*
 * Checks where the launcher screen sends the user at app start and what the main screen holds once
 * reached. Without a signed-in user, initActivity starts LogInActivity. With one, it starts
 * MainActivity, whose static fragments array holds the home, statistics and mine tabs at indices 0
 * to 2.
 */
package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void launcherWithoutUserOpensLogin() {
        initActivity launcher = Robolectric.buildActivity(initActivity.class).setup().get();
        assertStarted(launcher, LogInActivity.class);
    }

    @Test
    public void launcherWithSignedInUserOpensMainWithThreeTabs() throws Exception {
        // The screen returned by signing in is finished so that the launcher built next is the
        // only activity left running.
        TestSupport.newSignedInUser().finish();
        initActivity launcher = Robolectric.buildActivity(initActivity.class).setup().get();
        assertStarted(launcher, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.fragments[0] instanceof HomeFragment);
        assertTrue(MainActivity.fragments[1] instanceof StatisticalFragment);
        assertTrue(MainActivity.fragments[2] instanceof MineFragment);
        // At least three fragments must be attached, one per tab; the check allows any others the
        // manager may also hold.
        assertTrue(main.getSupportFragmentManager().getFragments().size() >= 3);
    }
}
