/*
 * Produces hex digests, Base64 conversions and AES/CBC/PKCS5Padding encryption, converting all
 * text as UTF-8. The digest methods take any MessageDigest algorithm name and return lowercase
 * hex. cryptAES encrypts with the class-level key and IV and returns Base64 text; decryptAES
 * decodes the Base64, decrypts and rebuilds the UTF-8 string. Because both directions share fixed
 * constants, equal inputs give equal outputs, and stored values can be read back only with the
 * same key and IV.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilitário para encriptação.
 */
public final class PAlgorithmCrypt {

	private static final String	MD5		= "MD5";
	private static final String	SHA_256	= "SHA-256";
	private static final String	AES		= "AES";
	/**
	 * Sixteen bytes give AES-128. A length other than 16, 24 or 32 makes cipher init fail, and any
	 * change leaves previously stored values undecryptable.
	 */
	private static final byte[]	AES_KEY	= "CHANGE_ME_16BYTE".getBytes(PBaseDecode.CHARSET);
	/**
	 * CBC mode needs an IV of exactly the 16-byte AES block size.
	 */
	private static final byte[]	AES_IV	= {67, 109, 34, -102, 34, -8, -49, -2, 21, 33, 11, 56, 1, -89, -4, 14};

	public static String cryptMD5(char[] value) throws Exception {
		return cryptMD5(new String(value));
	}

	public static String cryptMD5(String value) throws Exception {
		return crypt(value, MD5);
	}

	public static String cryptSHA256(byte[] value) throws Exception {
		return crypt(value, SHA_256);
	}

	public static String crypt(String value, String digest) throws Exception {
		return crypt(value.getBytes(PBaseDecode.CHARSET), digest);
	}

	/**
	 * An unknown algorithm name throws NoSuchAlgorithmException. Output is two hex characters per
	 * digest byte: 32 for MD5, 64 for SHA-256.
	 */
	public static String crypt(byte[] value, String digest) throws Exception {
		MessageDigest algorithm = MessageDigest.getInstance(digest);
		algorithm.reset();
		algorithm.update(value);
		byte messageDigest[] = algorithm.digest();
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < messageDigest.length; i++) {
			// Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff". Byte 10
			// gives "a", which the check below pads to "0a".
			String hex = Integer.toHexString(0xFF & messageDigest[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}

	/************************************* 64 *************************************/
	public static String crypt64(byte[] bytes) {
		return PBaseDecode.encodeBase64(bytes);
	}

	public static byte[] decrypt64(String value) {
		return PBaseDecode.decodeBase64(value);
	}

	public static String stringCrypt64(String value) {
		return PBaseDecode.encodeBase64(value.getBytes(PBaseDecode.CHARSET));
	}

	public static String stringDecrypt64(String value) {
		return new String(PBaseDecode.decodeBase64(value), PBaseDecode.CHARSET);
	}

	/************************************* AES *************************************/
	public static String cryptAES(char[] value) throws Exception {
		return cryptAES(new String(value));
	}

	/**
	 * Any failure is rethrown as a plain Exception carrying only the original message, not the
	 * cause.
	 */
	public static String cryptAES(String value) throws Exception {
		try {
			return crypt64(cryptAes(value, AES_KEY, AES_IV));
		} catch (Exception e) {
			throw new Exception("Erro ao criptografar informações " + e.getMessage());
		}
	}

	/**
	 * Creates a new Cipher on every call, so calls share no cipher state.
	 */
	public static byte[] cryptAes(String value, byte[] aesKey, byte[] aesIv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, AES);
		IvParameterSpec ips = new IvParameterSpec(aesIv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);
		return cipher.doFinal(value.getBytes(PBaseDecode.CHARSET));
	}

	/**
	 * A wrong key, a wrong IV or corrupted text usually fails with BadPaddingException, which is
	 * rewrapped here.
	 */
	public static String decryptAES(String encrypted) throws Exception {
		byte[] decrypted = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(AES_KEY, AES);
			IvParameterSpec ips = new IvParameterSpec(AES_IV);
			byte[] decoded = decrypt64(encrypted);
			decrypted = decryptAes(skeySpec, ips, decoded);
		} catch (Exception e) {
			throw new Exception("Erro ao descriptografar informações " + e.getMessage());
		}
		return new String(decrypted, PBaseDecode.CHARSET);
	}

	public static byte[] decryptAes(SecretKeySpec skeySpec, IvParameterSpec ips, byte[] decoded) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
		return cipher.doFinal(decoded);
	}
}
