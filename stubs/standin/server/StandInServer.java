// Stands in for the conference server the app talks to: an in-process HTTPS server on 127.0.0.1
// answering the SOAP services, the comet stream and /services/resource from an in-memory store.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server stand-in. A test starts it with
 * {@code StandInServer.start(seed, System.getProperty("javax.net.ssl.trustStore"),
 * System.getProperty("javax.net.ssl.trustStorePassword"))}, types {@link #address()}
 * ({@code 127.0.0.1:<port>}) into the login form and calls {@link #stop()} at the end.
 * <ul>
 * <li>{@code POST /com.mind.videoconference.server/<N>WebService/<N>} and
 * {@code /com.mind.videoconference.server/NewMediaService/Media}: SOAP, read into the app's request
 * DTOs and answered with its response DTOs (one handler class per service);</li>
 * <li>{@code GET /comet?engine=MobileDevice}: numbered event packs ({@link CometHub});</li>
 * <li>{@code GET /services/resource[/name]?resourceId=id} and {@code POST /services/resource}
 * (headers resourceId, chunkBegin): stored bytes.</li>
 * </ul>
 */
public final class StandInServer {

    private static final Logger LOG = Logger.getLogger(StandInServer.class.getName());
    private static final String SOAP_ROOT = "/com.mind.videoconference.server/";

    /** A service's handler: the response DTO for the op, or null when the op is not served. */
    interface Service {
        ComplexSoapObject call(Call call);
    }

    private final HttpsServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final CometHub mComet = new CometHub();
    private final Map<String, Service> mServices = new HashMap<>();
    private volatile boolean mOffline;

    private StandInServer(Seed seed, String keyStore, String password, int port) throws Exception {
        mStore = new Store(seed, mComet);
        mServices.put("Login", new LoginService());
        mServices.put("UserRecovery", new UserRecoveryService());
        mServices.put("MobileApp", new MobileAppService());
        mServices.put("User", new UserService());
        mServices.put("Conference", new ConferenceService());
        mServices.put("NewMobileApp", new NewMobileAppService());
        mServices.put("ConferenceTemplate", new ConferenceTemplateService());
        mServices.put("Contact", new ContactService());
        mServices.put("Chat", new ChatService());
        mServices.put("Documents", new DocumentsService());
        mServices.put("Inquiry", new InquiryService());
        mServices.put("Whiteboard", new WhiteboardService());
        mServices.put("NewMedia", new MediaService());
        mServices.put("Notification", new NotificationService());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext(SOAP_ROOT, online(this::soap));
        mServer.createContext("/comet", online(exchange -> mComet.stream(exchange, mStore)));
        mServer.createContext("/services/resource", online(this::resource));
        mServer.start();
    }

    /** Starts on a free port. */
    public static StandInServer start(Seed seed, String keyStore, String password) throws Exception {
        return new StandInServer(seed, keyStore, password, 0);
    }

    public static StandInServer start(Seed seed, String keyStore, String password, int port) throws Exception {
        return new StandInServer(seed, keyStore, password, port);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * What the user types as the server: {@code 127.0.0.1:<port>} (the login forms accept a dotted
     * host or an IP, not "localhost"; the certificate names both).
     */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The live state, to check what the app's calls did (lock it while reading). */
    public Store store() {
        return mStore;
    }

    /**
     * Takes the server off the client's network, or brings it back: while offline every request
     * is dropped unanswered, as when the device has lost its connection.
     */
    public void offline(boolean offline) {
        mOffline = offline;
    }

    private HttpHandler online(HttpHandler handler) {
        return exchange -> {
            if (mOffline) {
                exchange.close();
            } else {
                handler.handle(exchange);
            }
        };
    }

    public void stop() {
        mComet.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // ------------------------------------------------------------------------
    // SOAP
    // ------------------------------------------------------------------------

    private void soap(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(SOAP_ROOT.length());
            // "<N>WebService/<N>", or "NewMediaService/Media"
            String service = path.equals("NewMediaService/Media") ? "NewMedia"
                    : path.matches("(\\w+)WebService/\\1") ? path.substring(path.indexOf('/') + 1) : "";
            Object body;
            int status = 200;
            try {
                SoapSerializationEnvelope request;
                try (InputStream in = exchange.getRequestBody()) {
                    request = Soap.read(in);
                }
                SoapObject operation = (SoapObject) request.bodyIn;
                String token = Soap.header(request, "SessionToken", "Session");
                Call call = new Call(mStore, operation, token, exchange.getRequestHeaders());
                ComplexSoapObject response;
                synchronized (mStore) {
                    Service handler = mServices.get(service);
                    response = handler == null ? null : handler.call(call);
                }
                if (response == null) {
                    LOG.info("Not served: " + path + " " + operation.getName());
                    throw Soap.fault("MindAccessControlException", "FEATURE_NOT_SUPPORTED");
                }
                SoapObject out = new SoapObject(operation.getNamespace(), operation.getName() + "Response");
                response.saveToSoapObject(out);
                body = out;
            } catch (Soap.Fault fault) {
                body = Soap.toSoapFault(fault);
                status = 500;
            }
            byte[] bytes = Soap.write(body);
            exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "SOAP request failed", e);
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    // ------------------------------------------------------------------------
    // RESOURCES
    // ------------------------------------------------------------------------

    private void resource(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String id = exchange.getRequestHeaders().getFirst("resourceId");
                String begin = exchange.getRequestHeaders().getFirst("chunkBegin");
                byte[] data;
                try (InputStream in = exchange.getRequestBody()) {
                    data = in.readAllBytes();
                }
                int status;
                synchronized (mStore) {
                    Store.Resource resource = id == null ? null : mStore.resources.get(id);
                    if (resource == null) {
                        status = 404;
                    } else {
                        int offset = begin == null ? 0 : Integer.parseInt(begin);
                        byte[] all = java.util.Arrays.copyOf(resource.data, Math.max(resource.data.length, offset + data.length));
                        System.arraycopy(data, 0, all, offset, data.length);
                        resource.data = all;
                        status = 200;
                    }
                }
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            String id = query(exchange.getRequestURI(), "resourceId");
            Store.Resource resource;
            synchronized (mStore) {
                resource = id == null ? null : mStore.resources.get(id);
            }
            if (resource == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", resource.mimeType);
            exchange.sendResponseHeaders(200, resource.data.length == 0 ? -1 : resource.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resource.data);
            }
        } finally {
            exchange.close();
        }
    }

    private static String query(URI uri, String name) {
        String query = uri.getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
