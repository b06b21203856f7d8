// Stand-in for the app's outside servers (online config, stats, file and other service hosts),
// which can't be had: one small HTTP server on 127.0.0.1 that stores every request it gets and
// answers each path with the body it was given (404 for a path it was given nothing for).
// Plain http reaches it at baseUrl(), e.g. through the app's NDS test-server settings. For hosts
// the code names in https URLs, routeHttps() is the run configuration: it points the JVM's https
// traffic at this server (https.proxyHost/https.proxyPort) as a proxy that ends the TLS itself,
// with a certificate it makes for *.example hosts (under Robolectric with
// @ConscryptMode(ConscryptMode.Mode.OFF), as the JDK's TLS then runs on the JDK's own providers).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class LocalServer implements Closeable {

    /** One request as it arrived. host is "host:port" as the client named it. */
    public static final class Exchange {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Exchange(String method, String host, String target, Map<String, String> headers, byte[] body) {
            int q = target.indexOf('?');
            this.method = method;
            this.host = host;
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? "" : target.substring(q + 1);
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static SSLContext tls;
    private final ServerSocket socket;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final List<Exchange> received = new ArrayList<>();

    private LocalServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "LocalServer");
        t.setDaemon(true);
        t.start();
    }

    public static LocalServer start() throws IOException {
        return new LocalServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Requests to this path (on any host; "*" for any path) are answered 200 with body. */
    public void serve(String path, String body) {
        serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Requests to this path are answered 200 with these bytes (a creative: an image, a video). */
    public void serve(String path, byte[] body) {
        answers.put(path, body);
    }

    public List<Exchange> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The first request to path, waiting up to timeoutMs for it; null if none came. */
    public Exchange await(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Exchange e : received) {
                    if (e.path.equals(path)) {
                        return e;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /**
     * Run configuration: the JVM's https connections go through this server (https.proxyHost /
     * https.proxyPort) and trust the certificate it makes.
     */
    public void routeHttps() throws IOException {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                new Thread(() -> handle(s, null), "LocalServer-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket s, String tunnelHost) {
        try (Socket conn = s) {
            InputStream in = conn.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
                }
            }
            OutputStream out = conn.getOutputStream();
            if ("CONNECT".equals(parts[0])) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(conn, null, conn.getPort(), false);
                ssl.setUseClientMode(false);
                handle(ssl, parts[1]);
                return;
            }
            // Only a Content-Length body is read; a chunked body, which HTTP servers accept, is
            // not read.
            String length = headers.get("Content-Length");
            byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
            String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("Host", "");
            Exchange e = new Exchange(parts[0], host, parts[1], headers, body);
            synchronized (received) {
                received.add(e);
                received.notifyAll();
            }
            byte[] answer = answers.containsKey(e.path) ? answers.get(e.path) : answers.get("*");
            byte[] data = answer == null ? new byte[0] : answer;
            // Every answer is sent as UTF-8 text/plain, whatever its bytes are. Connection: close
            // means one request per connection, where HTTP/1.1 servers usually keep the connection
            // open.
            String head = String.format(Locale.ROOT, "HTTP/1.1 %s\r\nContent-Type: text/plain; charset=utf-8\r\n"
                    + "Content-Length: %d\r\nConnection: close\r\n\r\n", answer == null ? "404 Not Found" : "200 OK", data.length);
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    /** A key and self-signed certificate for *.example hosts, made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File store = File.createTempFile("localserver", ".p12");
                store.delete();
                store.deleteOnExit();
                char[] pass = "localserver".toCharArray();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=LocalServer", "-ext", "SAN=dns:*.example,dns:*.service.example,dns:localhost",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass))
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream f = new FileInputStream(store)) {
                    ks.load(f, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                tls = ctx;
            } catch (InterruptedException | java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }
}
