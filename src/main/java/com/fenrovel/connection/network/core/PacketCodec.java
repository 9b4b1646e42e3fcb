/*
 * Encodes outgoing java_server bodies and unpacks their replies with ZlibCompressor, returning
 * null instead of throwing on any failure.
 */
package com.fenrovel.connection.network.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.util.ByteStrings;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ZlibCompressor;

public class PacketCodec {

	private static Logger log = LoggerFactory.getLogger(PacketCodec.class);

	public static byte[] decodeString(String xmlData){
		byte[] content = null;
		try {
			ZlibCompressor compressor = new ZlibCompressor((byte) 0);

			content = compressor.decodeBytes(ByteStrings.toUtf8Bytes(xmlData));

		} catch (Exception e) {
			log.error("", e);
		}
		return content;
	}

	/**
	 * Expects a 4-byte big-endian length followed by compressed data; the inflated bytes are
	 * returned only if their count equals that length, e.g. a prefix of 16 needs exactly 16
	 * inflated bytes, and otherwise null, as also for input shorter than four bytes.
	 */
	public static byte[] unzip(byte[] content){
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(content);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int length = byteBuffer.getInt();

			if (length > 0) {
				log.verbose("unzip length:{}", length);
				ZlibCompressor compressor = new ZlibCompressor((byte) 0);
				byte[] decompressed = compressor.inflateBuffer(byteBuffer);

				if (length == decompressed.length) {
					out.write(decompressed);
					return out.toByteArray();
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}
}
