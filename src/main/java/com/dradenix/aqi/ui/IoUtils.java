/*
 * Stream and string helpers. readString and readText collect a whole stream into one string,
 * either without newlines or with each line ended by CRLF, and readLines returns the lines as a
 * list. md5Hex gives a lowercase hex MD5 digest and toHex an uppercase hex dump of a string's
 * bytes. Decoding uses the platform default charset, and only readText closes its stream.
 */
package com.dradenix.aqi.ui;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * <p>IO工具</p>
 */
public final class IoUtils {

    /**
     * <p>从{@link InputStream}中读取{@link String}并去掉换行</p>
     * @param inputStream 输入流
     * @return {@link String}
     * @throws IOException 读写异常
     */
    public static String readString(InputStream inputStream) throws IOException {
        
        // Bytes are gathered first and decoded once at the end, so multi-byte characters split
        // across reads stay whole. Only '\n' is removed afterwards, so "a\r\nb" becomes "a\rb".
        final ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // An available() of 0 does not mean the stream is empty; this branch reads 1 KB chunks
        // until read returns -1.
        if (inputStream.available() == 0) {
            final byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, count);
            }
        } else {
            // Otherwise read in buffers of the announced size, also until the end of the stream:
            // available() may count only what has arrived so far.
            final byte[] tmp = new byte[inputStream.available()];
            int count = 0;
            while ((count = inputStream.read(tmp)) != -1) {
                arrayOutputStream.write(tmp, 0, count);
            }
        }
        
        // 去除换行
        return new String(arrayOutputStream.toByteArray()).replaceAll("\n", "");
    }

    /**
     * <p>
     * 将字符串按照MD5规则Hash为16进制
     * </p>
     * 
     * @param str
     *            要转化的字符串
     * @return {@link String}
     */
    public static String md5Hex(String str) {

        // Stays empty if the MD5 algorithm is unavailable, and that empty string is what the
        // caller gets back.
        String md5Str = "";
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final char[] charArray = str.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                // Each char is cut to its low 8 bits, so only characters up to U+00FF map
                // one-to-one; for example, '中' (U+4E2D) becomes byte 0x2D.
                byteArray[i] = (byte) charArray[i];
            }
            byte[] md5Bytes = messageDigest.digest(byteArray);
            final StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns a negative byte such as -1 into 255 ("ff"). Values below 16 get a
                // leading "0", so each byte takes two digits and the result has 32 characters.
                final int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            md5Str = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return md5Str;
    }
    
    /**
     * <p>16进制编码</p>
     * @param str 需要编码的字符串
     * @return 已经编码后的字符串
     */
    public static String toHex(String str) {  
        final char[] hexadecimalCharacterArray = "0123456789ABCDEF".toCharArray();  
        final StringBuilder hex = new StringBuilder("");  
        // getBytes uses the default charset; for example, "A" (0x41) becomes "41", with the high
        // nibble first.
        final byte[] byteArray = str.getBytes();  
        for (int j = 0; j < byteArray.length; j++) {  
            // The mask is applied before the shift, so a negative byte still yields an index from
            // 0 to 15; for example, 0xF3 gives 15, which is 'F'.
            hex.append(hexadecimalCharacterArray[(byteArray[j] & 0xf0) >> 4]);  
            hex.append(hexadecimalCharacterArray[byteArray[j] & 0x0f]);  
        }
        return hex.toString();  
    } 
    
    /**
     * <p>通过Lines读取{@link InputStream} </p>
     * @param inputStream 输入流
     * @return 返回字符的List
     */
	public static ArrayList<String> readLines(InputStream inputStream) throws IOException {
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        ArrayList<String> list = new ArrayList<String>();
        // readLine strips "\n", "\r" or "\r\n" and returns null at the end of the stream; the
        // stream is left open.
        while ((line = bufferedReader.readLine()) != null) {
            list.add(line);
        }
        
        return list;
    }
	
	public static String readText(InputStream resourceAsStream) {
		BufferedReader br = new BufferedReader(new InputStreamReader(resourceAsStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while((line = br.readLine()) != null){
				// Every line, the last one included, gets "\r\n" appended, whatever terminator it
				// had.
				sb.append(line + "\r\n");
			}
		} catch (IOException e) {
			// After a read error, the text collected so far is still returned.
			e.printStackTrace();
		} finally {
			try {
				// Runs on failure too, so the stream is closed in every case.
				resourceAsStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
