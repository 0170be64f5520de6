// Stand-in for the app's backend hosts (its plain-http API host and its two https hosts). One port
// takes the app's traffic as its http and https proxy: plain requests (absolute URIs) go on to an
// HttpServer, CONNECT is answered 200 and tunnelled to an HttpsServer with a keytool-made
// certificate. Routing is by path only. State in memory (State), loaded from stubs/server/data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final String PASSWORD = "standin";
    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    /** One endpoint: returns the reply object (sent as JSON), or null when it sent its own reply. */
    public interface Route {
        Object handle(Req req) throws IOException;
    }

    final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket front;
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastDone;
    private HttpServer plain;
    private HttpsServer tls;
    private static File trustStore;
    private static KeyStore keyStore;

    StandInServer(State state) {
        this.state = state;
        StartRoutes.add(this);
        AccountRoutes.add(this);
        WebRoutes.add(this);
        WalletRoutes.add(this);
        InvestRoutes.add(this);
        AssetRoutes.add(this);
        MoneyRoutes.add(this);
        MessageRoutes.add(this);
        FriendRoutes.add(this);
    }

    /** Registers a path ("sysAuth/sysTk"); a path ending in "/*" takes everything below it. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- entry points

    /** Runs until killed: java ... backend.StandInServer [port] (default 8089). */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(State.load(dataFile()));
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in backend on 127.0.0.1:" + s.port() + "; run the app's JVM with -Dhttp.proxyHost=127.0.0.1"
                + " -Dhttp.proxyPort=" + s.port() + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.port()
                + " -Djavax.net.ssl.trustStore=" + s.trustStore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }

    /** For tests: starts in this JVM on a free port and points this JVM's proxy and trust settings at it. */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer(State.load(dataFile()));
        s.listen(0);
        String port = String.valueOf(s.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", s.trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return s;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The live state; lock it (synchronized (server.state())) while reading or changing it. */
    public State state() {
        return state;
    }

    /** Stops listening and clears the JVM settings start() made. */
    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        plain.stop(0);
        tls.stop(0);
        pool.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            for (String p : PROPERTIES) System.clearProperty(p);
        }
    }

    static Path projectDir() {
        return Paths.get(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    static Path dataFile() {
        return projectDir().resolve("stubs/server/data.json");
    }

    // ---- listening

    private void listen(int port) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        plain = HttpServer.create(new InetSocketAddress(local, 0), 0);
        tls = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        for (HttpServer server : new HttpServer[]{plain, tls}) {
            server.createContext("/", this::dispatch);
            server.setExecutor(pool);
            server.start();
        }
        front = new ServerSocket(port, 50, local);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> frontConnection(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            Req req = new Req(ex, state);
            Route route = routes.get(req.path);
            for (String p = req.path; route == null && p.contains("/"); ) {
                p = p.substring(0, p.lastIndexOf('/'));
                route = routes.get(p + "/*");
            }
            if (route == null) {
                req.send(404, "text/plain;charset=utf-8", ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            try {
                synchronized (state) {
                    reply = route.handle(req);
                }
            } catch (Req.Fail f) {
                reply = Req.r(f.r, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Req.r(-1, String.valueOf(e));
            }
            if (reply != null) req.json(reply);
        } finally {
            ex.close();
            lastDone = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** No request under way, and none answered in the last ms milliseconds. */
    public boolean quietFor(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastDone >= ms;
    }

    // ---- the front: proxy for http (absolute URIs) and https (CONNECT)

    private void frontConnection(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            String first = readLine(in, head);
            if (first.startsWith("CONNECT ")) {
                while (!readLine(in, head).isEmpty()) {
                    // the CONNECT request's headers end at an empty line
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                c.getOutputStream().flush();
                pipe(c, in, tls.getAddress().getPort(), new byte[0]);
            } else {
                pipe(c, in, plain.getAddress().getPort(), head.toByteArray());
            }
        } catch (Exception ignored) {
            // the client or the inner server closed the connection
        }
    }

    private static String readLine(InputStream in, ByteArrayOutputStream copy) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("closed");
            copy.write(b);
            if (b != '\r') sb.append((char) b);
        }
        copy.write('\n');
        return sb.toString();
    }

    private void pipe(Socket client, InputStream in, int port, byte[] prefix) throws Exception {
        try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream out = inner.getOutputStream();
            out.write(prefix);
            Future<?> back = pool.submit(() -> copy(inner.getInputStream(), client.getOutputStream(), client));
            copy(in, out, inner);
            back.get();
        }
    }

    private static Void copy(InputStream in, OutputStream out, Socket outSocket) {
        byte[] buf = new byte[16384];
        try {
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            outSocket.shutdownOutput();
        } catch (IOException ignored) {
            // either side went away
        }
        return null;
    }

    // ---- TLS: a keytool-made key pair under target/, trusted through a trust store beside it

    private static void makeKeys() throws Exception {
        Path dir = Files.createTempDirectory(Files.createDirectories(projectDir().resolve("target")), "standin-");
        File keys = dir.resolve("server.p12").toFile();
        trustStore = dir.resolve("trust.p12").toFile();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in backend", "-ext", "SAN=dns:app.lender.example,dns:app.lending.example",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(Req.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);

        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore.getCertificate("standin"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        for (File f : new File[]{dir.toFile(), keys, trustStore}) f.deleteOnExit();
    }

    private SSLContext tlsContext() throws Exception {
        if (keyStore == null) makeKeys(); // once per JVM, so a trust store read earlier still holds
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        // Inside the Robolectric JVM Conscrypt is the first provider and the JDK's TLS no longer works.
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS",
                    (java.security.Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ClassNotFoundException e) {
            context = SSLContext.getInstance("TLS");
        }
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
