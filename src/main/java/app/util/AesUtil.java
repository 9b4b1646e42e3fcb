/*
 * Decrypts AES/CBC/PKCS5 data laid out as an optional signature prefix, the ciphertext, then a
 * 16-byte IV trailer. The data can be a byte array in memory or a file streamed into another file.
 * Both paths use the MD5 digest of the key string's UTF-8 bytes as a 16-byte AES-128 key. The
 * signature is checked with startsWith before anything else. An empty signature skips the check; a
 * mismatch returns the input unchanged from aesDecrypt, or false from decryptFile.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {

	/**
	 * decrypt AES bytes
	 *
	 * @param source              encrypted bytes
	 * @return decrypted bytes
	 * input encrypted bytes like: signature + encrypt_bytes + iv (16 bytes)
	 * output is: decrypted bytes
	 * @throws Exception
	 */
	public static byte[] aesDecrypt(byte[] source, String originKey,
			String signature) throws Exception {

		byte[] bSignature = ByteStrings.toUtf8Bytes(signature);
		// An empty signature disables the check, which is how SegmentCipher decrypts its unsigned
		// inner segments; on a mismatch the same array comes back untouched.
		if (bSignature.length != 0 && !startsWith(source, bSignature)) {
			return source;
		}

		MessageDigest digester = MessageDigest.getInstance("md5");
		digester.update(ByteStrings.toUtf8Bytes(originKey));
		// MD5 always yields 16 bytes, so the SecretKeySpec below is an AES-128 key whatever the
		// key string's length.
		byte[] key = digester.digest();

		byte[] iv = new byte[16];
		// Precondition: source holds at least the signature plus 16 bytes, otherwise the copy or
		// the array size below throws.
		System.arraycopy(source, source.length - iv.length, iv, 0, iv.length);

		// Example: an 8-byte signature in a 56-byte source leaves 56 - 8 - 16 = 32 ciphertext
		// bytes, two AES blocks.
		byte[] enSource = new byte[source.length - bSignature.length - iv.length];
		System.arraycopy(source, bSignature.length, enSource, 0, enSource.length);

		SecretKeySpec mSec = new SecretKeySpec(key, "AES");

		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

		Cipher mAesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		mAesCipher.init(Cipher.DECRYPT_MODE, mSec, ivParameterSpec);
		// doFinal strips the PKCS5 padding; a wrong key or damaged data normally ends in a padding
		// exception thrown to the caller.
		source = mAesCipher.doFinal(enSource);

		return source;
	}

	/**
	 * decrypt file and output file
	 *
	 * @return false if the signature does not match, true otherwise
	 * @throws Exception
	 */
	public static boolean decryptFile(String fromFileName, String toFileName,
			String key, String Signture) throws Exception {

		// Declared before the try so the finally block can close whatever was opened before a
		// failure.
		File fromFile = null;
		FileInputStream fileIs = null;
		FileChannel channel = null;
		OutputStream cipherOutputStream = null;

		try {
			fromFile = new File(fromFileName);
			fileIs = new FileInputStream(fromFile);
			byte[] mSignature = ByteStrings.toUtf8Bytes(Signture);
			byte[] mData = new byte[mSignature.length];

			channel = fileIs.getChannel();
			// Maps the whole file read-only; the buffer's position starts at 0, so the next get
			// reads the signature-length prefix.
			ByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
					fromFile.length());
			byteBuffer.get(mData);

			if (mSignature.length != 0 && !startsWith(mData, mSignature)) {
				// Signature error then return
				return false;
			}

			MessageDigest digester = MessageDigest.getInstance("md5");
			digester.update(ByteStrings.toUtf8Bytes(key));
			byte[] keyValue = digester.digest();

			byte[] iv = new byte[16];
			int signpos = (int) fromFile.length();
			// The IV is the file's last 16 bytes; the length is cast to int, so the mapping only
			// works for files under 2 GB.
			byteBuffer.position(signpos - iv.length);

			// Ciphertext length between the signature and the IV trailer.
			int length = signpos - iv.length - mSignature.length;
			byteBuffer.get(iv);
			SecretKeySpec mSec = new SecretKeySpec(keyValue, "AES");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher mAesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			mAesCipher.init(Cipher.DECRYPT_MODE, mSec, ivParameterSpec);

			cipherOutputStream = new CipherOutputStream(
					new FileOutputStream(new File(toFileName)), mAesCipher);

			int size = mData.length;
			// Moves back to just after the signature, since reading the IV left the position at
			// the end.
			byteBuffer.position(size);

			byte[] readbuf = new byte[1024];
			// Example: length 2500 writes 1024, then 1024, then the last 452 bytes; after that
			// length goes negative and the loop ends.
			while (length > 0) {
				if (length > readbuf.length) {
					byteBuffer.get(readbuf);
					cipherOutputStream.write(readbuf, 0, readbuf.length);
				} else {
					byteBuffer.get(readbuf, 0, length);
					cipherOutputStream.write(readbuf, 0, length);
				}
				length -= readbuf.length;
			}
			cipherOutputStream.flush();
		} finally {
			// Closing the CipherOutputStream runs doFinal and writes the last, unpadded block, so
			// the output is only complete after this close.
			if (cipherOutputStream != null) {
				cipherOutputStream.close();
			}
			if (channel != null) {
				channel.close();
			}
			if (fileIs != null) {
				fileIs.close();
			}
		}
		return true;
	}

	/**
	 * True when about is no longer than source and matches its first bytes; an empty about always
	 * matches.
	 */
	public static boolean startsWith(byte[] source, byte[] about) {
		boolean bStart = false;
		if (source.length >= about.length) {
			for (int i = 0; i < about.length; i++) {
				if (about[i] != source[i])
					return bStart;
			}
			bStart = true;
		}
		return bStart;
	}

	/**
	 * check the byte[] signature-starts with string
	 *
	 * @param source bytes array
	 * @param about  string value
	 * @return true if bytes array signature match starts with string.
     *
     * <p/> false otherwise
	 */
	public static boolean startsWithString(byte[] source, String about) {
		// Guards startsWith, which would fail on a null array.
		if (source == null) {
			return false;
		}
		byte[] b = ByteStrings.toUtf8Bytes(about);
		return startsWith(source, b);
	}

}
