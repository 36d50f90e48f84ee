// Stand-in, for tests on this machine, for the servers the app names:
//  - the sign-in server: POST /client/user/register.do and /client/user/login.do, JSON {"username","password"}
//    in, JSON {"code","msg","issucc"} out ("0" is success); accounts are kept in memory;
//  - the SMS gateway: POST /multiopen/api/ldb/SendSms.aspx with timestamp, sign, username, password, mobile,
//    content (form-encoded, in the body and/or the query); it succeeds only when sign = MD5 hex of
//    (signing key + timestamp), and appends one line per accepted message to sms.log in the stand-in dir.
// Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (certificate server.p12 from the stand-in dir).
// Usage: java standin.StandInServer <standin dir> <signing key>
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final int MAX_HEAD = 16 * 1024;
    private static final int MAX_BODY = 64 * 1024;
    private static final Pattern JSON_FIELD =
            Pattern.compile("\"(username|password)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Path smsLog;
    private final String signKey;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private StandInServer(Path dir, String signKey) {
        this.smsLog = dir.resolve("sms.log");
        this.signKey = signKey;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java standin.StandInServer <standin dir> <signing key>");
            System.exit(2);
        }
        Path dir = Paths.get(args[0]);
        StandInServer s = new StandInServer(dir, args[1]);

        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Plain sockets: one request per connection, head and body bounded in size and time.
        s.listen(new ServerSocket(), 80);
        s.listen(ssl.getServerSocketFactory().createServerSocket(), 443);
        System.out.println("stand-in listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    private void listen(ServerSocket server, int port) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    System.err.println("accept on " + port + ": " + e);
                    try {
                        Thread.sleep(200); // no busy loop if accept keeps failing
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "accept-" + port);
        t.start();
    }

    /** One request per connection: head and body bounded in size and time, then the reply, then close. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r?\n");
            // METHOD SP target SP HTTP/x.y, where the target may itself hold spaces.
            int sp = lines[0].indexOf(' ');
            int end = lines[0].lastIndexOf(" HTTP/");
            if (sp < 0 || end <= sp) {
                reply(s, 400, "Bad Request", "bad request line");
                return;
            }
            String target = lines[0].substring(sp + 1, end);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            int length = 0;
            for (int i = 1; i < lines.length; i++) {
                String l = lines[i].toLowerCase(Locale.ROOT);
                if (l.startsWith("content-length:")) {
                    length = Integer.parseInt(l.substring(15).trim());
                }
            }
            if (length < 0 || length > MAX_BODY) {
                reply(s, 413, "Payload Too Large", "body too large");
                return;
            }
            byte[] raw = in.readNBytes(length);
            String body = new String(raw, StandardCharsets.UTF_8);
            String answer;
            switch (path) {
                case "/client/user/register.do": answer = register(body); break;
                case "/client/user/login.do": answer = login(body); break;
                case "/multiopen/api/ldb/SendSms.aspx": answer = sendSms(query, body); break;
                default:
                    reply(s, 404, "Not Found", "not found");
                    return;
            }
            reply(s, 200, "OK", answer);
        } catch (IOException | RuntimeException e) {
            System.err.println("request: " + e);
        }
    }

    /** The request line and headers (UTF-8), up to the blank line; null at end of stream or if too long. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while (buf.size() < MAX_HEAD && (c = in.read()) >= 0) {
            buf.write(c);
            last4 = (last4 << 8) | c;
            if (last4 == 0x0d0a0d0a || (last4 & 0xffff) == 0x0a0a) {
                return new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        }
        return null;
    }

    private static void reply(Socket s, int status, String reason, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String type = text.startsWith("{") ? "application/json" : "text/plain";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = s.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private String register(String body) {
        Map<String, String> f = jsonFields(body);
        String user = f.get("username"), pass = f.get("password");
        if (user == null || user.isEmpty() || pass == null || pass.isEmpty()) {
            return json("1", "用户名或密码不能为空", false);
        }
        if (accounts.putIfAbsent(user, pass) != null) {
            return json("1", "该账号已注册", false);
        }
        return json("0", "注册成功", true);
    }

    private String login(String body) {
        Map<String, String> f = jsonFields(body);
        String user = f.get("username"), pass = f.get("password");
        if (user == null || pass == null || !pass.equals(accounts.get(user))) {
            return json("1", "账号或密码错误", false);
        }
        return json("0", "登录成功", true);
    }

    private String sendSms(String query, String body) throws IOException {
        // The app sends the same form-encoded string as query and body.
        Map<String, String> p = formFields(body.isEmpty() ? query : body);
        String ts = p.get("timestamp"), sign = p.get("sign");
        if (ts == null || sign == null || !sign.equalsIgnoreCase(md5Hex(signKey + ts))) {
            return json("1", "签名错误", false);
        }
        String mobile = p.getOrDefault("mobile", ""), content = p.getOrDefault("content", "");
        if (mobile.isEmpty()) {
            return json("1", "手机号不能为空", false);
        }
        String line = oneLine(mobile) + "\t" + oneLine(content) + "\t" + oneLine(p.getOrDefault("username", "")) + "\n";
        synchronized (this) {
            Files.write(smsLog, line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return json("0", "发送成功", true);
    }

    /** username and password string fields of a flat JSON object. */
    private static Map<String, String> jsonFields(String body) {
        Map<String, String> m = new HashMap<>();
        Matcher mt = JSON_FIELD.matcher(body);
        while (mt.find()) {
            m.putIfAbsent(mt.group(1), unescapeJson(mt.group(2)));
        }
        return m;
    }

    private static String unescapeJson(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: b.append(e);
            }
        }
        return b.toString();
    }

    /** key=value pairs split on '&', each value URL-decoded as UTF-8. */
    private static Map<String, String> formFields(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String oneLine(String s) {
        return s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String code, String msg, boolean ok) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"issucc\":" + ok + "}";
    }
}
