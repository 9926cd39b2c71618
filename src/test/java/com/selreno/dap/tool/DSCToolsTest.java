/*
 * Checks that DSCTools.getMD5 gives known digests as 32 uppercase hex digits and returns null for
 * null. Also checks that Des.encode matches an openssl reference ciphertext.
 */
package com.selreno.dap.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DSCToolsTest {

    @Test
    public void md5IsUppercaseHexAndNullStaysNull() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DSCTools.getMD5("abc"));
        assertEquals("0CC175B9C0F1B6A831C399E269772661", DSCTools.getMD5("a"));
        assertNull(DSCTools.getMD5(null));
    }

    @Test
    public void desEncodeMatchesOpenssl() throws Exception {
        // printf password | openssl enc -des-ecb -K 73656c72656e6f38 -base64
        assertEquals("MjqfG+QYISU6H8tQ1bqqBy==", Des.encode("password"));
    }

}
