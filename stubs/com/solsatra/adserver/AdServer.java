package com.solsatra.adserver;

import com.solsatra.android.wrapper.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server, the CRM lists, the campaigns' popups and the game's download: a
 * small HTTP server on 127.0.0.1 that routes on the query, reads the encrypted request body through
 * the project's CipherUtil, and answers from what it was sent and what it holds: its ads (ids,
 * pages, content hashes as ETags), the files of cached ads, per-location caps and the counts of
 * what it served.
 */
public final class AdServer implements HttpHandler {
    /** Ad pages by id; interstitials, cached ads and offline packs are all drawn from them. */
    public final Map<String, String> ads = new LinkedHashMap<String, String>();
    /** Interstitials each known location may still show; a location not here has no ads. */
    public final Map<String, Integer> caps = new HashMap<String, Integer>();
    /** Requests served, by route ("event=init", "offline", "check", "fullscreen", "op=..", "GET /off" ...). */
    public final Map<String, Integer> hits = new HashMap<String, Integer>();
    /** The decrypted query of the last request of each route. */
    public final Map<String, Map<String, String>> lastQuery = new HashMap<String, Map<String, String>>();
    /** Ecomm ids the CRM's installed-apps list names, and those the ad server knows (appcheck). */
    public final List<Integer> crmApps = new ArrayList<Integer>();
    public final List<Integer> knownApps = new ArrayList<Integer>();
    /** The appstatus lists reported to the server. */
    public final List<String> appStatus = new ArrayList<String>();
    /** The campaigns' popups by id, each an image of one colour (RGB). */
    public final Map<String, Integer> popups = new HashMap<String, Integer>();
    /** The formats a location's interstitials come in, served in turn: "html", "mraid", "vast". */
    public final List<String> formats = new ArrayList<String>(java.util.Arrays.asList("html", "mraid", "vast"));
    /** Interstitials served by location, and banners served. */
    private final Map<String, Integer> served = new HashMap<String, Integer>();
    private int banners;

    private final HttpServer server;
    private final String base;

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String id : new String[] { "a1", "a2" }) {
            ads.put(id, page(id));
        }
        caps.put("main_menu", Integer.valueOf(3));
        crmApps.add(Integer.valueOf(101));
        crmApps.add(Integer.valueOf(102));
        knownApps.add(Integer.valueOf(102));
        knownApps.add(Integer.valueOf(103));
        popups.put("welcome", Integer.valueOf(0x3060C0));
        popups.put("level", Integer.valueOf(0xE08020));
    }

    /** Starts a server on the port of the given ad server URL (the ads_server_url setting). */
    public static AdServer start(String adServerUrl) throws IOException {
        AdServer s = new AdServer(URI.create(adServerUrl).getPort());
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    // An interstitial: claiming the reward, closing, a link for the in-game browser and links to
    // the game's ad-server screens (videos, an offer)
    private String page(String id) {
        return "<html><body><h1>Ad " + id + "</h1>"
                + "<a href=\"exit:checkreward:gems:delivered:1\">Claim gems</a>"
                + "<a href=\"exit:\">Close</a>"
                + "<a href=\"browser:" + base + "/promo/" + id + "\">More</a>"
                + "<a href=\"link:adserver://videos?url=" + base + "/videos/" + id + "\">Videos</a>"
                + "<a href=\"link:adserver://interstitial?url=" + base + "/interstitial/" + id + "\">Offer</a></body></html>";
    }

    // An MRAID ad: its calls to the host as mraid:// links; its ids come in its tracking script
    private String mraidPage(String id) {
        return "<html><head><script src=\"mraid.js\"></script></head><body><h1>MRAID ad " + id + "</h1>"
                + "<a href=\"mraid://open?url=" + base + "/promo/" + id + "\">Open</a>"
                + "<a href=\"mraid://playVideo?url=" + base + "/media/" + id + ".mp4\">Video</a>"
                + "<a href=\"mraid://close\">Close</a></body></html>";
    }

    // A VAST document with one linear creative, its MediaFile served here
    private String vast(String id) {
        return "<VAST version=\"2.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Video " + id
                + "</AdTitle><Creatives><Creative><Linear><Duration>00:00:02</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"480\" height=\"800\">" + base + "/media/" + id
                + ".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    // The ad server's screens in the game: a video page (played through the page's bridge) and an offer with a store link
    private String screen(String kind, String id) {
        if (kind.equals("videos")) {
            return "<html><body><h1>Videos " + id + "</h1><script>Android.setExitLink('link:" + base + "/redir/?from=videos&to="
                    + base + "/promo/" + id + "')</script><a href=\"javascript:Android.playVideo('" + base + "/media/" + id
                    + ".mp4','onVideoClosed','onVideoDone')\">Play</a></body></html>";
        }
        return "<html><body><h1>Offer " + id + "</h1><a href=\"skt:market://details?id=com.example." + id + "\">Get it</a>"
                + "<a href=\"exit:\">Close</a></body></html>";
    }

    // A banner: a link out and its close
    private String banner(String id) {
        return "<html><body><b>Banner " + id + "</b> <a href=\"link:" + base + "/promo/" + id + "\">Open</a>"
                + " <a href=\"exit:\">Close</a></body></html>";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/ads/adserver/index.php")) {
                Map<String, String> sent = params(decrypt(read(exchange.getRequestBody())));
                answer(exchange, route(query, sent));
            } else {
                answer(exchange, get(exchange, path, query));
            }
        } catch (JSONException | RuntimeException e) {
            // A body that does not decrypt, or a malformed ids list
            reply(exchange, 400, e.toString(), null);
        }
    }

    private void answer(HttpExchange exchange, Object body) throws IOException {
        if (body == null) {
            reply(exchange, 404, "not found", null);
        } else if (body instanceof Integer) {
            reply(exchange, ((Integer) body).intValue(), "", null);
        } else {
            reply(exchange, 200, body.toString(), null);
        }
    }

    private synchronized void count(String route, Map<String, String> sent) {
        Integer n = hits.get(route);
        hits.put(route, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        lastQuery.put(route, sent);
        System.out.println("[server] " + route);
    }

    // The ad server's POST endpoints, told apart by their query
    private Object route(Map<String, String> query, Map<String, String> sent) throws JSONException {
        if ("init".equals(query.get("event"))) {
            count("event=init", sent);
            return new JSONObject().put("ucd", hash(sent.get("udid") + "/" + sent.get("game")));
        }
        if (query.containsKey("op")) {
            String op = query.get("op");
            count("op=" + op, sent);
            if (op.equals("get_cache_ids")) {
                JSONObject ids = new JSONObject();
                for (Map.Entry<String, String> ad : ads.entrySet()) {
                    ids.put(ad.getKey(), hash(ad.getValue()));
                }
                return new JSONObject().put("refresh_time", 600).put("max_downloading_assets", 2)
                        .put("timeout", 20).put("refresh_impressions", 0).put("cached_ids", ids);
            }
            if (op.equals("get_cache_id")) {
                String id = query.get("id");
                if (!ads.containsKey(id)) {
                    return null;
                }
                JSONObject files = new JSONObject().put("logo.txt", new JSONObject()
                        .put("url", base + "/files/" + id + "/logo.txt").put("hash", hash("logo " + id)));
                return new JSONObject().put("content", ads.get(id)).put("files", files);
            }
            if (op.equals("appcheck")) {
                return new JSONArray(knownApps);
            }
            if (op.equals("appstatus")) {
                appStatus.add(sent.get("appstatus"));
                return "OK";
            }
            return null;
        }
        if ("urls".equals(query.get("crm"))) {
            count("crm=urls", sent);
            return base + "/crm/" + query.get("name") + ".json";
        }
        if ("1".equals(query.get("offline"))) {
            count("offline " + query.get("ad"), sent);
            JSONArray assets = new JSONArray();
            for (String id : ads.keySet()) {
                assets.put(new JSONObject().put("id", id).put("URL", base + "/off/" + id + ".html"));
            }
            return new JSONObject().put("timeout", 5).put("assets", assets);
        }
        if ("banner".equals(query.get("ad"))) {
            count("banner", sent);
            return bannerAd();
        }
        String location = query.get("location");
        Integer left = caps.get(location);
        if ("2".equals(query.get("check"))) {
            count("check " + location, sent);
            return new JSONObject().put("result", left == null ? "0" : left.intValue() > 0 ? "2" : "1");
        }
        if ("1".equals(query.get("notifyrd"))) {
            count("fullscreen " + location, sent);
            return interstitial(location, left, sent);
        }
        return null;
    }

    // One interstitial for the location: a cached one the device holds, or the page inline
    private synchronized JSONObject interstitial(String location, Integer left, Map<String, String> sent)
            throws JSONException {
        if (left == null || left.intValue() <= 0) {
            return new JSONObject().put("action", "exit").put("error", left == null ? "unknown location" : "capped");
        }
        caps.put(location, Integer.valueOf(left.intValue() - 1));
        JSONObject ad = new JSONObject().put("action", "show").put("orientation", "portrait");
        int n = served.containsKey(location) ? served.get(location).intValue() : 0;
        served.put(location, Integer.valueOf(n + 1));
        String format = formats.get(n % formats.size());
        List<String> ids = new ArrayList<String>(ads.keySet());
        String id = ids.get(n % ids.size());
        // The ids its tracking reports: the creative's place among the ads, campaign and location 1
        int creative = ids.indexOf(id) + 1;
        if (format.equals("mraid")) {
            return ad.put("mraid", "1").put("content", mraidPage(id)).put("gl_tracking.js",
                    "glads.track({\"creative_id\":\"" + creative + "\",\"campaign_id\":\"1\",\"location_id\":\"1\"});");
        }
        if (format.equals("vast")) {
            return ad.put("vast", "1").put("content", vast(id)).put("info", new JSONObject().put("creative_id", creative)
                    .put("campaign_id", 1).put("location_id", 1).put("reward", true).put("currency", "gems"));
        }
        JSONArray cached = new JSONArray(sent.containsKey("cached") ? sent.get("cached") : "[]");
        for (int i = 0; i < cached.length(); i++) {
            if (ads.containsKey(cached.getString(i))) {
                return ad.put("cached_id", cached.getString(i)).put("content", "")
                        .put("gl_tracking.js", "var glTracking = '" + location + "';");
            }
        }
        return ad.put("content", ads.values().iterator().next());
    }

    // The game's banner: the held ads in turn
    private synchronized JSONObject bannerAd() throws JSONException {
        List<String> ids = new ArrayList<String>(ads.keySet());
        return new JSONObject().put("action", "show").put("content", banner(ids.get(banners++ % ids.size())));
    }

    // GETs: offline packs (with ETags), cached ads' files, CRM lists, redirects, tracking pings
    private Object get(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException {
        count("GET " + path, query);
        if (path.startsWith("/off/")) {
            String page = ads.get(path.substring(5).replace(".html", ""));
            if (page == null) {
                return null;
            }
            String tag = hash(page);
            if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                return Integer.valueOf(304);
            }
            reply(exchange, 200, page, tag);
            return "";
        }
        if (path.startsWith("/files/")) {
            String id = path.split("/")[2];
            return ads.containsKey(id) ? "logo " + id : null;
        }
        if (path.startsWith("/videos/") || path.startsWith("/interstitial/")) {
            String[] parts = path.split("/");
            return ads.containsKey(parts[2]) ? screen(parts[1], parts[2]) : null;
        }
        if (path.startsWith("/crm/")) {
            JSONArray apps = new JSONArray();
            for (Integer app : crmApps) {
                apps.put(new JSONObject().put("ecomm_id", app));
            }
            return new JSONObject().put("apps", apps);
        }
        if (path.startsWith("/popups/")) {
            return popup(exchange, popups.get(path.substring(8)));
        }
        if (path.equals("/game_pack.bin")) {
            return download(exchange);
        }
        if (path.startsWith("/redir/") && query.containsKey("to")) {
            exchange.getResponseHeaders().add("Location", query.get("to"));
            return Integer.valueOf(302);
        }
        return path.startsWith("/promo/") || path.startsWith("/partner") ? "OK" : null;
    }

    // A popup's image: a PNG of its colour
    private static Object popup(HttpExchange exchange, Integer color) throws IOException {
        if (color == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.intValue());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
        return "";
    }

    // The game's download (R.string.download_url): 256 kB of zeros in pieces, slowly enough to watch its progress fill
    private static Object download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, 64 * 4096L);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int c = 0; c < 64; c++) {
                out.write(new byte[4096]);
                out.flush();
                Thread.sleep(15);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, String body, String etag) throws IOException {
        if (exchange.getResponseCode() != -1) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (etag != null) {
            exchange.getResponseHeaders().add("ETag", etag);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    // The body is enc=1&data=<cipher text>, form-encoded or raw; what comes back is the plain query
    private static String decrypt(String body) {
        String data = params(body).get("data");
        return data == null ? "" : CipherUtil.decrypt(data).trim();
    }

    /** Splits a query on '&' and each pair on its first '='; form-encoded values are decoded. */
    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                map.put(kv[0], kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | IOException e) {
                map.put(kv[0], kv.length == 2 ? kv[1] : "");
            }
        }
        return map;
    }

    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
