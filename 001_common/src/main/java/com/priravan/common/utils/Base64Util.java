package com.priravan.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class Base64Util {

	public static String encode(byte[] data){
		return Base64.getMimeEncoder().encodeToString(data);
	}

	public static String encode(String str){
		// Uses the platform default charset, so output differs between machines with different
		// defaults.
		return encode(str.getBytes());
	}

	/**
	 * Reads the stream to its end. Returns null on IOException.
	 */
	public static String encode(InputStream is){
		String result = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readLength;
			while ((readLength = is.read(buffer)) != -1) {
				bos.write(buffer, 0, readLength);
			}
			result = encode(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * decode the string,to byte[]
	 * @param data
	 * @return
	 */
	public static byte[] decodeToByteArray(String data) {
		// Returns null if decoding fails, and so do the two decode wrappers below.
		byte[] result = null;
		try {
			result = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static InputStream decodeToInputStream(String data) {
		byte[] bytes = decodeToByteArray(data);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}
	
	public static String decodeToString(String data) {
		byte[] bytes = decodeToByteArray(data);
		return bytes == null ? null : new String(bytes);
	}

}
