/*
 * Stand-in for the sites that the app reads, all of them gone: www.btava.com, www.shousibaocai.com,
 * 203.0.113.10 with www.btcherry.net, and the movie site www.xunyingwang.com with its covers.
 * It is an HTTP proxy on 127.0.0.1: the app keeps its own URLs and reaches it only through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Every page is computed from catalogue.tsv beside it,
 * in the markup that the app's parsers read; an unknown path gets 404. Every cover is cover.png beside it.
 * Start: java stubs/sites/sites/StandInSites.java PORT [catalogue.tsv]
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInSites implements HttpHandler {
    public static final String CATALOGUE = "stubs/sites/sites/catalogue.tsv";
    static final int PAGE_SIZE = 3;
    static final String MAGNET = "magnet:?xt=urn:btih:";

    // torrents: T, hash, title, size, files (name=size;...); movies: M, id, title, size, info (key=value;...), links (title@hash;...), introduction
    private final List<String[]> torrents = new ArrayList<>();
    private final List<String[]> movies = new ArrayList<>();
    private final byte[] cover;

    public static HttpServer start(int port, String catalogue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StandInSites(catalogue));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : CATALOGUE);
        System.out.println("stand-in sites on 127.0.0.1:" + server.getAddress().getPort());
    }

    StandInSites(String catalogue) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals("T")) {
                torrents.add(fields);
            } else if (fields[0].equals("M")) {
                movies.add(fields);
            }
        }
        cover = Files.readAllBytes(Paths.get(catalogue).resolveSibling("cover.png"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String[] path = uri.getRawPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        String html = page(host, path, query, userAgent != null && userAgent.contains("Mobile"));
        byte[] body;
        int code = 200;
        if (host.equals("www.xunyingwang.com") && path[0].equals("cover")) {
            body = cover;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            if (html == null) {
                code = 404;
                html = "<html><body>404 Not Found</body></html>";
            }
            body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        }
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(String host, String[] path, Map<String, String> query, boolean mobile) {
        String first = path[0];
        int count = path.length;
        switch (host) {
            case "www.btava.com":
                if (first.equals("search") && (count == 2 || count == 4 && path[2].equals("currentPage"))) {
                    return btavaSearch(hits(torrents, decode(path[1]), count == 4 ? number(path[3]) : 1));
                }
                return count == 4 && first.equals("magnet") ? btavaDetail(find(torrents, path[3])) : null;
            case "www.shousibaocai.com":
                if (first.equals("search") && count == 2) {
                    return baocaiSearch(hits(torrents, decode(path[1]), number(query.get("p"))));
                }
                return count == 2 && first.equals("info") ? baocaiDetail(find(torrents, path[1])) : null;
            case "203.0.113.10":
                if (first.equals("search") && query.containsKey("keyword")) {
                    String keyword = query.get("keyword");
                    return cherrySearch(hits(torrents, keyword, number(query.get("p"))), keyword);
                }
                return null;
            case "www.btcherry.net":
                return count == 2 && first.equals("t") ? cherryDetail(find(torrents, path[1])) : null;
            case "www.xunyingwang.com":
                if (first.equals("movie") && count == 1) {
                    return movieList(hits(movies, "", 1, movies.size()));
                } else if (first.equals("search") && query.containsKey("wd")) {
                    return movieList(hits(movies, query.get("wd"), 1, movies.size()));
                } else if (first.equals("movie") && count == 2 && path[1].endsWith(".html")) {
                    return moviePage(find(movies, path[1].substring(0, path[1].length() - 5)), mobile);
                }
                return null;
            default:
                return null;
        }
    }

    private static List<String[]> hits(List<String[]> rows, String keyword, int page) {
        return hits(rows, keyword, page, PAGE_SIZE);
    }

    private static List<String[]> hits(List<String[]> rows, String keyword, int page, int pageSize) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[2].toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(row);
            }
        }
        int from = Math.min((page - 1) * pageSize, found.size());
        return found.subList(from, Math.min(from + pageSize, found.size()));
    }

    private static String[] find(List<String[]> rows, String id) {
        for (String[] row : rows) {
            if (row[1].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static String btavaSearch(List<String[]> hits) {
        StringBuilder html = new StringBuilder("<div class=\"data-list\"><div class=\"row\"><span>名称</span><span>大小</span></div>");
        for (String[] t : hits) {
            html.append("<div class=\"row\"><a href=\"http://www.btava.com/magnet/detail/hash/").append(t[1])
                    .append("\" title=\"").append(t[2]).append("\">").append(t[2])
                    .append("<span class=\"size\">").append(t[3]).append("</span></a></div>");
        }
        return wrap(html.append("</div>"));
    }

    private static String btavaDetail(String[] t) {
        if (t == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<div class=\"data-list\"><div class=\"row\"><span>种子哈希</span><span>")
                .append(t[1]).append("</span></div></div><div class=\"data-list\">");
        for (String[] file : files(t)) {
            html.append("<div class=\"row\"><span>").append(file[0]).append("</span><span>").append(file[1]).append("</span></div>");
        }
        return wrap(html.append("</div>"));
    }

    private static String baocaiSearch(List<String[]> hits) {
        StringBuilder html = new StringBuilder();
        for (String[] t : hits) {
            html.append("<div class=\"x-item\"><a class=\"title\" href=\"info/").append(t[1]).append("\">").append(t[2])
                    .append("</a><div class=\"tail\">").append(t[3]).append(" <a href=\"").append(MAGNET).append(t[1])
                    .append("\">磁力链接</a></div></div>");
        }
        return wrap(html);
    }

    private static String baocaiDetail(String[] t) {
        if (t == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<div class=\"files\"><ul>");
        for (String[] file : files(t)) {
            html.append("<li>").append(file[0]).append(" <span>").append(file[1]).append("</span></li>");
        }
        return wrap(html.append("</ul></div>"));
    }

    private static String cherrySearch(List<String[]> hits, String keyword) {
        StringBuilder html = new StringBuilder();
        for (String[] t : hits) {
            html.append("<div class=\"r\"><h5><a href=\"/t/").append(t[1]).append("\">").append(t[2])
                    .append("</a></h5><div>").append(t[3]).append("</div></div>");
        }
        return wrap(html.append("<div class=\"r\">相关搜索：").append(keyword).append("</div>"));
    }

    private static String cherryDetail(String[] t) {
        if (t == null) {
            return null;
        }
        List<String[]> files = files(t);
        StringBuilder html = new StringBuilder("<div id=\"filelist\">");
        for (String[] file : files) {
            html.append("<div><span>").append(file[0]).append("</span><span>").append(file[1]).append("</span></div>");
        }
        return wrap(html.append("<p>共 ").append(files.size()).append(" 个文件</p></div>"));
    }

    private static String movieList(List<String[]> hits) {
        StringBuilder html = new StringBuilder("<ul class=\"movie-list\">");
        for (String[] m : hits) {
            html.append("<li><a href=\"/movie/").append(m[1]).append(".html\"><img src=\"/cover/").append(m[1])
                    .append(".png\"><h3>").append(m[2]).append("</h3></a><span class=\"size\">").append(m[3]).append("</span></li>");
        }
        return wrap(html.append("</ul>"));
    }

    private static String moviePage(String[] m, boolean mobile) {
        if (m == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(m[2]).append("</title></head><body")
                .append(mobile ? " class=\"mobile\">" : ">").append("<header>迅影网 首页 电影 搜索</header><div class=\"movie\"><h1>")
                .append(m[2]).append("</h1><ul class=\"info\">");
        for (String pair : m[4].split(";")) {
            String[] kv = pair.split("=", 2);
            html.append("<li><span>").append(kv[0]).append("</span>").append(kv[1]).append("</li>");
        }
        html.append("</ul><div class=\"links\">");
        for (String link : m[5].split(";")) {
            String[] titleHash = link.split("@", 2);
            html.append("<a href=\"").append(MAGNET).append(titleHash[1]).append("\">").append(titleHash[0]).append("</a>");
        }
        return html.append("</div><div class=\"introduce\">").append(m[6])
                .append("</div></div><footer>迅影网 版权所有</footer></body></html>").toString();
    }

    private static List<String[]> files(String[] t) {
        List<String[]> files = new ArrayList<>();
        for (String file : t[4].split(";")) {
            files.add(file.split("=", 2));
        }
        return files;
    }

    private static String wrap(CharSequence body) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static int number(String text) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
