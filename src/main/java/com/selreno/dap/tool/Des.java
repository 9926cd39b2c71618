/*
 * Encrypts a string's UTF-8 bytes under the class's fixed eight-byte DES key. It returns Base64
 * text, and with no IV the same input always gives the same output.
 */
package com.selreno.dap.tool;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    private static final byte[] KEY = "selreno8".getBytes();

    public static String encode(String str)
            throws Exception {
        // DES/ECB/PKCS5Padding加密，密文以Base64字符串返回
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(str.getBytes("UTF-8")));
    }

}
