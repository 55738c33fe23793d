package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the job tests share: the backend stand-in on the port that surefire's server.url names, waiting for the
 * server's replies to reach the screens, and a signed-in user made through the server and the login screen.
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
                .post(new FormBody.Builder().add("account", account).build()).build()).execute()) {
            cookie = r.headers("Set-Cookie").get(0).split(";")[0];
        }
        FormBody form = new FormBody.Builder().add("account", account).add("code", mailCode(account))
                .add("mobileId", "test").add("password", com.zaldafen.x_fitness_app.util.ToolUtil.md5(password)).build();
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
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A new account, signed in: the MainActivity it lands on. */
    public static MainActivity newSignedInUser() throws IOException {
        startServer();
        String account = register("secret1");
        return signIn(account, "secret1");
    }
}
