/*
 * Encodes a string as lowercase hex of its bytes in the platform default charset, two characters
 * per byte, through one lazily created shared instance; for example, "A" is byte 0x41 and becomes
 * "41".
 */
package com.obvavex.utils;

public class HexEncoder {
    private static HexEncoder instance = null;

    private HexEncoder() {}

    public static HexEncoder getInstance() {
        if (instance == null) {
            instance = new HexEncoder();
        }
        return instance;
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private String toHex( byte[] bytes )
    {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            // Masking with 0xFF turns negative bytes into 0 to 255, so both table lookups stay in
            // range.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }


    public String encode(String data){
            return toHex(data.getBytes());
        }
}
