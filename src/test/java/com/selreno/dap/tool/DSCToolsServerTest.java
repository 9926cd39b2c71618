/*
 * Starts stubs/HynServer.java as a separate JVM on a free loopback port, with the single account
 * test/secret. It then drives DSCTools' signing, GET and form POST against that server and checks
 * the id and param it echoes back. All tests share the one process.
 */
package com.selreno.dap.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

// runs DSCTools against the hyn-restful stand-in in stubs/
public class DSCToolsServerTest {

    static final String ip = "127.0.0.1";
    static String port;
    static Process server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 makes the OS pick a free port, and the socket closes at once so the child can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = String.valueOf(socket.getLocalPort());
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // Runs the server in the JDK's single-file source mode, with a path relative to the
        // working directory.
        server = new ProcessBuilder(java, "stubs/HynServer.java", port, "test=secret").inheritIO().start();
        // Tries to connect up to 301 times, 100 ms apart, and rethrows the last failure.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket(ip, Integer.parseInt(port))) {
                return;
            } catch (Exception e) {
                if (i == 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopStandIn() {
        server.destroy();
    }

    static HashMap<String, String> params() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", "u1");
        // The password holds +, =, /, & and ?, so the echo matches only if each survives URL
        // encoding.
        map.put("new_pwd", "a+b=/&?");
        return map;
    }

    @Test
    public void signedGetReturnsParams() throws Exception {
        String url = DSCTools.generateUrl(ip, port, "id1", params(), "test", "secret");
        JSONObject result = JSON.parseObject(DSCTools.httpGet(url));
        assertEquals("id1", result.getString("id"));
        assertEquals(params(), result.getJSONObject("param"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String url = DSCTools.generateUrl(ip, port, "id1", params(), "test", "wrong");
        try {
            DSCTools.httpGet(url);
            // AssertionError is not a RuntimeException, so it escapes the catch below.
            throw new AssertionError("accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("401"));
        }
    }

    @Test
    public void formPostWithTokenIsAccepted() throws Exception {
        LinkedHashMap<String, String> form = new LinkedHashMap<String, String>();
        form.put("id", "id2");
        form.put("param", JSON.toJSONString(params()));
        form.put("account", "test");
        // The server accepts a token built from any time it has handed out.
        form.put("token", DSCTools.getToken(ip, port, "test", "secret"));
        String url = "http://" + ip + ":" + port + "/hyn-restful/service/CommonService/commonMethod";
        JSONObject result = JSON.parseObject(DSCTools.httpPost(form, url));
        assertEquals(params(), result.getJSONObject("param"));
    }

}
