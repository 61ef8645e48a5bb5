/*
 * Copies a stream to the end in 8 KB chunks and flushes the output, leaving both streams open.
 */
package com.mm.social.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilStream {

	/**
	 * 把输入流全部写到输出流并 flush；两个流都由调用者关闭。
	 */
	public static void saveStreamToFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at end of stream; a short read writes just its len bytes.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}
}
