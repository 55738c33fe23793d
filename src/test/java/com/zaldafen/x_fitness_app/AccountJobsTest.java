/*
 * Robolectric tests that drive the account screens through their views against a test server,
 * which TestSupport starts before each test. They then check toasts, started screens, LitePal rows
 * and what the server itself returns. Each test begins with ManagerServer cleared, as in a new
 * process. The helpers at the end open the login screen through the launcher and fill the e-mail
 * code form with the code the server mailed. They also check that an ended session leaves only the
 * login screen.
 */
package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static com.zaldafen.x_fitness_app.TestSupport.call;
import static com.zaldafen.x_fitness_app.TestSupport.confirm;
import static com.zaldafen.x_fitness_app.TestSupport.form;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.open;
import static com.zaldafen.x_fitness_app.TestSupport.settle;
import static com.zaldafen.x_fitness_app.TestSupport.token;
import static com.zaldafen.x_fitness_app.TestSupport.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoals1Activity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoalsActivity;
import com.zaldafen.x_fitness_app.ui.initActivity;
import com.zaldafen.x_fitness_app.ui.mine.MySettingsActivity;
import com.zaldafen.x_fitness_app.ui.mine.punchTheClock.ClockInDetailsActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.ForgetActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.SignUpActivity;
import com.zaldafen.x_fitness_app.ui.userInfo.UserInfoActivity;
import com.zaldafen.x_fitness_app.util.BluetoothListenerReceiver;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.MyDialog4;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The account jobs: start, sign up, log in, password reset, profile, sign out and deletion, expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Base of every direct server call in these tests. It is built from the server.url system
     * property; without that property the string becomes "nullapi/" and every direct call fails.
     */
    private static final String API = System.getProperty("server.url") + "api/";

    @Before
    public void freshProcess() {
        TestSupport.startServer();
        // As in a new process: no ManagerServer yet (its fields would hold an earlier test's user).
        ManagerServer.managerInstance = null;
    }

    @Test
    public void firstStartAsksForTermsOnce() {
        // firstStart has already confirmed the terms dialog, yet the stored row still holds agree
        // 0. Accepting the terms alone therefore leaves the login checkbox unticked.
        LogInActivity login = firstStart();
        Protocol protocol = LitePal.findLast(Protocol.class);
        assertEquals(1, count(Protocol.class));
        assertEquals(0, protocol.getAgree());
        assertFalse(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        Dialog terms = ShadowDialog.getLatestDialog();
        // A second login screen, opened after the terms row exists, shows no new dialog: the
        // latest dialog is still the first one.
        Robolectric.buildActivity(LogInActivity.class).setup();
        assertSame(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpWithMailedCodeOpensProfile() throws Exception {
        LogInActivity login = firstStart();
        SignUpActivity signUp = signUpScreen(login);
        // A random 8-character part keeps the account unused on the server across runs.
        String account = "new" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        submitWithMailedCode(signUp, account, "secret1");

        // The profile screen opens with sign_id "name", and both the sign-up screen and the login
        // screen behind it are closing.
        Intent next = assertStarted(signUp, UserInfoActivity.class);
        assertEquals("name", next.getStringExtra("sign_id"));
        assertTrue(signUp.isFinishing() && login.isFinishing());
        // A state of 1 marks the signed-in user's row.
        UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
        assertEquals(account, user.getMAccount());
        assertEquals(1, LitePal.findLast(Protocol.class).getAgree());
        // The account now exists on the server with the chosen password, checked by logging in
        // directly.
        assertNotNull(serverProfile(account, "secret1"));
    }

    @Test
    public void signUpRefusesBadMailTakenAccountAndWrongCode() throws Exception {
        SignUpActivity signUp = signUpScreen(firstStart());
        // With no account typed, Send code only toasts login_title2_txt.
        signUp.findViewById(R.id.tv_send_code).performClick();
        assertEquals(signUp.getString(R.string.login_title2_txt), toast());
        type(signUp, R.id.login_name, "runner.mail.example");
        signUp.findViewById(R.id.tv_send_code).performClick();
        assertEquals(signUp.getString(R.string.content_mailbox_format), toast());
        // The password's clear button follows the password, not the code.
        type(signUp, R.id.login_code, "1234");
        assertEquals(View.GONE, signUp.findViewById(R.id.longIn_delete1).getVisibility());
        type(signUp, R.id.login_pass, "secret1");
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.longIn_delete1).getVisibility());
        signUp.findViewById(R.id.btn_submit).performClick();
        // Submit also rejects the malformed address, and the server holds no code for it, so
        // nothing was mailed.
        assertEquals(signUp.getString(R.string.content_mailbox_format), toast());
        assertNull(TestSupport.mailCode("runner.mail.example"));

        // An account that is already registered: once the request settles, the refusal shows as
        // send_sign_up_user_error3.
        type(signUp, R.id.login_name, TestSupport.register("secret1"));
        signUp.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(signUp.getString(R.string.send_sign_up_user_error3), toast());

        String account = "new" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        type(signUp, R.id.login_name, account);
        signUp.findViewById(R.id.tv_send_code).performClick();
        settle();
        // Picks whichever of two codes differs from the mailed one, so the code typed is always
        // wrong.
        type(signUp, R.id.login_code, TestSupport.mailCode(account).equals("111111") ? "222222" : "111111");
        signUp.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(signUp.getString(R.string.send_sign_up_user_error), toast());
        assertFalse(signUp.isFinishing());
        // None of the refusals wrote a local user row.
        assertEquals(0, count(UserInfo.class));
    }

    @Test
    public void logInNeedsAgreementAndTheRightPassword() throws Exception {
        String account = TestSupport.register("secret1");
        LogInActivity login = firstStart();
        type(login, R.id.login_name, account);
        type(login, R.id.login_pass, "wrong12");
        // With the agreement box unticked, login stops at the content_gentle_hint toast and
        // nothing is sent.
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals(login.getString(R.string.content_gentle_hint), toast());

        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btn_submit).performClick();
        settle();
        // The server refuses the wrong password: the screen stays open and no user row is written.
        assertEquals(login.getString(R.string.send_login_user_error), toast());
        assertFalse(login.isFinishing());
        assertEquals(0, count(UserInfo.class));

        type(login, R.id.login_pass, "secret1");
        login.findViewById(R.id.btn_submit).performClick();
        settle();
        assertStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
        assertEquals(account, user.getMAccount());
        // The login token stored locally has 32 characters.
        assertEquals(32, user.getLoginToken().length());
        // Logging in with the box ticked also records agreement 1 in the terms row.
        assertEquals(1, LitePal.findLast(Protocol.class).getAgree());
    }

    @Test
    public void forgottenPasswordIsResetWithMailedCode() throws Exception {
        String account = TestSupport.register("secret1");
        LogInActivity login = firstStart();
        login.findViewById(R.id.login_forget).performClick();
        ForgetActivity forget = open(login, ForgetActivity.class);
        // A code typed before any password: the password's clear button stays hidden.
        type(forget, R.id.login_code, "1234");
        assertEquals(View.GONE, forget.findViewById(R.id.longIn_delete1).getVisibility());
        submitWithMailedCode(forget, account, "better2");
        assertEquals(forget.getString(R.string.content_password_changed_successfully), toast());
        assertTrue(forget.isFinishing());
        // The old password no longer logs in, and the new one signs in through the app.
        assertNull(serverProfile(account, "secret1"));
        TestSupport.signIn(account, "better2");
    }

    @Test
    public void profileIsSavedAndShownOnMineTab() throws Exception {
        String account = TestSupport.register("secret1");
        MainActivity main = TestSupport.signIn(account, "secret1");
        settle();
        main.findViewById(R.id.main_tab_mine).performClick();
        // fragments[2] is the Mine tab's fragment; its view holds the avatar and the user name
        // checked at the end.
        View mine = MainActivity.fragments[2].requireView();
        mine.findViewById(R.id.img_mine_head_portrait).performClick();
        UserInfoActivity profile = open(main, UserInfoActivity.class);

        // The avatar: "photo album" opens PictureSelector; its result is delivered as the picker would (cropped file).
        profile.findViewById(R.id.image_cir).performClick();
        ListView choices = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        choices.performItemClick(null, 0, 0);
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // This only checks that a PictureSelector screen was requested for a result; the result
        // itself is delivered below.
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        File picked = new File(profile.getCacheDir(), "crop.png");
        Files.write(picked.toPath(), png);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        // The path and the cut path both point at the written file, so the same bytes are read
        // whichever path the app uses.
        media.setCutPath(picked.getPath());
        media.setCut(true);
        media.setChooseModel(PictureMimeType.ofImage());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        type(profile, R.id.ed_nickname, "Runner");
        ((Spinner) profile.findViewById(R.id.sp_user_sex)).setSelection(1);
        profile.findViewById(R.id.rl_dateOfBirth).performClick();
        View dateDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(dateDialog, NumberPicker.class);
        // The three wheels are year, month and day, in that order.
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(17);
        for (TextView text : views(dateDialog, TextView.class)) {
            if (text.getText().toString().equals(profile.getString(R.string.ok))) {
                text.performClick();
            }
        }
        assertEquals("1990-5-17", ((TextView) profile.findViewById(R.id.txt_date_of_birth)).getText().toString());
        profile.findViewById(R.id.rl_height).performClick();
        type(profile, R.id.ed_height, "180");
        profile.findViewById(R.id.rl_weight).performClick();
        type(profile, R.id.ed_weight, "75");
        // Whole kilograms: the weight field takes no decimal point.
        profile.findViewById(R.id.ed_weight).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        profile.findViewById(R.id.btn_save).performClick();
        settle();

        assertTrue(profile.isFinishing());
        UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(user.getAge());
        // Calendar months count from 0, so the month picked as 5 reads back as 4: "1990-5-17" on
        // screen is "1990-4-17" here.
        assertEquals("Runner 1 180 75 1990-4-17", user.getName() + " " + user.getSex() + " " + user.getHeight() + " "
                + user.getWeight() + " " + born.get(Calendar.YEAR) + "-" + born.get(Calendar.MONTH) + "-" + born.get(Calendar.DAY_OF_MONTH));
        JSONObject stored = serverProfile(account, "secret1");
        // The server keeps the birthday in seconds; multiplied by 1000, it equals the local age in
        // milliseconds.
        assertEquals("Runner 1 180 75 " + user.getAge(), stored.getString("name") + " " + stored.getInt("gender") + " "
                + stored.getInt("height") + " " + stored.getInt("weight") + " " + stored.getLong("birthday") * 1000);
        assertEquals(user.getPhoto(), stored.getString("avatarPath"));
        // The avatar URL, which is the same locally and on the server, serves exactly the bytes
        // that were picked.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.getPhoto()).build()).execute()) {
            assertArrayEquals(png, avatar.body().bytes());
        }
        // The Mine tab shows the new name without being reopened.
        assertEquals("Runner", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void signOutKeepsAccountAndDeletionRemovesIt() throws Exception {
        String account = TestSupport.register("secret1");
        // The profile is a man's at the first login, a woman's (0) at the next: each login saves the server's.
        String elsewhere = call("user/login", null, form("account", account, "password", ToolUtil.md5("secret1")))
                .getJSONObject("data").getString("loginToken");
        call("user/completeUserInfo", elsewhere, form("gender", "1"));
        MainActivity main = TestSupport.signIn(account, "secret1");
        settle();
        // A CL880 watch made present by DeviceSupport and connected through the signed-in user's
        // manager.
        DeviceSupport.Device watch = DeviceSupport.present(CL880WearManager.class, "CL880N", "C0:FF:EE:00:08:89");
        CL880WearManager watchManager = ManagerServer.getInstance(main).mCL880WearManager;
        watchManager.connect(watch.device, false);
        idle();
        assertTrue(watchManager.isConnected());

        MySettingsActivity settings = settings(main);
        settings.findViewById(R.id.btn_sign_out).performClick();
        confirm();
        // Sign-out opens the login screen and closes both screens. It drops the watch connection
        // and the manager, and keeps the user row with no state 1.
        assertBackToLogin(settings, main);
        assertFalse(watchManager.isConnected());
        assertEquals(1, count(UserInfo.class));
        assertEquals(0, count(UserInfo.class, "state = ?", "1"));

        // The profile is changed through the other token while the app is signed out, so the next
        // login shows whether the app copies the server's profile.
        call("user/completeUserInfo", elsewhere, form("gender", "0"));
        main = TestSupport.signIn(account, "secret1");
        settle();
        // Only the server could have set 0 here, so the login replaced the stored profile with the
        // server's.
        assertEquals(0, LitePal.where("state = ?", "1").findLast(UserInfo.class).getSex());
        // The signed-out user's Bluetooth receiver went with it: only the new one listens.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof BluetoothListenerReceiver).count());
        settings = settings(main);
        // Account deletion, once confirmed, removes every local user and device row and the
        // account on the server.
        settings.findViewById(R.id.rl_account_cancellation).performClick();
        confirm();
        settle();
        assertBackToLogin(settings, main);
        assertEquals(0, count(UserInfo.class));
        assertEquals(0, count(ConnectDevice.class));
        assertNull(serverProfile(account, "secret1"));
    }

    @Test
    public void expiredSessionOnAScreenReturnsToLogin() throws Exception {
        // Statistics, sports page (workout/history).
        MainActivity main = TestSupport.newSignedInUser();
        settle();
        expireSession();
        // The tab's first request then meets a token the server no longer knows.
        main.findViewById(R.id.main_tab_statistics).performClick();
        settle();
        assertBackToLogin(main);

        // Punch-in screen from the Mine tab (card/get).
        main = TestSupport.newSignedInUser();
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        expireSession();
        MainActivity.fragments[2].requireView().findViewById(R.id.btn_punch).performClick();
        ClockInDetailsActivity punch = open(main, ClockInDetailsActivity.class);
        settle();
        // Both the punch screen and the main screen beneath it close.
        assertBackToLogin(punch, main);

        // The run and ride goal screens: the session expires while a goal is set, then Start sends target/set.
        for (Class<? extends Activity> goals : List.of(SettingGoalsActivity.class, SettingGoals1Activity.class)) {
            main = TestSupport.newSignedInUser();
            // The goal screen is built directly rather than opened from main, yet main must still
            // close when the session expires.
            Activity screen = Robolectric.buildActivity(goals).setup().get();
            settle();
            expireSession();
            screen.findViewById(R.id.btn_setUp_distance).performClick();
            settle();
            assertBackToLogin(screen, main);
        }
    }

    // ---------------- helpers ----------------

    /** On a screen with the e-mail code form: the account, Send code, the mailed code and the password, Submit. */
    private static void submitWithMailedCode(Activity screen, String account, String password) throws Exception {
        type(screen, R.id.login_name, account);
        screen.findViewById(R.id.tv_send_code).performClick();
        // Waits for the code request to finish, so the server holds the code that mailCode reads.
        settle();
        type(screen, R.id.login_code, TestSupport.mailCode(account));
        type(screen, R.id.login_pass, password);
        screen.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    /** The launcher with no user: the login screen and its terms dialog, accepted. */
    private static LogInActivity firstStart() {
        initActivity launcher = Robolectric.buildActivity(initActivity.class).setup().get();
        LogInActivity login = open(launcher, LogInActivity.class);
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms dialog shows at once, and no terms row exists until it is confirmed.
        assertTrue(terms instanceof MyDialog4 && terms.isShowing());
        assertNull(LitePal.findLast(Protocol.class));
        // Confirming closes the dialog and writes the Protocol row that the first test reads.
        terms.findViewById(R.id.confirm).performClick();
        assertFalse(terms.isShowing());
        return login;
    }

    /** The sign-up screen from the login screen, set to e-mail with the agreement ticked. */
    private static SignUpActivity signUpScreen(LogInActivity login) {
        login.findViewById(R.id.login_SignUp).performClick();
        SignUpActivity signUp = open(login, SignUpActivity.class);
        signUp.findViewById(R.id.tv_mail).performClick();
        signUp.findViewById(R.id.tv_agree).performClick();
        return signUp;
    }

    /** The settings screen from the Mine tab. */
    private static MySettingsActivity settings(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        // The settings button sits on the Mine tab's fragment view, so the tab is shown first.
        MainActivity.fragments[2].requireView().findViewById(R.id.ib_set_up).performClick();
        return open(main, MySettingsActivity.class);
    }

    /** The login screen was opened, the screens given are closing, and no user is signed in. */
    private static void assertBackToLogin(Activity... screens) {
        // started() drains every queued start, so other screens opened alongside the login screen
        // don't affect the check.
        assertTrue(started().contains(LogInActivity.class.getName()));
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
        }
        assertEquals(0, count(UserInfo.class, "state = ?", "1"));
        // The ManagerServer instance is cleared again, as freshProcess leaves it.
        assertNull(ManagerServer.managerInstance);
    }

    /** The screens started since the last call (a run or ride screen may be opened next to the login screen). */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent from the queue, so this loop empties
        // it. The next call then sees only screens opened after this one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    private static int count(Class<?> rows, String... where) {
        // Without a condition, the tests use this as the count of every row of the class.
        return LitePal.where(where).find(rows).size();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the newest toast after idle. If the action showed no toast, a toast from an
        // earlier step is read instead.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The profile the server returns on login, or null when it refuses the login. */
    private static JSONObject serverProfile(String account, String password) throws Exception {
        // The password goes through ToolUtil.md5, as in the other direct logins, and mobileId is
        // the fixed value "test".
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(API + "user/login")
                .post(form("account", account, "mobileId", "test", "password", ToolUtil.md5(password))).build()).execute()) {
            JSONObject reply = new JSONObject(r.body().string());
            // Code 200 means the login was accepted, and the profile is the sysUser object inside
            // data.
            return reply.getInt("code") == 200 ? reply.getJSONObject("data").getJSONObject("sysUser") : null;
        }
    }

    /** The server forgets the signed-in user's token (here: the account is deleted from another phone). */
    private static void expireSession() throws Exception {
        // Drains the queue of started screens first, so assertBackToLogin sees only screens opened
        // after the expiry.
        started();
        // Deletes the account using the app's own token, so that token stops working.
        call("user/delete", token(), form());
    }
}
