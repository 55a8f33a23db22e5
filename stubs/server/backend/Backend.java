// Stand-in backend for the app's server (http://api.tradeapp.example/): an in-memory replacement that tests start on 127.0.0.1:80.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server as one in-memory store. Records are rows (String maps) in named tables:
 * member, product, category, mark, follow, comment, note, report, charge, talk, talk_message,
 * message, notice, banner, poster. Every id comes from one counter, so all ids are distinct.
 */
public final class Backend
{
    public static final String HOST = "http://api.tradeapp.example";

    private static final String SERVER_KEY = "backend.server";

    private static Backend instance;

    private HttpServer server;

    final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    /** token → member id */
    final Map<String, String> tokens = new HashMap<>();

    /** "/uploads/…" → file bytes */
    final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private int nextId = 100;

    /** False once the operator has taken the standard categories down: get_rec_cate then lists none. */
    boolean standardCategories = true;

    private Backend()
    {
    }

    /**
     * Starts the server once per JVM; later calls return the running one. The socket is kept in the
     * system properties, so a copy of this class in another class loader (Robolectric's sandbox,
     * a plain JUnit test) takes the same socket over instead of binding port 80 again.
     */
    public static synchronized Backend start() throws IOException
    {
        if (instance == null)
        {
            instance = new Backend();
        }
        HttpServer s = (HttpServer) System.getProperties().get(SERVER_KEY);
        if (instance.server == null || instance.server != s)
        {
            if (s == null)
            {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                s.start();
                System.getProperties().put(SERVER_KEY, s);
            }
            else
            {
                s.removeContext("/");
            }
            s.createContext("/", instance::handle);
            instance.server = s;
        }
        return instance;
    }

    public synchronized void stop()
    {
        if (server != null && server == System.getProperties().get(SERVER_KEY))
        {
            server.stop(0);
            System.getProperties().remove(SERVER_KEY);
        }
        server = null;
    }

    /** Forgets every member, product, upload and request. */
    public synchronized void reset()
    {
        tables.clear();
        tokens.clear();
        files.clear();
        lastParams.clear();
        standardCategories = true;
    }

    // ---- operator content (only tests add it) ----

    public synchronized String addBanner(String picUrl, String redUrl)
    {
        return insert("banner", "pic_url", picUrl, "red_url", redUrl).get("id");
    }

    public synchronized void addCoverPoster(String url)
    {
        insert("poster", "url", url);
    }

    public synchronized String addSystemNotice(String title, String content)
    {
        return insert("notice", "title", title, "message", content).get("id");
    }

    /** Gives a product the address and icon of the site that it comes from. */
    public synchronized void setProductSource(String productId, String url, String iconUrl)
    {
        Map<String, String> pr = first("product", "id", productId);
        pr.put("source", url);
        pr.put("source_icon", iconUrl);
    }

    public synchronized void removeStandardCategories()
    {
        standardCategories = false;
    }

    /** Gives a product the verified value and the days left that the feed's day label shows. */
    public synchronized void setProductTimeLeft(String productId, int verified, String days)
    {
        Map<String, String> pr = first("product", "id", productId);
        pr.put("verified", "" + verified);
        pr.put("days_left", days);
    }

    /** Marks the company of the member with this account as a paying customer. */
    public synchronized void markCompanyPaid(String account)
    {
        Map<String, String> m = first("member", "account", account);
        if (m != null)
        {
            m.put("paid", "1");
        }
    }

    // ---- readers for tests ----

    /** A copy of the first row of table whose key equals value, or null. */
    public synchronized Map<String, String> find(String table, String key, String value)
    {
        Map<String, String> r = first(table, key, value);
        return r == null ? null : new LinkedHashMap<>(r);
    }

    /** Copies of all rows of a table, oldest first. */
    public synchronized List<Map<String, String>> rows(String table)
    {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : all(table))
        {
            l.add(new LinkedHashMap<>(r));
        }
        return l;
    }

    /** Parameters of the last request to a path such as "api/product/product_add", or null. */
    public synchronized Map<String, String> lastParams(String path)
    {
        return lastParams.get(path);
    }

    // ---- store ----

    List<Map<String, String>> all(String table)
    {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Map<String, String> first(String table, String key, String value)
    {
        for (Map<String, String> r : all(table))
        {
            if (value != null && value.equals(r.get(key)))
            {
                return r;
            }
        }
        return null;
    }

    List<Map<String, String>> where(String table, String... kv)
    {
        List<Map<String, String>> l = new ArrayList<>();
        outer:
        for (Map<String, String> r : all(table))
        {
            for (int i = 0; i < kv.length; i += 2)
            {
                if (!(kv[i + 1] == null ? "" : kv[i + 1]).equals(r.get(kv[i])))
                {
                    continue outer;
                }
            }
            l.add(r);
        }
        return l;
    }

    Map<String, String> insert(String table, String... kv)
    {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", newId());
        r.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        for (int i = 0; i < kv.length; i += 2)
        {
            r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        all(table).add(r);
        return r;
    }

    String newId()
    {
        return String.valueOf(nextId++);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException
    {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try
        {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this)
            {
                if (files.containsKey(path))
                {
                    out = files.get(path);
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                }
                else
                {
                    Map<String, String> p = new LinkedHashMap<>();
                    form(ex.getRequestURI().getRawQuery(), p);
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.startsWith("multipart/form-data"))
                    {
                        multipart(body, ct, p);
                    }
                    else
                    {
                        form(new String(body, StandardCharsets.UTF_8), p);
                    }
                    String key = path.startsWith("/") ? path.substring(1) : path;
                    lastParams.put(key, p);
                    out = Endpoints.reply(this, key, p).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p)
    {
        if (s == null || s.isEmpty())
        {
            return;
        }
        for (String pair : s.split("&"))
        {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, file parts are stored and become their URL. */
    private void multipart(byte[] body, String contentType, Map<String, String> p)
    {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0)
        {
            boundary = boundary.substring(0, semi);
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0)
        {
            int start = pos + delim.length();
            if (s.startsWith("--", start))
            {
                break;
            }
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0)
            {
                break;
            }
            String head = s.substring(start, headEnd);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] data = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && fileName != null)
            {
                if (data.length > 0)
                {
                    int dot = fileName.lastIndexOf('.');
                    String path = "/uploads/" + newId() + (dot >= 0 ? fileName.substring(dot) : ".jpg");
                    files.put(path, data);
                    p.put(name, HOST + path);
                }
            }
            else if (name != null)
            {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key)
    {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0)
        {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0)
        {
            return null;
        }
        int from = i + key.length() + 3;
        return new String(head.substring(from, head.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Pixel size "w,h" of an uploaded picture, "0,0" when it is not one. */
    String size(String url)
    {
        byte[] b = url == null ? null : files.get(url.replace(HOST, ""));
        try
        {
            java.awt.image.BufferedImage img = b == null ? null : javax.imageio.ImageIO.read(new ByteArrayInputStream(b));
            return img == null ? "0,0" : img.getWidth() + "," + img.getHeight();
        }
        catch (IOException e)
        {
            return "0,0";
        }
    }
}
