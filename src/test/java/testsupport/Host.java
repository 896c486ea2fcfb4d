/*
 * Gives Robolectric tests a few shared steps: starting a local HTTP server on the port named in
 * RetrofitService.BASE_URL, polling a condition while the main looper is pumped, calling the ad
 * page's JavaScript bridge by reflection, and nulling or emptying static fields between tests.
 * Retrofit and ad listener callbacks are posted to the main looper, so a test reaches their
 * results only through waitFor or pageCalls, which idle it. The server has to be started before
 * the app makes its first request.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.soha.sdk.network.RetrofitService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.GameServer;

/** The host's part in tests: the stand-in server, waiting for the main looper, fresh singletons. */
public final class Host {
    private Host() {
    }

    /** The stand-in game and ad server with stubs/data, on the port that the app's settings name. */
    public static GameServer startServer() throws IOException {
        // The port is read from the base URL so the app's requests reach this server: the default
        // URL gives 8089. The server comes back already started, so the caller has to stop it.
        return new GameServer(URI.create(RetrofitService.BASE_URL).getPort(), new File("stubs/data")).start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. The condition is checked before each sleep, so
        // a condition that already holds returns at once without idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs the tasks queued on the main looper, such as Retrofit callbacks and ad
            // listener calls, which would otherwise stay queued while the test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a condition that turns true on the
        // last idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the ad page's AppSDKExecute(method, value) does: a call through the page's JavaScript bridge. */
    public static void pageCalls(WebView webView, String method, String value) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JavaScriptInterface");
        // The method is found on the object's runtime class because its type isn't known here.
        // setAccessible lets a public method of a non-public class be invoked.
        Method call = bridge.getClass().getMethod("javaScriptInteract", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, value);
        // Idles so that any main-thread work the bridge posted has run before the test checks its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a static field back to null or clears it: singletons outlive a test under Robolectric. */
    public static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // A collection is emptied in place rather than set to null, because reflection can't set a
        // static final field.
        if (f.get(null) instanceof java.util.Collection) {
            ((java.util.Collection<?>) f.get(null)).clear();
        } else {
            f.set(null, null);
        }
    }
}
