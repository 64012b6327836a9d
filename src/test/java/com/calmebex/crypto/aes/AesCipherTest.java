package com.calmebex.crypto.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AesCipherTest {

    /** 加密结果是密文的 Base64，用同一密钥解密得回原文（含中文）。 */
    @Test
    public void encryptsAndDecryptsBack() {
        String secret = AesCipher.encrypt("订单 example2", "AES_KEY_16_BYTES");
        assertNotEquals("订单 example2", secret);
        assertEquals(24, secret.length());
        assertEquals("订单 example2", AesCipher.decrypt(secret, "AES_KEY_16_BYTES"));
    }
}
