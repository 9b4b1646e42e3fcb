/*
 * A crypto provider that encrypts bytes into the signature + ciphertext + IV layout that AesUtil
 * reads. It decrypts by choosing the key and scheme from whichever of four signature prefixes the
 * input starts with. Encryption only runs while isEnable holds, and data that already carries the
 * encryption signature passes through unchanged, so output is never encrypted twice. Decryption is
 * not gated by isEnable.
 */
package app.util;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.CryptoProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherEncryptorModule extends
		com.fenrovel.component.provider.abs.AbstractModuleProvider implements
		CryptoProvider {

	private boolean enabled = true;

	@Override
	public final boolean isEnable() {
		// Only release builds encrypt; in any other build type encryptBytes returns its input.
		return enabled
				&& PhoneSystemStatus.getReleaseType() == IStatusProvider.ReleaseType.release;
	}

	@Override
	public final byte[] encryptBytes(byte[] source) throws Exception {
		if (!isEnable()) {
			return source;
		}
		byte[] b = ByteStrings.toUtf8Bytes("08310109");
		// Already-encrypted input is returned as is, so repeated calls don't nest layers.
		if (b.length > 0 && AesUtil.startsWith(source, b)) {
			return source;
		}

		MessageDigest digester = MessageDigest.getInstance("md5");
		digester.update(ByteStrings.toUtf8Bytes("AES_KEY_PLACEHOLDER_1"));
		byte[] keyValue = digester.digest();
		// the iv is random for every call
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);

		SecretKeySpec mSec = new SecretKeySpec(keyValue, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

		ByteArrayOutputStream java_key_store_is = new ByteArrayOutputStream();
		Cipher mAesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		mAesCipher.init(Cipher.ENCRYPT_MODE, mSec, ivParameterSpec);
		// Example: a 20-byte source pads to 32 ciphertext bytes and the result is 8 + 32 + 16 = 56
		// bytes, in the order aesDecrypt expects.
		byte[] bOut = mAesCipher.doFinal(source);
		java_key_store_is.write(b);
		java_key_store_is.write(bOut);
		java_key_store_is.write(iv);

		return java_key_store_is.toByteArray();
	}

	@Override
	public final boolean verifyCredentials(String from, String fileName)
			throws Exception {
		// Decrypts the file into fileName with the third key and signature; returns false without
		// writing when the signature doesn't match.
		return AesUtil.decryptFile(from, fileName,
				"AES_KEY_PLACEHOLDER_3",
				"19860921");
	}

	@Override
	public final byte[] decryptBytes(byte[] source) throws Exception {
		// Checks the prefixes in order and decrypts with the first match; input with no known
		// prefix, or null, is returned unchanged.
		if (AesUtil.startsWithString(source, "08310109")) {
			source = AesUtil.aesDecrypt(source,
					"AES_KEY_PLACEHOLDER_1",
					"08310109");
		} else if (AesUtil.startsWithString(source,
				"01170711")) {
			source = SegmentCipher.decryptSegments(source,
					"AES_KEY_PLACEHOLDER_2",
					"01170711");
		} else if (AesUtil.startsWithString(source,
				"19860921")) {
			source = AesUtil.aesDecrypt(source,
					"AES_KEY_PLACEHOLDER_3",
					"19860921");
		} else if (AesUtil.startsWithString(source,
				"19870703")) {
			source = AesUtil.aesDecrypt(source,
					"AES_KEY_PLACEHOLDER_4",
					"19870703");
		}
		return source;
	}

	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.encryptor;
	}
}
