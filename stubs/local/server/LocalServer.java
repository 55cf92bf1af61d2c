/*
 * Local replacement for the maker's content servers (the *.example hosts the code names), which
 * can't be had. It serves the file <root>/<host>/<path> for every http://<host>/<path> and
 * https://<host>/<path> request (missing file -> 404), by acting as the JVM's HTTP proxy: start()
 * sets http.proxyHost/Port and https.proxyHost/Port to itself, so the code's URLs stay as they are.
 * Plain HTTP arrives as an absolute-form request line; HTTPS arrives as CONNECT, after which TLS is
 * done in the tunnel with the key store the build makes (system property local.server.keystore,
 * password local.server.keystorePassword); clients trust it through javax.net.ssl.trustStore.
 */
package local.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import okio.Okio;
import okio.Source;

public class LocalServer {

    private static final String[] PROXY_PROPERTIES = {
            "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final File root;
    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tunnel = new MockWebServer();

    private LocalServer(File root) {
        this.root = root;
    }

    public static LocalServer start(File root) throws IOException {
        LocalServer server = new LocalServer(root);
        server.plain.setDispatcher(server.new FileDispatcher(false));
        server.tunnel.setDispatcher(server.new FileDispatcher(true));
        server.tunnel.useHttps(sslSocketFactory(), true);
        server.tunnel.setProtocolNegotiationEnabled(false);
        server.plain.start();
        server.tunnel.start();
        System.setProperty("http.proxyHost", server.plain.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.plain.getPort()));
        System.setProperty("https.proxyHost", server.tunnel.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getPort()));
        return server;
    }

    public void shutdown() {
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        try {
            plain.shutdown();
        } catch (IOException ignored) {
        }
        try {
            tunnel.shutdown();
        } catch (IOException ignored) {
        }
    }

    private static SSLSocketFactory sslSocketFactory() throws IOException {
        String path = System.getProperty("local.server.keystore");
        if (path == null) {
            throw new IOException("local.server.keystore is not set");
        }
        char[] password = System.getProperty("local.server.keystorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private class FileDispatcher extends Dispatcher {
        private final boolean tunnelling;

        FileDispatcher(boolean tunnelling) {
            this.tunnelling = tunnelling;
        }

        @Override
        public MockResponse peek() {
            // Every connection to the HTTPS side starts with CONNECT; TLS follows in the tunnel.
            return tunnelling
                    ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                    : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            // request line: "GET http://host/path HTTP/1.1" (proxied HTTP) or "GET /path HTTP/1.1" (in the tunnel)
            String[] parts = request.getRequestLine().split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            String host;
            String path;
            try {
                URI uri = URI.create(target);
                if (uri.getHost() != null) {
                    host = uri.getHost();
                } else {
                    String header = request.getHeader("Host");
                    host = header == null ? "" : header.replaceFirst(":\\d+$", "");
                }
                path = uri.getPath() == null ? "/" : uri.getPath();
            } catch (IllegalArgumentException e) {
                return new MockResponse().setResponseCode(400);
            }
            File file = new File(new File(root, host), path);
            if (host.isEmpty() || path.contains("..") || !file.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            Buffer body = new Buffer();
            try (Source source = Okio.source(file)) {
                body.writeAll(source);
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
            return new MockResponse().setResponseCode(200).setBody(body);
        }
    }
}
