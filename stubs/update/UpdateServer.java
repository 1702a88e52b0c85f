/*
 * Stand-in for the app's update server (util/UpdateManager): serves the newest version from
 * /update/update.json and a generated placeholder package file, over HTTP on 127.0.0.1.
 *   GET /version       -> {"versionCode":..,"versionName":..,"notes":..,"apkUrl":"apk/<file>"}
 *   GET /apk/<file>    -> the package bytes
 * Run: java update.UpdateServer [port]   (default 8090)
 */
package update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private final HttpServer server;
    /** The version on offer; tests may change it (e.g. versionCode) while the server runs. */
    private final JSONObject info;

    private UpdateServer(int port) throws IOException {
        try (InputStream in = UpdateServer.class.getResourceAsStream("/update/update.json")) {
            info = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port (0 = a free port). */
    public static UpdateServer start(int port) throws IOException {
        return new UpdateServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public JSONObject info() {
        return info;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = info.getString("file");
        byte[] body;
        String type;
        if (path.equals("/version")) {
            JSONObject ver = new JSONObject();
            ver.put("versionCode", info.getIntValue("versionCode"));
            ver.put("versionName", info.getString("versionName"));
            ver.put("notes", info.getString("notes"));
            ver.put("apkUrl", "apk/" + file);
            body = ver.toJSONString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/apk/" + file)) {
            body = packageBytes();
            type = "application/vnd.android.package-archive";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        System.out.println("update server: " + ex.getRequestMethod() + " " + path);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A placeholder package: a zip holding one text entry that names the version. */
    private byte[] packageBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((info.getString("versionName") + " (" + info.getIntValue("versionCode") + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("update server on http://127.0.0.1:" + s.port() + "/");
    }
}
