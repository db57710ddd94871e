/*
 * Stand-in for the Google Analytics Measurement Protocol collector (/collect): takes each hit as a
 * device's HTTP stack sends it, characters such as '|' left unencoded in the query (which the JDK's
 * HttpServer refuses), keeps its parameters and answers 200. Not Google's server or code.
 */
package backend.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GaCollector {
    /** The parameters of each hit taken, in order. */
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Listens on a free local port; the URL to send hits to. */
    public String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ga-collector");
        accept.setDaemon(true);
        accept.start();
        return "http://localhost:" + server.getLocalPort() + "/collect";
    }

    public void stop() throws IOException {
        if (server != null) server.close();
    }

    /** Requests on one kept-alive connection: GET hits (a POST body is read and dropped). */
    private void serve(Socket socket) {
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
            OutputStream out = socket.getOutputStream();
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                String target = line.split(" ")[1];
                int length = 0;
                for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                in.skip(length);
                int query = target.indexOf('?');
                if (query >= 0) hits.add(parse(target.substring(query + 1)));
                // Every hit is answered with 200 and a two-byte JSON body here, while Google's
                // /collect endpoint answers with a small GIF image.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> hit = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                hit.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            } catch (IllegalArgumentException e) {
                hit.put(kv[0], kv[1]); // a bare '%' kept as sent
            }
        }
        return hit;
    }
}
