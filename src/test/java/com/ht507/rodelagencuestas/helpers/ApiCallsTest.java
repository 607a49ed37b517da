/*
 * Runs ApiCalls.RegAnswer against a loopback HTTP server and checks that every field of an
 * AnswersClass arrives as a URL-encoded form field of a POST. It then sends the same answer again
 * and counts Volley's NetworkDispatcher threads before and after. Equal counts show that the
 * second call reused the running request queue instead of starting another.
 */
package com.ht507.rodelagencuestas.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.ht507.rodelagencuestas.classes.AnswersClass;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

    @Test
    public void regAnswerPostsEveryFieldToTheNamedServerThroughOneQueue() throws Exception {
        // There is room for both expected posts. A third post would make add throw on the server's
        // handler thread.
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(2);
        // Port 0 lets the system pick a free port, which is read back below and passed to
        // RegAnswer as text.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/submitAnswer", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AnswersClass answer = new AnswersClass("2", "Tienda Norte", "tablet-0042", "¿Cómo fue su visita hoy?", "1",
                    "Bueno", 4, "2026-12-12 10:30:00", "2026", "12", "12");
            String port = String.valueOf(server.getAddress().getPort());
            new ApiCalls().RegAnswer(answer, RuntimeEnvironment.getApplication(), "127.0.0.1", port);

            String post = posts.poll(20, TimeUnit.SECONDS);
            assertNotNull(post);
            // Cutting off the method and prefixing "?" lets Uri read the form body as a query
            // string and decode escapes such as those for "¿Cómo".
            Uri form = Uri.parse("?" + post.substring("POST ".length()));
            assertEquals("POST", post.substring(0, 4));
            assertEquals("2", form.getQueryParameter("storeId"));
            assertEquals("Tienda Norte", form.getQueryParameter("storeName"));
            assertEquals("tablet-0042", form.getQueryParameter("tabletId"));
            assertEquals("¿Cómo fue su visita hoy?", form.getQueryParameter("question"));
            assertEquals("1", form.getQueryParameter("questId"));
            assertEquals("Bueno", form.getQueryParameter("answer"));
            // The int 4 given to AnswersClass arrives as the text "4".
            assertEquals("4", form.getQueryParameter("answerValue"));
            assertEquals("2026-12-12 10:30:00", form.getQueryParameter("regDate"));
            assertEquals("2026", form.getQueryParameter("year"));
            assertEquals("12", form.getQueryParameter("month"));
            assertEquals("12", form.getQueryParameter("day"));

            // A new Volley RequestQueue starts its own dispatcher threads, so any rise in this
            // count after the second call means the queue was not reused.
            long dispatchers = networkDispatchers();
            new ApiCalls().RegAnswer(answer, RuntimeEnvironment.getApplication(), "127.0.0.1", port);
            assertNotNull(posts.poll(20, TimeUnit.SECONDS));
            assertEquals(dispatchers, networkDispatchers());
            // Runs the work pending on the main looper, such as Volley's response delivery, before
            // the server stops.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
    }

    static long networkDispatchers() {
        // getAllStackTraces includes only live threads, so this counts the dispatchers running in
        // the whole JVM right now.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
