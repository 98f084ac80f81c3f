// Stand-in for the app's news, config, stats and photo servers, the draravel ad-exchange server and the cyvatro uid service: one server on 127.0.0.1, HTTP on port 80 and HTTPS on 443 (the build's keystore, which the tests' JVM trusts), working on the text files of stubs/server/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StandInServer {

    /** "HOST PATH k=v&k=v" per request, HOST as "https://HOST" for a request over HTTPS. Kept in the System properties so every copy of this class (one per Robolectric sandbox) sees the same list. */
    @SuppressWarnings("unchecked")
    public static final List<String> REQUESTS = (List<String>) System.getProperties()
            .computeIfAbsent("standin.requests", k -> Collections.synchronizedList(new ArrayList<String>()));

    private static final String EXCHANGE = "http://www.adexchange.example";
    private static final byte[] AD_KEY = "Dr4r4v3l-Ads-K3y".getBytes(StandardCharsets.US_ASCII);

    // news items, newest first: idfuente, idinteres, fecha, titulo, link, descripcion, imagen
    private static final List<String[]> news = new ArrayList<>();
    private static final Map<String, Map<String, Integer>> clicks = new HashMap<>(); // identificador -> idinteres -> clicks
    private static final Map<String, Integer> adShows = new HashMap<>();
    private static final Map<String, Integer> adClicks = new HashMap<>();
    private static final Map<String, String> uids = new HashMap<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443, data in " + dataDir());
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            for (String line : lines("news.txt")) {
                news.add(line.split("~", -1));
            }
            news.sort(Comparator.comparing((String[] n) -> instant(n[2])).reversed());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            for (HttpServer s : List.of(server, tls)) {
                s.createContext("/", StandInServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                // the server's dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("standin.started", "true");
    }

    /** The key pair the build made into target/standin.p12 (keytool, pom.xml), for the hosts the code calls over HTTPS. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("standin.keystore", "target/standin.p12")))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static Path dataDir() {
        return Path.of(System.getProperty("standin.data", "stubs/server/data"));
    }

    private static List<String> lines(String file) throws IOException {
        return Files.readAllLines(dataDir().resolve(file), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank()).collect(Collectors.toList());
    }

    private static Instant instant(String fecha) {
        if (fecha.contains(",")) {
            return ZonedDateTime.parse(fecha, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
        }
        if (fecha.contains("T")) {
            return Instant.parse(fecha);
        }
        return LocalDateTime.parse(fecha.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
    }

    private static Map<String, String> params(String text, boolean decode) {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return p;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            p.put(decode ? URLDecoder.decode(kv[0], StandardCharsets.UTF_8) : kv[0],
                    decode ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        }
        return p;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = (ex instanceof HttpsExchange ? "https://" : "") + (host == null ? "" : host.replaceAll(":\\d+$", ""));
            String path = ex.getRequestURI().getPath();
            if (path.matches("/ad00[123]\\.php")) {
                adExchange(ex, host, path);
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), true);
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true));
            REQUESTS.add(host + " " + path + " " + p.entrySet().stream()
                    .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")));
            synchronized (news) {
                route(ex, path, p);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/configsvr_tecno_v4.php":
                text(ex, lines("config.txt"));
                return;
            case "/rssdirect_all_tecno_v7.php": {
                List<String> iid = Arrays.asList(p.getOrDefault("iid", "").split(","));
                List<String> fids = Arrays.asList(p.getOrDefault("fids", "").split(","));
                List<String> out = new ArrayList<>(lines("orden.txt"));
                for (String[] n : news) {
                    if (iid.contains(n[1]) && fids.contains(n[0])) {
                        out.add(String.join("~", n));
                    }
                }
                text(ex, out);
                return;
            }
            case "/rsssimil_tecno.php": {
                String[] item = byLink(p.get("l"));
                text(ex, item == null ? List.of() : news.stream()
                        .filter(n -> n[1].equals(item[1]) && n != item).limit(4)
                        .map(n -> String.join("~", n)).collect(Collectors.toList()));
                return;
            }
            case "/rssdirect_sf_tr.php":
                text(ex, news.stream().filter(n -> n[6].isEmpty()).limit(9)
                        .map(n -> n[4] + "~" + n[0]).collect(Collectors.toList()));
                return;
            case "/rssputimg_tr.php": {
                String[] item = byLink(p.get("url"));
                if (item != null) {
                    item[6] = p.getOrDefault("img", "");
                }
                text(ex, List.of(item == null ? "UNKNOWN" : "OK"));
                return;
            }
            case "/est00500.php": {
                Map<String, Integer> mine = clicks.computeIfAbsent(p.getOrDefault("identificador", ""), k -> new HashMap<>());
                String[] item = byLink(p.get("url"));
                if (item != null) {
                    mine.merge(item[1], 1, Integer::sum);
                }
                text(ex, ranked(mine).stream().limit(1).collect(Collectors.toList()));
                return;
            }
            case "/ind001_tr.php": {
                Map<String, String> names = new HashMap<>();
                for (String line : lines("interests.txt")) {
                    String[] f = line.split("~");
                    names.put(f[0], f[1]);
                }
                List<String> ind = ranked(clicks.getOrDefault(p.getOrDefault("identificador", ""), Map.of())).stream()
                        .filter(names::containsKey).map(names::get).collect(Collectors.toList());
                text(ex, ind.isEmpty() ? List.of() : List.of(String.join("~", ind)));
                return;
            }
            case "/uid.android.php":
                text(ex, List.of(uids.computeIfAbsent(p.get("package") + "\n" + p.get("advertisingId"),
                        k -> UUID.randomUUID().toString().replace("-", ""))));
                return;
            default:
        }
        if (path.startsWith("/nota/")) {
            notePage(ex, path);
        } else if (path.matches(".*\\.(png|jpg|jpeg)")) {
            image(ex, path);
        } else if (path.matches("/landing/[^/]+\\.html")) {
            String name = path.substring(9, path.length() - 5);
            html(ex, "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String[] byLink(String link) {
        for (String[] n : news) {
            if (n[4].equals(link)) {
                return n;
            }
        }
        return null;
    }

    /** Interest ids by clicks, most first. */
    private static List<String> ranked(Map<String, Integer> counts) {
        return counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** The page behind a news link, laid out as MuestraContenido.CambioImagen looks for a photo by source. */
    private static void notePage(HttpExchange ex, String path) throws IOException {
        String[] item = null;
        for (String[] n : news) {
            if (n[4].endsWith(path)) {
                item = n;
            }
        }
        if (item == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String num = path.replaceAll("\\D", "");
        String head = "<title>" + item[3] + "</title>";
        String body = "<h1>" + item[3] + "</h1><p>" + item[5] + "</p>";
        if (item[0].equals("6") || item[0].equals("7")) {
            body = "<article>" + body + "<img src=\"//www.newsserver.example/img/foto" + num + ".jpg\"></article>";
        } else if (item[0].equals("19")) {
            head += "<meta property=\"og:image\" content=\"http://images.ole.com.ar/foto" + num + ".jpg\">";
        }
        html(ex, "<html><head><meta charset=\"utf-8\">" + head + "</head><body>" + body + "</body></html>");
    }

    /** A 120x80 image of one colour taken from its name. */
    private static void image(HttpExchange ex, String path) throws IOException {
        boolean png = path.endsWith(".png");
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 80];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        img.setRGB(0, 0, 120, 80, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, png ? "png" : "jpg", out);
        send(ex, 200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }

    /** ad001 (an ad of the asked size), ad002 (a show) and ad003 (a click); data is AES/ECB Base64 text from the query. */
    private static void adExchange(HttpExchange ex, String host, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        // OkHttp escapes "=" even in an encoded query; "+" stays as sent, so it is kept, not made a space
        String data = URLDecoder.decode(params(query, false).getOrDefault("data", "").replace("+", "%2B"), StandardCharsets.UTF_8);
        String text;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AD_KEY, "AES"));
            text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            REQUESTS.add(host + " " + path + " " + query);
            send(ex, 400, "text/plain; charset=utf-8", "bad data\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        REQUESTS.add(host + " " + path + " " + text);
        Map<String, String> p = params(text, false);
        String answer = null;
        int status = 200;
        synchronized (news) {
            if (!lines("apps.txt").contains(p.get("AppPackage") + "~" + p.get("AppKey"))) {
                status = 403;
                answer = "unknown app key\n";
            } else {
                String[] ad = null;
                for (String line : lines("ads.txt")) {
                    String[] a = line.split("~");
                    if (path.equals("/ad001.php") ? a[1].equals(p.get("AdSize"))
                            && (ad == null || adShows.getOrDefault(a[0], 0) < adShows.getOrDefault(ad[0], 0))
                            : a[0].equals(p.get("AdId"))) {
                        ad = a;
                    }
                }
                if (ad == null) {
                    status = 404;
                    answer = path.equals("/ad001.php") ? "no ad of that size\n" : "unknown ad\n";
                } else {
                    if (path.equals("/ad002.php")) {
                        adShows.merge(ad[0], 1, Integer::sum);
                    } else if (path.equals("/ad003.php")) {
                        adClicks.merge(ad[0], 1, Integer::sum);
                    }
                    answer = "{\"AdId\":\"" + ad[0] + "\",\"Ad\":{\"Image\":\"" + EXCHANGE + "/img/" + ad[2]
                            + ".png\",\"Link\":\"" + EXCHANGE + "/landing/" + ad[2] + ".html\"}}";
                }
            }
        }
        send(ex, status, status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, List<String> lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", (page + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
