// Stand-in for the hyn-restful server, which cannot be had here; run by the JDK alone:
//   java stubs/HynServer.java <port> <account>=<password> ...
// It hosts no real services: an accepted call is answered with the id and param it received.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HynServer {

    static final Map<String, String> passwords = new HashMap<>();
    static final Set<String> times = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            passwords.put(kv[0], kv[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/hyn-restful/service/GetCurrentTime/gct", ex -> {
            String time = String.valueOf(System.currentTimeMillis());
            times.add(time);
            reply(ex, 200, time);
        });
        server.createContext("/hyn-restful/service/CommonService/commonMethod", ex -> {
            String query = "POST".equals(ex.getRequestMethod())
                    ? new String(ex.getRequestBody().readAllBytes(), "UTF-8") : ex.getRequestURI().getRawQuery();
            Map<String, String> p = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            if (!signed(p.get("account"), p.get("token"))) {
                reply(ex, 401, "{\"error\":\"bad account or token\"}");
                return;
            }
            reply(ex, 200, "{\"stand-in\":\"no real services\",\"id\":\"" + p.get("id")
                    + "\",\"param\":" + p.get("param") + "}");
        });
        server.start();
        System.out.println("hyn-restful stand-in on 127.0.0.1:" + args[0]);
    }

    static boolean signed(String account, String token) {
        String password = passwords.get(account);
        if (password == null || token == null) {
            return false;
        }
        for (String time : times) {
            if (token.equals(md5(account + md5(password) + time))) {
                return true;
            }
        }
        return false;
    }

    // as DSCTools.getMD5 writes it: 32 uppercase hex digits
    static String md5(String str) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(str.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

}
