package com.zalranex.cha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.cha.utils.SP_Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import stub.server.ShopServer;

/** Runs each test against a fresh shop server stand-in, the app's hosts pointed at it as an HTTPS proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    protected Context app;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // Requests still under way belong to this test: their answers land here, not in the next test's screens.
        until(ShopTest::answered);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
        // Glide keeps one engine for the whole run; a load whose answer the looper reset between tests drops
        // would keep its picture's key busy, and the next test's load of that picture would wait on it forever.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Whether every request has been answered and its answer handled. */
    protected static boolean answered() {
        return shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && "xutils-http".equals(t.getName()));
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    protected static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast shows and returns its text. */
    protected static String toast() {
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    protected static void pref(Context c, String key, String value) {
        new SP_Utils(c, key).setData(value);
    }

    /** Signs in as the seeded user the way LoginActivity stores a login. */
    protected void signIn() {
        pref(app, "uid", "1");
        pref(app, "phone", "13800000000");
        pref(app, "nickname", "茶友");
        pref(app, "isLogin", "yes");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The next screen the app asked to start, or null. */
    protected Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every visible TextView under root, one string. */
    protected static String screen(View root) {
        return screen(root, false);
    }

    /** Those texts; with onScreen, only of the views inside the window's bounds, as a person reads it. */
    protected static String screen(View root, boolean onScreen) {
        StringBuilder out = new StringBuilder();
        collect(root, out, onScreen);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, onScreen);
        }
    }
}
