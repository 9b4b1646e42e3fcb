package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a layout in which two encrypted segments surround a plain middle part.
 */
public class SegmentCipher {
	private static Logger logger = LoggerFactory
			.getLogger(SegmentCipher.class);

	public static byte[] decryptSegments(byte[] source, String key,
			String segSignature) throws Exception {
		byte[] bSignature = ByteStrings.toUtf8Bytes(segSignature);
		if (bSignature.length != 0
				&& !AesUtil.startsWith(source, bSignature)) {
			// not match segement encode signature
			return source;
		}

		// signature + seg1offset + seg2offset + content + seg1bytes + seg2bytes
		ByteArrayInputStream bais = new ByteArrayInputStream(source);
		// Moves past the signature; an empty signature reads nothing.
		bais.read(bSignature);

		int seg1offset = readLittleEndianInt(bais);
		int seg2offset = readLittleEndianInt(bais);

		// The first 512 bytes are header, and offsets must ascend within the input.
		if (seg1offset < 512 || seg2offset < seg1offset
				|| seg2offset > source.length) {
			throw new Exception("segment offset error");
		}

		// The plain part runs from byte 512 to seg1offset. For example, seg1offset 1024 gives 512
		// bytes.
		byte[] content = new byte[seg1offset - 512];
		// skip the rest of the 512-byte header
		long skipSize = 512 - bSignature.length
				- 8;
		// With an 8-byte signature this skips 512 - 8 - 8 = 496 bytes.
		if (bais.skip(skipSize) != skipSize) {
			throw new Exception("skip error");
		}

		bais.read(content);

		byte[] part1 = new byte[seg2offset - seg1offset];
		byte[] part2 = new byte[source.length - seg2offset];
		bais.read(part1);
		bais.read(part2);

		// Segments carry no signature, only ciphertext followed by its IV.
		byte[] res1 = AesUtil.aesDecrypt(part1, key, "");
		byte[] res2 = AesUtil.aesDecrypt(part2, key, "");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reassembly order is segment two, plain part, segment one, so segment two becomes the
		// head of the output.
		baos.write(res2);
		baos.write(content);
		baos.write(res1);

		return baos.toByteArray();
	}
	

	/**
	 * read 4 bytes from the stream as a little endian int.
	 * <p/>
	 * <pre>
	 * bytes are like: 1 0 0 0
	 * big endian int is: 0x01000000;
	 * little endian int is: 0x00000001;
	 * </pre>
	 *
	 * @param inputStream stream to read the 4 bytes from
	 * @return the little endian int value
	 */
	private static int readLittleEndianInt(InputStream inputStream)
			throws IOException {
		int ch1 = inputStream.read();
		int ch2 = inputStream.read();
		int ch3 = inputStream.read();
		int ch4 = inputStream.read();
		// Each read returns 0..255. For example, bytes 00 02 00 00 give 512.
		return (ch1 + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}

}
