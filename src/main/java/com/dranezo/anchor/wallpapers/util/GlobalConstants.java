/*
 * Shared settings: a debug flag, HTTP timeouts in milliseconds and a stream buffer size.
 */
package com.dranezo.anchor.wallpapers.util;

public class GlobalConstants {
	public static boolean DEBUG = false;
	public static int HTTP_CONNECT_TIMEOUT = 15000;
	public static int HTTP_READ_TIMEOUT = 15000;

	public static int IO_BUFFER_SIZE = 8 * 1024; // 8 kb
}
