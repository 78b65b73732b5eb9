// Stands in for the app's backend server (http://api.example, http://api.sample-app.example):
// a JDK HTTP server on loopback that the app reaches as its HTTP proxy. It routes by path whatever
// the host (requests arrive in absolute form, "GET http://api.example/getHome HTTP/1.1") and answers
// with the app's {"code","msg","data"} envelope, computed from the request and StubState.
package com.quadarex.shuang.stub;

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
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final HttpServer server;
    private final StubState state;

    private StubServer(HttpServer server, StubState state) {
        this.server = server;
        this.state = state;
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with state freshly read from seed.json. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(
                    HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0),
                    new StubState(readSeed()));
            stub.server.createContext("/", stub::handle);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub backend cannot start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("stub backend on 127.0.0.1:" + stub.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port() + ")");
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path next to StubServer");
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- one request ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> files = new HashMap<>();   // part name -> file name
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, files);
            } else if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            StubState.Reply reply = route(ex.getRequestURI().getPath(), params, files,
                    ex.getRemoteAddress().getAddress().getHostAddress());
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            } else {
                JSONObject envelope = new JSONObject(true);
                envelope.put("code", reply.code);
                envelope.put("msg", StubState.message(reply.code));
                if (reply.type != null) envelope.put("type", reply.type);
                if (reply.data != null) envelope.put("data", reply.data);
                send(ex, 200, "application/json; charset=utf-8", envelope.toJSONString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "stub error: " + e);
        } finally {
            ex.close();
        }
    }

    private StubState.Reply route(String path, Map<String, String> p, Map<String, String> files, String ip) {
        if (path == null) return null;
        switch (path) {
            case "/appLogin": return state.login(p);
            case "/registerUnPhone": return state.registerUnPhone(p);
            case "/register": return state.register(p);
            case "/getPoInfo": return state.getPoInfo(p);
            case "/getHome": return state.getHome();
            case "/getCategoryList": return state.getCategoryList();
            case "/getGoodsList": return state.getGoodsList(p);
            case "/getGoodsDetail": return state.getGoodsDetail(p);
            case "/getShopDetail": return state.getShopDetail(p);
            case "/getGift": return state.getGift(p);
            case "/setTaobao": return state.setField(p, "taobao", "taobao");
            case "/setPinduoduo": return state.setField(p, "pinduoduo", "pinduoduo");
            case "/setJingdong": return state.setField(p, "jingdong", "jingdong");
            case "/bindAlipay": return state.bindAlipay(p);
            case "/createOrder": return state.createOrder(p, files, ip);
            case "/getCOrderList": return state.getCOrderList(p);
            case "/getCOrderList2": return state.getCOrderList(p, 3, 4);
            case "/getCOrderList3": return state.getCOrderList(p, 5, 7, 11);
            case "/editOrder": return state.editOrder(p, files);
            case "/postTriaReport": return state.postTriaReport(p, files);
            case "/setGetRewards": return state.setGetRewards(p);
            case "/getBalanceList": return state.getBalanceList(p);
            case "/withdrawal": return state.withdrawal(p);
            case "/resetPsw": return state.setField(p, "psw", "psw");
            case "/resetPhone": return state.resetPhone(p);
            default: return null;   // pictures and anything else: 404
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- parameters ----

    /** a=1&b=x%20y: decodes leniently ('+' is a space, a stray '%' stays), UTF-8. */
    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        StringBuilder text = new StringBuilder();
        ByteArrayOutputStream escaped = new ByteArrayOutputStream();   // %XX bytes not yet decoded
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                escaped.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
                continue;
            }
            text.append(new String(escaped.toByteArray(), StandardCharsets.UTF_8));
            escaped.reset();
            text.append(c == '+' ? ' ' : c);
        }
        return text.append(new String(escaped.toByteArray(), StandardCharsets.UTF_8)).toString();
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    /**
     * multipart/form-data: each part's Content-Disposition names it; a part with a filename is a
     * file (its name goes into files), any other part is a UTF-8 form field.
     */
    private static void parseMultipart(byte[] body, String contentType,
                                       Map<String, String> fields, Map<String, String> files) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return;
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return;   // closing
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersStart < 0) return;
            headersStart += 2;
            int contentStart = indexOf(body, headerEnd, headersStart - 2);
            if (contentStart < 0) return;
            String headers = new String(body, headersStart, Math.max(0, contentStart - headersStart), StandardCharsets.UTF_8);
            contentStart += headerEnd.length;
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) return;
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
            }
            if (disposition != null) {
                Matcher name = NAME.matcher(disposition);
                Matcher filename = FILENAME.matcher(disposition);
                if (name.find()) {
                    if (filename.find()) {
                        files.put(name.group(1), filename.group(1));
                    } else {
                        fields.put(name.group(1), new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = contentEnd + 2;   // at the next "--boundary"
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
