package zalravik.wordmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;

/**
 * Runs the app as its host would: the home screen of a fresh install, and the main looper until
 * background work (data thread, loaders, Volley) has delivered.
 */
public final class TestApp {

    private static HttpServer server;
    private static ProxySelector systemProxy;

    public static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView points = home.findViewById(R.id.points_tv);
        idleUntil(() -> points.getText().length() > 0);
        return home;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers every HTTP request of the app from a server on 127.0.0.1 with the project file that
     * fileForPath names for the request's path: the app's URLs name hosts that can't be reached
     * here.
     */
    public static void serveLocally(UnaryOperator<String> fileForPath) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(fileForPath.apply(exchange.getRequestURI().getPath())));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        systemProxy = ProxySelector.getDefault();
        Proxy local = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(local);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public static void stopServing() {
        if (server != null) {
            ProxySelector.setDefault(systemProxy);
            server.stop(0);
            server = null;
        }
    }
}
