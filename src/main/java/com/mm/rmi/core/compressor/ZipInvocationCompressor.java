/*
 * Gzips strings and carries the binary result as Base64 text, and decompress reverses each step in
 * the opposite order. Both directions convert between text and bytes with the platform default
 * charset, so both ends need the same one.
 */
package com.mm.rmi.core.compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class ZipInvocationCompressor implements InvocationCompressor {

	@Override
	public String compress(String content) throws CompressorException {
		// Null or empty input comes back as is, without gzip or Base64.
		if (content == null || content.length() == 0) {
			return content;
		}
		ByteArrayOutputStream out = null;
		GZIPOutputStream gzip = null;
		try {
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(content.getBytes());
		} catch (IOException e) {
			throw new CompressorException(e);
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// Read only after finally has closed gzip, since closing writes the GZIP trailer that the
		// decoder needs.
		return new String(Base64.encodeBase64(out.toByteArray()));
	}

	@Override
	public String decompress(String content) throws CompressorException {
		// Only null is returned early; an empty string yields no bytes, reading the missing GZIP
		// header throws, and that surfaces as CompressorException.
		if (content == null) {
			return null;
		}
		ByteArrayOutputStream out = null;
		ByteArrayInputStream in = null;
		GZIPInputStream gzip = null;
		try {
			out = new ByteArrayOutputStream();
			in = new ByteArrayInputStream(Base64.decodeBase64(content.getBytes()));
			gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString();
		} catch (IOException e) {
			throw new CompressorException(e);
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
