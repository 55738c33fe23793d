package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.OkHttpUtils;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the job tests share: the backend stand-in on the port that surefire's server.url names, waiting for the
 * server's replies to reach the screens, a signed-in user made through the server and the login screen, calls to the
 * server as another phone makes them, and reading the screens.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in once per test JVM on server.url's port. */
    public static void startServer() {
        int port = URI.create(System.getProperty("server.url")).getPort();
        try {
            backend.BackendServer.start(port);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's OkHttp replies post to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The e-mail code the server wrote to its log last for this account. */
    public static String mailCode(String account) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("backend.log")));
        String prefix = "code for " + account + ": ";
        String code = null;
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                code = line.substring(prefix.length()).trim();
            }
        }
        return code;
    }

    /** Registers a new account on the server directly (the sign-up screen has its own test). */
    public static String register(String password) throws IOException {
        String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        OkHttpClient client = new OkHttpClient();
        String base = System.getProperty("server.url") + "api/user/";
        String cookie;
        try (Response r = client.newCall(new Request.Builder().url(base + "sendMailVerification")
                .post(form("account", account)).build()).execute()) {
            cookie = r.headers("Set-Cookie").get(0).split(";")[0];
        }
        FormBody form = form("account", account, "code", mailCode(account), "mobileId", "test", "password",
                com.zaldafen.x_fitness_app.util.ToolUtil.md5(password));
        try (Response r = client.newCall(new Request.Builder().url(base + "register").header("cookie", cookie)
                .post(form).build()).execute()) {
            assertTrue(r.body().string().contains("\"code\":200"));
        }
        return account;
    }

    /** Logs in through LogInActivity, as a user does after accepting the terms; returns the MainActivity it opens. */
    public static MainActivity signIn(String account, String password) {
        Protocol protocol = new Protocol();
        protocol.setAgree(1);
        protocol.save();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(login::isFinishing);
        return open(login, MainActivity.class);
    }

    /** A new account, signed in: the MainActivity it lands on. */
    public static MainActivity newSignedInUser() throws IOException {
        startServer();
        String account = register("secret1");
        return signIn(account, "secret1");
    }

    /** Waits until no server request is queued or running and the main looper is idle. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The signed-in user's login token. */
    public static String token() {
        return LitePal.where("state = ?", "1").findLast(UserInfo.class).getLoginToken();
    }

    /** A server call made elsewhere (another phone of the user), with the token when not null; it must succeed. */
    public static JSONObject call(String path, String token, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("server.url") + "api/" + path).post(body);
        try (Response response = OkHttpUtils.getInstance().newCall(token == null ? request.build()
                : request.header("Authorization", token).build()).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            assertEquals(200, reply.getInt("code"));
            return reply;
        }
    }

    /** call() as the signed-in user with these form fields (name, value, ...). */
    public static JSONObject server(String path, String... fields) throws Exception {
        return call(path, token(), form(fields));
    }

    /** A form of these fields: name, value, name, value, ... */
    public static FormBody form(String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return form.build();
    }

    /** The main looper run until nothing is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the latest dialog, then the main looper run. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The intent of the screen that from started last, asserted to be of that type. */
    public static Intent assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen of that type that from started last, set up. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, assertStarted(from, screen)).setup().get();
    }

    /** The home card at this position as the pager lays it out: a page width apart, the current one in view. */
    public static View card(ViewPager pager, int position) {
        int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getPaddingLeft() + pager.getScrollX()
                    + (position - pager.getCurrentItem()) * width) {
                card = pager.getChildAt(i);
            }
        }
        return card;
    }

    /** The rows a list shows, after layout. */
    public static List<View> rows(ViewGroup list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The views of that type under root, root included, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
