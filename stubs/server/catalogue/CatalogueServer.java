/*
 * Stand-in for the online music service that the Online tab talks to, which can't be had here.
 * A small HTTP server on 127.0.0.1 over the catalogue in tracks.tsv beside it:
 *   GET /tracks?q=word-word  JSON array of the tracks whose title or artist holds every word
 *   GET /stream/<id>         a short silent WAV, made here
 *   GET /art/<id>            art.png, a small solid picture
 * Run alone from the project root: java stubs/server/catalogue/CatalogueServer.java [port]
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogueServer {

    public static final int PORT = 8765;
    static final Path DIR = Paths.get("stubs/server/catalogue");

    private final HttpServer server;
    private final List<String[]> tracks = new ArrayList<>();
    private final String base;

    private CatalogueServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("tracks.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                tracks.add(line.split("\t"));
            }
        }
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tracks", this::tracks);
        // Every stream and art request gets the same bytes whatever id follows the path; the id is
        // never read, whereas a real music service serves each track's own audio and picture.
        server.createContext("/stream/", exchange -> file(exchange, "audio/wav", silentWav()));
        server.createContext("/art/", exchange -> file(exchange, "image/png", Files.readAllBytes(DIR.resolve("art.png"))));
        server.start();
    }

    public static CatalogueServer start(int port) throws IOException {
        return new CatalogueServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void tracks(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith("q=")) {
                    query = URLDecoder.decode(pair.substring(2), "UTF-8").trim().toLowerCase(Locale.ROOT);
                }
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (String[] track : tracks) {
            if (matches(track, query)) {
                if (json.length() > 1) json.append(',');
                json.append("{\"title\":").append(quote(track[1]))
                        .append(",\"artist\":").append(quote(track[2]))
                        .append(",\"duration\":").append(Long.parseLong(track[3]))
                        .append(",\"stream_url\":").append(quote(base + "stream/" + track[0]))
                        .append(",\"artwork_url\":").append(quote(base + "art/" + track[0]))
                        .append('}');
            }
        }
        file(exchange, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An empty query matches all; otherwise each hyphen-separated word must be in the title or the artist. */
    private static boolean matches(String[] track, String query) {
        if (query.isEmpty()) return true;
        String title = track[1].toLowerCase(Locale.ROOT);
        String artist = track[2].toLowerCase(Locale.ROOT);
        for (String word : query.split("-+")) {
            if (!word.isEmpty() && !title.contains(word) && !artist.contains(word)) return false;
        }
        return true;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** One second of 8 kHz 16-bit mono silence. */
    private static byte[] silentWav() {
        int data = 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return wav.array();
    }

    private static void file(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Catalogue stand-in serving " + DIR.resolve("tracks.tsv") + " on http://127.0.0.1:" + port + "/");
    }
}
