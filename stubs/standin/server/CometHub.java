// Stands in for the conference server: its comet stream (/comet?engine=MobileDevice) in the
// in-process stand-in.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Numbered packs per session token: events posted for a token wait in its queue
 * until its stream sends them; every pack takes the next number, from 0. A stream with nothing to
 * send sends an empty numbered pack every {@link #KEEP_ALIVE_MS}, well inside the client's 30 s.
 */
final class CometHub {

    static final long KEEP_ALIVE_MS = 10_000;

    private static final class Channel {
        final ArrayDeque<String> pending = new ArrayDeque<>();
        long nextNumber;
        /** Raised by every new stream, so an older stream ends. */
        int generation;
        /** Set by close(): the stream ends at its next keep-alive. */
        boolean closed;
    }

    private final Map<String, Channel> channels = new HashMap<>();
    private boolean stopped;

    private Channel channel(String token) {
        return channels.computeIfAbsent(token, t -> new Channel());
    }

    synchronized void post(String token, String eventXml) {
        channel(token).pending.add(eventXml);
        notifyAll();
    }

    /**
     * Ends the token's stream (logout) at its next keep-alive, when the session's end reaches it:
     * a client that logs out stops its comet first, as it does over a real network.
     */
    synchronized void close(String token) {
        Channel channel = channels.remove(token);
        if (channel != null) {
            channel.closed = true;
        }
    }

    synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    /**
     * Serves one stream until the client goes, the token logs out, a newer stream for the token
     * starts or the server stops.
     */
    void stream(HttpExchange exchange, Store store) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("session");
        boolean known;
        synchronized (store) {
            known = token != null && store.sessions.containsKey(token);
        }
        if (!known) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        Channel channel;
        int generation;
        synchronized (this) {
            channel = channel(token);
            generation = ++channel.generation;
            notifyAll();
        }
        try {
            while (true) {
                String pack;
                synchronized (this) {
                    long deadline = System.currentTimeMillis() + KEEP_ALIVE_MS;
                    long left;
                    while (!stopped && channel.generation == generation && channel.pending.isEmpty()
                            && (left = deadline - System.currentTimeMillis()) > 0) {
                        wait(left);
                    }
                    if (stopped || channel.generation != generation || channel.closed) {
                        return;
                    }
                    StringBuilder events = new StringBuilder();
                    while (!channel.pending.isEmpty()) {
                        events.append(channel.pending.poll());
                    }
                    pack = "<?xml version=\"1.0\"?><numberedMessage><sequenceNumber>" + channel.nextNumber++
                            + "</sequenceNumber>" + events + "</numberedMessage></?xml>";
                }
                out.write(pack.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }
}
