// Stands in for the app's remote server: the shared painting challenges over HTTP (port 51709) and
// the settings screen's feedback socket (port 51708), both on 127.0.0.1 only, state kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PaintServer {
    public static final int HTTP_PORT = 51709, FEEDBACK_PORT = 51708;

    static class Shot {
        final int picnum; final String title; final int[] cells;
        Shot(int picnum, String title, int[] cells) { this.picnum = picnum; this.title = title; this.cells = cells; }
    }

    static class Challenge {
        int number, size, width, height, cd, cols, dots;
        long lastTime;
        boolean active;
        String title, notice, video;
        int[] cells, example;
        boolean[] sealed;
        final Map<String, Long> lastPaint = new HashMap<>();
        final List<Shot> shots = new ArrayList<>();

        int cell(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("outside");
            return y / size * cols + x / size;
        }

        byte[] png(int[] cells) throws IOException {
            return PaintServer.png(width, height, (x, y) -> cells[cell(x, y)]);
        }
    }

    private final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private HttpServer http;
    private ServerSocket feedbackSocket;

    public static PaintServer start(String dataFile) throws IOException {
        PaintServer s = new PaintServer();
        s.load(dataFile);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        s.feedbackSocket = new ServerSocket(FEEDBACK_PORT, 50, lo);
        Thread t = new Thread(s::feedbackLoop, "standin-feedback");
        t.setDaemon(true);
        t.start();
        s.http = HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        try { feedbackSocket.close(); } catch (IOException e) { }
    }

    /** The non-empty feedback messages received so far, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/standin/challenges.txt";
        start(file);
        System.out.println("PaintServer (" + file + "): HTTP on 127.0.0.1:" + HTTP_PORT + ", feedback on 127.0.0.1:" + FEEDBACK_PORT);
    }

    // Line format: see the comment at the top of challenges.txt.
    private void load(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Challenge c = new Challenge();
            c.number = Integer.parseInt(f[0].trim());
            c.active = f[1].trim().equals("1");
            c.title = f[2];
            c.notice = f[3];
            c.size = Integer.parseInt(f[4].trim());
            c.width = Integer.parseInt(f[5].trim());
            c.height = Integer.parseInt(f[6].trim());
            c.cd = Integer.parseInt(f[7].trim());
            c.cols = (c.width + c.size - 1) / c.size;
            int n = c.cols * ((c.height + c.size - 1) / c.size);
            c.cells = new int[n];
            Arrays.fill(c.cells, -1);
            c.sealed = new boolean[n];
            for (String r : f[8].split(";")) {
                if (r.trim().isEmpty()) continue;
                String[] v = r.split(",");
                int x0 = Integer.parseInt(v[0].trim()), y0 = Integer.parseInt(v[1].trim());
                for (int y = y0; y < y0 + Integer.parseInt(v[3].trim()); y++)
                    for (int x = x0; x < x0 + Integer.parseInt(v[2].trim()); x++) c.sealed[y * c.cols + x] = true;
            }
            String[] bands = f[9].split(",");
            c.example = new int[bands.length];
            for (int i = 0; i < bands.length; i++) c.example[i] = 0xff000000 | Integer.parseInt(bands[i].trim(), 16);
            c.video = f[10].trim();
            challenges.put(c.number, c);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            body = answer(path, query(ex.getRequestURI().getRawQuery()));
            if (body == null) { status = 404; body = new byte[0]; }
        } catch (RuntimeException e) {
            status = 400;
            body = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("/pic/") ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** The answer for a path, or null for an unknown path or challenge. */
    private synchronized byte[] answer(String path, Map<String, String> q) throws IOException {
        if (path.equals("/list/multicolor/data")) {
            StringBuilder s = new StringBuilder();
            for (Challenge c : challenges.values()) s.append(s.length() == 0 ? "" : ",").append("{\"number\":").append(c.number).append('}');
            return json("\"data\":[" + s + "]");
        }
        Challenge c = challenges.get(Integer.valueOf(q.containsKey("number") ? q.get("number") : q.get("picnum")));
        if (c == null) return null;
        switch (path) {
            case "/data/multicolor":
                int painted = 0;
                for (int v : c.cells) if (v != -1) painted++;
                return json("\"return_code\":0,\"title\":" + str(c.title) + ",\"notice\":" + str(c.notice) + ",\"cd\":" + c.cd
                        + ",\"width\":" + c.width + ",\"height\":" + c.height + ",\"size\":" + c.size + ",\"people\":" + c.lastPaint.size()
                        + ",\"ratio\":" + painted * 100 / c.cells.length + ",\"dots\":" + c.dots + ",\"time\":" + c.lastTime / 1000
                        + ",\"picnum\":" + c.number + ",\"active\":" + c.active);
            case "/pic/multicolor":
                return c.png(c.cells);
            case "/upload/multicolor":
                return upload(c, Integer.parseInt(q.get("pos_x")), Integer.parseInt(q.get("pos_y")), Integer.parseInt(q.get("color")), q.get("uid"));
            case "/list/multicolor/history":
                StringBuilder titles = new StringBuilder(), nums = new StringBuilder();
                for (int i = c.shots.size() - 1; i >= 0; i--) {
                    String sep = titles.length() == 0 ? "" : ",";
                    titles.append(sep).append(str(c.shots.get(i).title));
                    nums.append(sep).append(str("" + c.shots.get(i).picnum));
                }
                return json("\"return_code\":0,\"title\":[" + titles + "],\"picnum\":[" + nums + "]");
            case "/pic/multicolor/history":
                for (Shot s : c.shots) if (s.picnum == Integer.parseInt(q.get("picnum"))) return c.png(s.cells);
                return null;
            case "/pic/multicolor/example":
                return png(c.width, c.height, (x, y) -> c.example[y * c.example.length / c.height]);
            case "/pic/multicolor/lock":
                return png(c.width, c.height, (x, y) -> c.sealed[c.cell(x, y)] ? 0x80ff3030 : 0);
            case "/data/multicolor/video":
                return json("\"return_code\":0,\"url\":" + str(c.video) + ",\"updatetime\":\"\"");
            default:
                return null;
        }
    }

    // 66 painted, 4 this uid's cool-down still runs, 5 sealed cell, 0 the challenge is not active.
    private byte[] upload(Challenge c, int x, int y, int color, String uid) {
        int cell = c.cell(x, y), code;
        long now = System.currentTimeMillis();
        Long last = c.lastPaint.get(uid);
        if (!c.active) code = 0;
        else if (last != null && now - last < c.cd * 1000L) code = 4;
        else if (c.sealed[cell]) code = 5;
        else {
            c.cells[cell] = color;
            c.lastPaint.put(uid, last = now);
            c.lastTime = now;
            c.dots++;
            c.shots.add(new Shot(c.dots, "第" + c.dots + "笔 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), c.cells.clone()));
            if (c.shots.size() > 20) c.shots.remove(0);
            code = 66;
        }
        return json("\"return_code\":" + code + ",\"people\":" + c.lastPaint.size() + ",\"lasttime\":" + (last == null ? 0 : last)
                + ",\"cd\":" + c.cd + ",\"finish\":" + c.active);
    }

    private static byte[] json(String fields) {
        return ("{\"status\":\"ok\"," + fields + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** An RGBA 8-bit PNG (filter 0) of w x h pixels; px gives each pixel's ARGB colour. */
    static byte[] png(int w, int h, IntBinaryOperator px) throws IOException {
        byte[] raw = new byte[(w * 4 + 1) * h];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int c = px.applyAsInt(x, y);
                raw[i++] = (byte) (c >> 16); raw[i++] = (byte) (c >> 8); raw[i++] = (byte) c; raw[i++] = (byte) (c >>> 24);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // Reads App.sendHandshake's fields in order, then type, user id and message; answers 1 when the
    // message is recorded, 0 when it is empty.
    private void feedbackLoop() {
        while (!feedbackSocket.isClosed()) {
            try (Socket s = feedbackSocket.accept()) {
                s.setSoTimeout(15000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                in.readUTF(); in.readUTF();                      // brand, model
                for (int i = 0; i < 4; i++) in.readInt();        // packed version, three zeros
                in.readUTF(); in.readInt();                      // remark, mode
                in.readInt(); in.readUTF();                      // type, user id
                String message = in.readUTF();
                boolean ok = !message.isEmpty();
                if (ok) synchronized (this) { feedback.add(message); }
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(ok ? 1 : 0);
                out.flush();
            } catch (IOException e) {
                // a closed server socket ends the loop; a broken client connection is dropped
            }
        }
    }
}
