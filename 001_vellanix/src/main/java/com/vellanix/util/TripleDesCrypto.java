package com.vellanix.util;

import com.vellanix.form.App;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

/**
 * Tiện ích các thao tác mật mã bộ 3 mã hóa DES (DES3)
 *
 */
public final class TripleDesCrypto {

	// Singleton
	private static TripleDesCrypto instance;

	// Phương thức mã hóa DES3
	public static final String ALGORITHM = "DESede"; //$NON-NLS-1$
	// Đối tượng mật khẩu
	private KeySpec keySpec;
	// Các thành phần bên trong
	// Tạo khóa
	private SecretKeyFactory keyFactory;
	// Mã hóa giải mã
	private Cipher cipher;

	/**
	 *  Lấy đối tượng Singleton
	 *
	 */
	public static TripleDesCrypto getInstance() throws Exception {
		if (instance == null) {
			instance = new TripleDesCrypto(AppSettings.appTitle + AppSettings.appVersion + App.APP_KEY);
		}
		return instance;
	}

	/**
	 * Khởi tạo với một mật khẩu mã hóa
	 *
	 * @param encryptKey
	 *            Mật khẩu mã hóa có độ dài từ 24 ký tự
	 */
	public TripleDesCrypto(String encryptKey) throws Exception {
		initKey(encryptKey);
	}

	/**
	 * Khởi tạo với một mật khẩu mã hóa
	 *
	 * @param encryptKey
	 *            String
	 */
	public void initKey(String encryptKey) throws Exception {
		if (encryptKey == null) {
			throw new IllegalArgumentException(
				"Encryption key can not be null"); //$NON-NLS-1$
		}

		if (encryptKey.trim().length() < 24) {
			throw new IllegalArgumentException(
				"Encryption key should more than than 24 characters"); //$NON-NLS-1$
		}
		keySpec = new DESedeKeySpec(encryptKey.getBytes(AppSettings.encoding));
		keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		cipher = Cipher.getInstance(ALGORITHM);
	}

	/**
	 * Tiến hành mã hóa
	 *
	 * @param unencryptedString
	 *            Chuỗi chưa được mã hóa
	 * @return Chuỗi đã được mã hóa
	 */
	public String encrypt(String unencryptedString) throws Exception {
		if (unencryptedString == null
			|| unencryptedString.trim().length() == 0) {
			throw new IllegalArgumentException(
				"Unencrypted string was null or empty"); //$NON-NLS-1$
		}

		SecretKey key = keyFactory.generateSecret(keySpec);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] cleartext = unencryptedString.getBytes(AppSettings.encoding);
		byte[] ciphertext = cipher.doFinal(cleartext);

		Base64.Encoder base64encoder = Base64.getMimeEncoder();
		return base64encoder.encodeToString(ciphertext);
	}

	/**
	 * Tiến hành giải mã
	 *
	 * @param encryptedString
	 *            Chuỗi đã được mã hóa
	 * @return Chuỗi đã được giải mã
	 */
	public String decrypt(String encryptedString) throws Exception {
		if (encryptedString == null || encryptedString.trim().length() <= 0) {
			throw new IllegalArgumentException(
				"Encrypted string was null or empty"); //$NON-NLS-1$
		}

		SecretKey key = keyFactory.generateSecret(keySpec);
		cipher.init(Cipher.DECRYPT_MODE, key);
		Base64.Decoder base64decoder = Base64.getMimeDecoder();
		byte[] cleartext = base64decoder.decode(encryptedString);

		byte[] ciphertext = cipher.doFinal(cleartext);

		return new String(ciphertext, AppSettings.encoding);
	}
}
