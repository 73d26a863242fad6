// Stand-in for the remote music service that SearchTracks, PlayList and the suggestions call, which
// is gone. It serves the audio files of one folder: a search by title, a track look-up that gives
// the file's link, and the file itself. An image beside a song, with the same name and .jpg or .png,
// is its picture. Start: java stubs/musicservice/MusicServer.java <folder> <port>
package musicservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MusicServer {

    private final File folder;
    private final HttpServer server;

    public MusicServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new MusicServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + args[1]);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/file/";
        File track = path.equals("/track") ? file(query.get("songid")) : null;
        File served = path.startsWith("/file/") ? file(path.substring(6)) : null;
        if (path.equals("/search")) {
            String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            int pageSize = Integer.parseInt(query.getOrDefault("page_size", "" + Integer.MAX_VALUE));
            StringBuilder songs = new StringBuilder();
            int count = 0;
            for (File song : songs()) {
                if (count < pageSize && title(song).toLowerCase(Locale.ROOT).contains(text)) {
                    File image = image(song);
                    songs.append(count++ == 0 ? "" : ",").append("{\"song_id\":").append(quote(id(song.getName())))
                            .append(",\"title\":").append(quote(title(song)))
                            .append(image == null ? "" : ",\"pic_small\":" + quote(base + id(image.getName()))).append("}");
                }
            }
            send(exchange, "{\"result\":{\"song_info\":{\"song_list\":[" + songs + "]}}}");
        } else if (track != null) {
            File image = image(track);
            send(exchange, "{\"bitrate\":{\"file_link\":" + quote(base + id(track.getName())) + "},\"songinfo\":{\"pic_huge\":"
                    + quote(image == null ? "" : base + id(image.getName())) + "}}");
        } else if (served != null) {
            exchange.sendResponseHeaders(200, served.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(served.toPath(), out);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private File[] songs() {
        File[] songs = folder.listFiles(file -> file.getName().matches("(?i).*\\.(mp3|m4a|ogg|wav|aac|flac)"));
        Arrays.sort(songs);
        return songs;
    }

    private static String title(File song) {
        return song.getName().replaceFirst("\\.[^.]*$", "");
    }

    private File image(File song) {
        for (String extension : new String[] {".jpg", ".png"}) {
            File image = new File(folder, title(song) + extension);
            if (image.isFile()) {
                return image;
            }
        }
        return null;
    }

    /** An id is the file's name in hexadecimal, so it is safe in any part of a URL. */
    public static String id(String name) {
        StringBuilder id = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    private File file(String id) {
        if (id == null || !id.matches("([0-9a-f]{2})+")) {
            return null;
        }
        byte[] name = new byte[id.length() / 2];
        for (int i = 0; i < name.length; i++) {
            name[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        File file = new File(folder, new String(name, StandardCharsets.UTF_8));
        return file.isFile() && file.getParentFile().equals(folder) ? file : null;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
