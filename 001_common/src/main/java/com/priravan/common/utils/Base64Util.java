package com.priravan.common.utils;

import java.io.ByteArrayInputStream;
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
	 * Reads only what available() reports in one read call, so a stream that delivers in chunks
	 * may be cut short. Returns null on IOException.
	 */
	public static String encode(InputStream is){
		String result = null;
		try {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			result = encode(buffer);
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
		// Returns null if decoding fails, so the two decode wrappers below then throw
		// NullPointerException.
		byte[] result = null;
		try {
			result = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static InputStream decodeToInputStream(String data) {
		return new ByteArrayInputStream(decodeToByteArray(data));
	}
	
	public static String decodeToString(String data) {
		return new String(decodeToByteArray(data));
	}

}
