/*
 * Builds signed request URLs for a REST service and sends HTTP GET and POST calls through a JAX-RS
 * client. generateUrl calls getToken, which fetches the server's current time through getTime and
 * httpGet, then hashes the account, the password hash and that time. The parameter map is
 * serialized to JSON with fastjson and URL-encoded into the query string. httpGet and httpPost
 * each open and close their own client, so no state is shared between calls.
 */
package com.selreno.dap.tool;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class DSCTools {


    /**
     * Returns the digest as 32 uppercase hex characters, and null for null input. The bytes come
     * from the platform default charset. The %032X format keeps leading zeros, so a digest
     * starting with byte 0x0F gives "0F…" rather than "F…".
     */
    public static String getMD5(String str)
            throws Exception {
        if (str == null) {
            return null;
        }
        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 使用指定的字节数组更新摘要
            md.update(str.getBytes());

            // 完成哈希计算，用BigInteger将摘要字节数组转化成32位16进制字符串（保留前导0）
            BigInteger hash = new BigInteger(1, md.digest());

            return String.format("%032X", hash);

        } catch (Exception e) {
            // Any failure is replaced by this generic exception, and the original cause is not
            // attached.
            throw new Exception("MD5加密失败");
        }
    }


    public static String getTime(String ip,String port) {
        try {
            // Returns the response body unchanged. Any failure, including a non-200 status thrown
            // by httpGet, is printed and becomes null.
            return httpGet("http://"+ip+":"+port+"/hyn-restful/service/GetCurrentTime/gct");
        } catch (Exception e) {
            System.out.println("系统时间获取转换错误");
            e.printStackTrace();
            return null;
        }
    }

    public static String getToken(String ip,String port,String account,String password) {
        String token = null;
        try {

            String time = getTime(ip,port);
            // Without the server time no token can be built, so the caller gets null.
            if (time == null) {
                return null;
            }

            String pwMD5 = getMD5(password);

            // token = MD5(账号 + 密码MD5 + 系统时间)
            token = account + pwMD5 + time;

            // The token is a second MD5 over account + uppercase password hash + time string, so
            // it depends on the server clock at the moment of the call.
            return getMD5(token);
        } catch (Exception e) {
            System.out.println("输入url地址不符合要求");
            e.printStackTrace();
            return null;
        }
    }


    public static String generateUrl(String ip,String port,String id, HashMap<String, String> paramsMap,String account,String password) throws UnsupportedEncodingException, MalformedURLException {
        // A null token is not checked, so string concatenation would put the literal text "null"
        // in the token parameter.
        String tkMD5 = getToken(ip,port,account,password);
        String param = JSON.toJSONString(paramsMap);
        String urlParam = "";
        try {
            //明文参数URL编码
            urlParam = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure urlParam stays empty and param= is sent blank, though the JDK always
            // supports UTF-8.
            e.printStackTrace();
        }
        // Only the JSON parameter is URL-encoded. id, account and token are inserted as they are.
        String str ="http://"+ip+":"+port+"/hyn-restful/service/CommonService/commonMethod?id=" + id + "&param=" +urlParam+ "&account=" + account + "&token=" + tkMD5;
        System.out.println("生成url为：" + str);
        return str;
    }



    public static String httpGet(String url)
            throws UnsupportedEncodingException, MalformedURLException {
        System.out.println("Getting user via " + url);

        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(url);
        Response response = null;


        String res = null;
        try {
            response = target.request().get();
            // This unchecked exception still passes through the finally block, so the response and
            // client are closed first.
            if (response.getStatus() != 200) {
                throw new RuntimeException("Failed with HTTP error code : " + response.getStatus());
            }

            res = response.readEntity(String.class);
            System.out.println("Successfully got result: " + res);


        } finally {
            // The finally block releases the response and the per-call client on both success and
            // failure.
            if (response != null) {
                response.close();
            }
            client.close();
        }
        return res;
    }


    public static String httpPost(LinkedHashMap<String, String> formDataParam ,String url){
        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(url);
        Form form = new Form();
        // A null map sends an empty form.
        if (null != formDataParam) {
            for (Map.Entry<String, String> kv : formDataParam.entrySet()) {
                form.param(kv.getKey(), kv.getValue());
            }
        }
        Response response = null;
        try {
            response =target.request().post(
                Entity.entity(
                        form, MediaType.APPLICATION_FORM_URLENCODED_TYPE));
            // A non-200 status throws after the request; the finally block below still closes
            // everything.
            if (response.getStatus() != 200) {
                throw new RuntimeException("Failed with HTTP error code : " + response.getStatus());
            }

            return response.readEntity(String.class);


        } finally {
            if (response != null) {
                response.close();
            }
            client.close();
        }

    }

    public static void main(String[] args) throws Exception {

        //get请求demo

        String account = "test";
        String password = "<password>";

        // Defaults can be overridden with -Dip and -Dport system properties.
        String ip = System.getProperty("ip", "192.168.8.38");
        String port=System.getProperty("port", "8889");

        String id = "c7d1350996a64841852a1d8a0d5755e4";

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("uid","uid");
        map.put("new_pwd", Des.encode("password"));
        map.put("old_pwd", Des.encode("password"));

        String url = generateUrl(ip,port,id,map,account,password);
        System.out.println(url);
        String result=httpGet(url);
        System.out.println(result);

    }

}
