package com.welvetra.safedog.common.util;

import com.base.commons.cryptography.DESCoder;
import com.base.commons.cryptography.Hex;

/**
 * @Description: 加密/解密
 */
public class SDCrypto
{
    private static SDCrypto ourInstance = new SDCrypto();

    public static SDCrypto getInstance() {
        return ourInstance;
    }

    private SDCrypto() {

    }

    private final static String KEY = "YOUR_DES_KEY";

    /**
     * Text goes to bytes with the platform default charset, through DESCoder with KEY's bytes, and
     * then to a hex string; decrypt runs the same path in reverse.
     */
    public String encrypt(String source) {
        // Any exception, including a null source or malformed hex given to decrypt, is only
        // printed, and the empty string is returned. An empty result can therefore mean either
        // empty output or a failure.
        String result = "";

        try {
            byte[] enBytes = DESCoder.encrypt(source.getBytes(), KEY.getBytes());
            result = Hex.encodeHexStr(enBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String decrypt(String source) {
        String result = "";

        try {
            byte[] deBytes = DESCoder.decrypt(Hex.decodeHex(source.toCharArray()), KEY.getBytes());
            result = new String(deBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
