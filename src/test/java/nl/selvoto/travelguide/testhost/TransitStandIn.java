/*
 * Gives tests a running transit server and two control calls against it. ensureRunning probes the
 * port and, only when nothing answers, launches the server from the build output and polls until
 * it accepts connections. resetUserData and tokenExchanges both go through call, which ensures the
 * server first and then sends one request with a new OkHttpClient. ensureRunning is synchronized,
 * so concurrent callers cannot start two processes.
 */
package nl.selvoto.travelguide.testhost;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The stand-in transit server (stubs/transit-server, compiled into target/transit-server by the
 * test build) for tests: {@link #ensureRunning()} starts it once per test JVM as its own process on
 * 127.0.0.1:443 (a separate JVM, so Robolectric's Conscrypt never serves TLS). The app reaches it
 * unchanged as https://api.transit.example through surefire's -Djdk.net.hosts.file and
 * -Djavax.net.ssl.trustStore (pom.xml transitHostArgs). A stand-in already listening, e.g. one
 * started alone with {@code mvn -o -Ptransit-server validate}, is used as it is. The process ends
 * with this JVM (its stdin closes); its log is target/transit-server/server.log.
 */
public final class TransitStandIn {

    /** The stand-in's one account. */
    public static final String USER = "traveller@example.com";
    public static final String PASSWORD = "stand-in-password";

    private static final String ORIGIN = "https://api.transit.example";
    /**
     * Set each time this class starts the server; stays null when a server that was already
     * listening is used.
     */
    private static Process process;

    private TransitStandIn() {
    }

    public static synchronized void ensureRunning() {
        if (listening()) return;
        File base = new File(System.getProperty("user.dir"));
        File dir = new File(base, "target/transit-server");
        // Checks for the compiled main class before launching, so a run outside the build fails
        // with an explanation rather than with a process that exits at once.
        if (!new File(dir, "classes/TransitServer.class").exists()) {
            throw new IllegalStateException("No stand-in in " + dir + ": run the tests through Maven (generate-test-resources builds it)");
        }
        // Uses the java binary of the running JVM, with the server's classes plus its gson jar as
        // classpath. --exit-on-stdin-eof ties the server's life to the pipe this JVM holds open.
        ProcessBuilder pb = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File(dir, "classes") + File.pathSeparator + new File(dir, "lib/gson.jar"),
                "TransitServer", "--port", "443",
                "--keystore", new File(base, "target/test-tls/server.p12").getPath(),
                "--settings", new File(base, "src/main/resources/transit-api.properties").getPath(),
                "--exit-on-stdin-eof");
        pb.redirectErrorStream(true).redirectOutput(new File(dir, "server.log"));
        try {
            process = pb.start();
            // Polls every 100 ms for at most 300 rounds, about 30 seconds, and stops early if the
            // process dies; the check after the loop turns both outcomes into one error.
            for (int i = 0; i < 300 && !listening(); i++) {
                if (!process.isAlive()) break;
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Cannot start the stand-in", e);
        }
        if (!listening()) throw new IllegalStateException("The stand-in did not start; see " + dir + "/server.log");
    }

    /** Forgets every user's favourites, favourite lines, notification clients and transfer requests. */
    public static void resetUserData() {
        call(new Request.Builder().url(ORIGIN + "/standin/reset")
                .post(RequestBody.create(MediaType.get("application/json"), "{}")).build());
    }

    /** How many times the stand-in exchanged a refresh token for a new id token so far. */
    public static int tokenExchanges() {
        // Pulls the counter out of the stats body with a regex instead of parsing JSON; for
        // example, a body containing "tokenExchanges":3 yields 3.
        Matcher m = Pattern.compile("\"tokenExchanges\":(\\d+)")
                .matcher(call(new Request.Builder().url(ORIGIN + "/standin/stats").build()));
        if (!m.find()) throw new IllegalStateException("No stats from the stand-in");
        return Integer.parseInt(m.group(1));
    }

    private static String call(Request request) {
        ensureRunning();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the body whatever the HTTP status; only I/O failures become exceptions.
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // A plain TCP connect with a 500 ms timeout, so any local process accepting on port
            // 443 counts as running.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
