package net.dravafen.papertrell.baselibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.dravafen.papertrell.utils.Utils;

/**
 * Encrypts a book's media files in place with a key kept on this device, and decrypts them into
 * a readable copy. An encrypted file is MAGIC, a 16-byte IV, then the AES/CTR ciphertext, so a
 * file is never encrypted twice and a plain file is recognised as such.
 */
public class EncryptDecryptUtils {

	private static final String TAG = "EncryptDecryptUtils";
	private static final String KEY_PREFERENCES = "papyrus.preferences.encryption";
	private static final String KEY_NAME = "mediaKey";
	private static final String TRANSFORMATION = "AES/CTR/NoPadding";
	private static final byte[] MAGIC = {'P', 'T', 'E', 'N', 'C', '0', '0', '1'};
	private static final int IV_LENGTH = 16;
	private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".gif", ".webp"};

	private Context mContext;

	public EncryptDecryptUtils(Context context) {
		mContext = context;
	}

	/**
	 * Writes the readable content of src to dest. A src that is not encrypted is copied as it is.
	 */
	public void concealDecryptFile(File src, File dest) {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(src));
			OutputStream out;
			try {
				out = new BufferedOutputStream(new FileOutputStream(dest));
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] header = readHeader(in);
				if (header != null && Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC)) {
					Cipher cipher = getCipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(header, MAGIC.length, header.length));
					out = new CipherOutputStream(out, cipher);
				} else if (header != null) {
					out.write(header);
				}
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException | GeneralSecurityException e) {
			Utils.Loge(TAG, "Decrypting " + src + " failed: " + e.getMessage());
		}
	}

	public void encryptMp3File(File mp3File) {
		encryptFile(mp3File);
	}

	/**
	 * The number of readable bytes of a file: an encrypted file less its MAGIC and IV, a plain
	 * file as it is.
	 */
	public long getPlainLength(File file) throws IOException {
		return isEncryptedFile(file) ? file.length() - MAGIC.length - IV_LENGTH : file.length();
	}

	/**
	 * The readable content of a file from byte offset on, decrypted when the file is encrypted.
	 * CTR mode lets the decryption start at any block.
	 */
	public InputStream openPlainStream(File file, long offset) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		byte[] header = readHeader(in);
		if (header == null || header.length < MAGIC.length + IV_LENGTH
				|| !Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC)) {
			in.close();
			in = new BufferedInputStream(new FileInputStream(file));
			skipFully(in, offset);
			return in;
		}
		try {
			long block = offset / 16;
			java.math.BigInteger counter = new java.math.BigInteger(1, Arrays.copyOfRange(header, MAGIC.length, header.length))
					.add(java.math.BigInteger.valueOf(block));
			byte[] counterBytes = counter.toByteArray();
			byte[] iv = new byte[IV_LENGTH];
			int length = Math.min(IV_LENGTH, counterBytes.length);
			System.arraycopy(counterBytes, counterBytes.length - length, iv, IV_LENGTH - length, length);
			skipFully(in, block * 16);
			InputStream plain = new javax.crypto.CipherInputStream(in, getCipher(Cipher.DECRYPT_MODE, iv));
			skipFully(plain, offset - block * 16);
			return plain;
		} catch (GeneralSecurityException e) {
			in.close();
			throw new IOException(e);
		}
	}

	private boolean isEncryptedFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] header = readHeader(in);
			return header != null && header.length >= MAGIC.length
					&& Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC);
		} finally {
			in.close();
		}
	}

	/** Skips count bytes of the stream, or to its end. */
	public static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() < 0)
					return;
				skipped = 1;
			}
			count -= skipped;
		}
	}

	/**
	 * Encrypts every .pdf under the book folder. The flag is passed on from the download and
	 * does not change what is encrypted.
	 */
	public void encryptPdfFiles(File bookFolder, boolean isSample) {
		for (File file : listFiles(bookFolder, new String[]{".pdf"})) {
			encryptFile(file);
		}
	}

	/**
	 * Encrypts the image files under the book's Media folder and returns them.
	 */
	public List<File> getImageFiles(Context context, File mediaFolder, String titleId) {
		List<File> imageFiles = listFiles(mediaFolder, IMAGE_EXTENSIONS);
		for (File file : imageFiles) {
			encryptFile(file);
		}
		Utils.Logd(TAG, "encrypted " + imageFiles.size() + " images of " + titleId);
		return imageFiles;
	}

	/**
	 * Brings an unzipped book up to date after its ePub content was laid out: the extracted
	 * ebook files under content/&lt;instance id&gt;/ebook are encrypted like the rest of the
	 * book's media.
	 */
	public void syncFilesToOldFolder(File bookFolder, String titleId, boolean isSample) {
		File[] components = new File(bookFolder, "content").listFiles();
		if (components == null)
			return;
		for (File component : components) {
			for (File file : listFiles(new File(component, "ebook"), null)) {
				encryptFile(file);
			}
		}
		Utils.Logd(TAG, "ebook files encrypted for " + titleId);
	}

	/**
	 * Encrypts a file in place through a temporary file. An already encrypted file is left as
	 * it is.
	 */
	private void encryptFile(File file) {
		File tempFile = new File(file.getPath() + ".enc");
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				byte[] header = readHeader(in);
				if (header != null && Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC))
					return;
				byte[] iv = new byte[IV_LENGTH];
				new SecureRandom().nextBytes(iv);
				OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(tempFile));
				fileOut.write(MAGIC);
				fileOut.write(iv);
				OutputStream out = new CipherOutputStream(fileOut, getCipher(Cipher.ENCRYPT_MODE, iv));
				try {
					if (header != null)
						out.write(header);
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if (!tempFile.renameTo(file))
				Utils.Loge(TAG, "Could not replace " + file);
		} catch (IOException | GeneralSecurityException e) {
			Utils.Loge(TAG, "Encrypting " + file + " failed: " + e.getMessage());
			tempFile.delete();
		}
	}

	/**
	 * The first MAGIC + IV bytes of the stream, or fewer at the end of a short file (null when
	 * empty).
	 */
	private byte[] readHeader(InputStream in) throws IOException {
		byte[] header = new byte[MAGIC.length + IV_LENGTH];
		int read = 0;
		while (read < header.length) {
			int count = in.read(header, read, header.length - read);
			if (count < 0)
				break;
			read += count;
		}
		return read == 0 ? null : Arrays.copyOf(header, read);
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}

	private Cipher getCipher(int mode, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, getKey(), new IvParameterSpec(iv));
		return cipher;
	}

	/**
	 * The device's media key, made on first use and kept in the app's private preferences.
	 */
	private SecretKey getKey() throws GeneralSecurityException {
		synchronized (EncryptDecryptUtils.class) {
		SharedPreferences preferences = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		String storedKey = preferences.getString(KEY_NAME, null);
		if (storedKey != null)
			return new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		SecretKey key = keyGenerator.generateKey();
		preferences.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
		return key;
		}
	}

	/**
	 * Files under a folder, at any depth, whose names end in one of the extensions (any file when
	 * extensions is null).
	 */
	private List<File> listFiles(File folder, String[] extensions) {
		List<File> files = new ArrayList<File>();
		File[] children = folder.listFiles();
		if (children == null)
			return files;
		for (File child : children) {
			if (child.isDirectory()) {
				files.addAll(listFiles(child, extensions));
			} else if (extensions == null || hasExtension(child.getName(), extensions)) {
				files.add(child);
			}
		}
		return files;
	}

	private boolean hasExtension(String name, String[] extensions) {
		String lowerName = name.toLowerCase();
		for (String extension : extensions) {
			if (lowerName.endsWith(extension))
				return true;
		}
		return false;
	}
}
