/*
 * Paired string compress and decompress, with failures surfacing as CompressorException.
 */
package com.mm.rmi.core.compressor;

public interface InvocationCompressor {

	String compress(String content) throws CompressorException;

	String decompress(String content) throws CompressorException;
}
