/*
 * Reads and writes a container format. The password block is a nine-byte marker, a four-byte
 * big-endian length and a scrambled, encrypted password text. A whole file adds a length-prefixed
 * IV slot, a length-prefixed encrypted first chunk, and the remaining data copied as is.
 * writePasswordToStream and readPasswordFromStream are inverses for the password block, and
 * encryptToStream and decryptToStream are inverses for whole files. skipPasswordHeader and
 * skipHeader let a reader that already has the password step over the first two blocks. The
 * password text hides each real character behind random letters before CipherUtils encrypts it
 * with a fixed key string.
 */
package com.solletia.player.core.udisk.privatespace;

import com.solletia.player.core.udisk.CipherUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PsFileCryptoUtils {

	/** 字符串到字符串的映射, 用来对指定字母进行置换 */
	private static LinkedHashMap<String, String> digitToLetterMap = new LinkedHashMap<String, String>();
	/** 字符串到字符串的映射, 用来对指定字母进行置换 */
	private static LinkedHashMap<String, String> letterToDigitMap = new LinkedHashMap<String, String>();

	private static Random random = null;

	static {
		// Digits 0–9 map in order to the letters h–q; the loop below builds letterToDigitMap as
		// the exact inverse.
		digitToLetterMap.put("0", "h");
		digitToLetterMap.put("1", "i");
		digitToLetterMap.put("2", "j");
		digitToLetterMap.put("3", "k");
		digitToLetterMap.put("4", "l");
		digitToLetterMap.put("5", "m");
		digitToLetterMap.put("6", "n");
		digitToLetterMap.put("7", "o");
		digitToLetterMap.put("8", "p");
		digitToLetterMap.put("9", "q");

		for (String key : digitToLetterMap.keySet()) {
			String val = digitToLetterMap.get(key);
			letterToDigitMap.put(val, key);
		}
		random = new Random();
	}

	/** 产生随机小写字母 */
	private static char randomLetter(Random random) {
		// 0x61 is 'a', so nextInt(26) yields 'a' through 'z'.
		int randomInt = random.nextInt(26);
		int index = 0x61 + randomInt;
		return (char) index;
	}

	/** 计算Int */
	public static int bytesToInt(byte[] bytes) {
		// Big-endian: {0, 0, 1, 2} gives 1*256 + 2 = 258. The array needs at least four bytes.
		int value = 0;
		value = (0xff & bytes[0]) << 24 | (0xff & bytes[1]) << 16
				| (0xff & bytes[2]) << 8 | (0xff & bytes[3]);
		return value;
	}

	/**
	 * 写入密码文件: 先删除旧文件, 再写入"[qvod_ps]"头、密码信息数据长度(大端整数)及加密后的密码信息
	 * 
	 * @param destFilePath 目标文件 绝对 路径
	 * @return 写入成功时为true
	 */
	public static boolean writePasswordFile(String destFilePath,
			String passwordText, boolean encode) throws Exception {
		// succeed is never set false. Failures leave by rethrowing after the stack trace is
		// printed, and finally closes the stream either way.
		FileOutputStream fileOut = null;
		boolean succeed = true;

		File file = new File(destFilePath);
		// An existing file is replaced, and missing parent folders are created first.
		if (file.exists()) {
			file.delete();
		}

		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		file.createNewFile();

		try {
			fileOut = new FileOutputStream(file);
			writePasswordToStream(fileOut, passwordText, encode);
			succeed = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeQuietly(fileOut);
		}
		return succeed;
	}

	/**
	 * 1.如需要,将数字字符映射成字母.<br>
	 * 2.写头文件信息：5b 71 76 6f 64 5f 70 73 5d<br>
	 * 3.将password加密,生成data数组<br>
	 * 4.计算data长度,并转成数组<br>
	 * 5.写length<br>
	 * 6.写data
	 */
	public static void writePasswordToStream(OutputStream os,
			String passwordText, boolean encode) throws Exception {

		// With encode, each digit becomes its letter, so "1234" becomes "ijkl"; any other
		// character passes unchanged.
		if (encode) {
			StringBuffer digitEncode = new StringBuffer();
			for (int i = 0; i < passwordText.length(); i++) {
				String stringDigit = passwordText.substring(i, i + 1);
				digitEncode.append(mapDigitToLetter(stringDigit));
			}
			passwordText = digitEncode.toString();
		}
		// The fixed nine-byte marker that readPasswordFromStream and skipPasswordHeader compare
		// against.
		byte[] arrHead = new byte[] { 0x5b, 0x71, 0x76, 0x6f, 0x64, 0x5f, 0x70,
				0x73, 0x5d };
		os.write(arrHead);

		// The length written is the byte count of the encrypted text in the platform default
		// charset, which the reader uses to know how many bytes to read.
		byte[] arrData = encryptPassword(passwordText).getBytes();
		int dataLength = arrData.length;
		byte[] arrLength = intToBytes(dataLength);

		os.write(arrLength);
		os.write(arrData);
		os.flush();

	}

	/**
	 * With a null password, the password is read and decoded from the stream's own block;
	 * otherwise that block is skipped after its marker is checked. offset counts decrypted bytes
	 * to drop from the front of the output.
	 */
	public static void decryptToStream(String password, InputStream is,
			OutputStream os, long offset, CopyProgress progress)
			throws Exception {
		if (password == null) {
			password = readPasswordFromStream(is, true);
		} else {
			skipPasswordHeader(is);
		}
		// Steps over the IV slot written by encryptToStream.
		PsFileCryptoUtils.skipHeader(is);
		if (isCancelled(progress)) {
			return;
		}

		byte[] arrLength = new byte[4];
		is.read(arrLength);
		// Size of the encrypted first chunk, which CipherUtils.decrypt turns back into the
		// original leading bytes.
		int dataLength = PsFileCryptoUtils.bytesToInt(arrLength); // 加密大小
		byte[] arrClipHead = new byte[dataLength];
		is.read(arrClipHead);
		byte[] decResult = CipherUtils.decrypt(password, arrClipHead);

		/** 写decResult */
		if (offset > 0) {
			// If the first chunk decrypts to 1024 bytes and offset is 1500, nothing is written
			// here and 476 bytes of the unencrypted tail are skipped below. With offset 100, bytes
			// 100 to 1023 are written.
			if (offset >= decResult.length) {
				offset -= decResult.length;
			} else {
				os.write(decResult, (int) offset, decResult.length
						- (int) offset);
				offset = 0;
			}
		} else {
			os.write(decResult);
		}
		// Progress advances by the encrypted chunk size, not the decrypted size.
		FileIOUtils.reportProgress(progress, dataLength);
		if (isCancelled(progress)) {
			return;
		}

		if (offset > 0) {
			is.skip(offset);
		}

		// The tail is plain data and is copied through; a cancel found before a write returns
		// without flushing.
		int available = 100 * 1024;
		byte[] buff = new byte[available];// 读文件缓存
		int len = 0;// 返回数据大小
		while ((len = is.read(buff)) != -1) {
			if (isCancelled(progress)) {
				return;
			}

			os.write(buff, 0, len);
			FileIOUtils.reportProgress(progress, len);
		}
		os.flush();
	}

	/**
	 * Writes the password block with digit encoding, then the IV slot, then only the first read of
	 * up to 1024 bytes encrypted and length-prefixed, then the rest unencrypted.
	 */
	public static void encryptToStream(String password, InputStream is,
			OutputStream os, byte[] decIV, CopyProgress progress)
			throws Exception {
		byte[] data = null;
		PsFileCryptoUtils.writePasswordToStream(os, password, true);
		if (isCancelled(progress)) {
			return;
		}

		// A zero length marks an empty IV slot; on the decrypt side, skipHeader reads the length
		// and skips that many bytes either way.
		if (decIV == null) {
			byte[] none = PsFileCryptoUtils.intToBytes(0);
			os.write(none); // 写0,代表为空
		} else {
			byte[] result = CipherUtils.encrypt(password, decIV);
			// 写encrypted data length
			os.write(PsFileCryptoUtils.intToBytes(result.length));
			// 写加密后的文件数据
			os.write(result);
		}
		if (isCancelled(progress)) {
			return;
		}

		byte[] buff = new byte[1024];// 读文件缓存
		int len = 0;// 返回数据大小
		len = is.read(buff);
		// Empty input stops here, with just the password block and IV slot written.
		if (len == -1) {
			return;
		}

		// Only the bytes actually returned by read are encrypted, which may be fewer than 1024.
		data = new byte[len];
		System.arraycopy(buff, 0, data, 0, len);
		// 加密第一块数据
		buff = CipherUtils.encrypt(password, data);
		// 写encrypted data length
		os.write(PsFileCryptoUtils.intToBytes(buff.length));
		// 写加密后的文件数据
		os.write(buff);
		FileIOUtils.reportProgress(progress, len);
		if (isCancelled(progress)) {
			return;
		}

		// 之后的数据直接写入，不加密
		int available = 100 * 1024;
		buff = new byte[available];
		while ((len = is.read(buff)) != -1) {
			if (isCancelled(progress)) {
				return;
			}
			os.write(buff, 0, len);
			FileIOUtils.reportProgress(progress, len);
		}
		os.flush();
	}

	/**
	 * Reads two digit letters as the count N (tens, then ones), then N pairs of a random letter
	 * and a digit letter, each digit being the number of filler letters before that password
	 * character. "hl" gives 4, and pairs "xh", "yh", "zj", "wk" give {0, 0, 2, 3}. The consumed
	 * prefix is removed from the buffer.
	 */
	private static int[] parseHeader(StringBuffer passwordDataText) {
		String tensLetter = passwordDataText.substring(0, 1);
		String onesLetter = passwordDataText.substring(1, 2);

		int tens = digitFromLetter(tensLetter);
		int ones = digitFromLetter(onesLetter);

		int number = tens * 10 + ones;
		passwordDataText.deleteCharAt(0);
		passwordDataText.deleteCharAt(0);

		int[] header = new int[number];
		for (int j = 0; j < header.length; j++) {
			// Digits sit only at odd positions; even positions are random letters.
			String letter = passwordDataText.charAt(j * 2 + 1) + "";
			header[j] = digitFromLetter(letter);
		}
		passwordDataText.delete(0, header.length * 2);
		return header;
	}

	/** 解密文件中密码信息. */
	public static String readPasswordFile(String passwordFile, boolean decode)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String password = null;

		// A missing file is only logged and gives null. Read and crypto failures are rethrown
		// after the stream is closed.
		File f = new File(passwordFile);
		if (!f.exists()) {
			Log.w("PsFileCryptoUtils",
					"fetchPasswordFromFile>>>No such file:" + f.getAbsolutePath());
		} else {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(f);
				password = PsFileCryptoUtils.readPasswordFromStream(
						fileInputStream, decode);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				closeQuietly(fileInputStream);
			}
		}
		return password;
	}

	public static String readPasswordFromStream(InputStream is, boolean decode)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Returns null when the first nine bytes are not the marker, and the stream has then
		// already been advanced.
		String password = null;
		byte[] arr = new byte[9];
		is.read(arr);
		// 检查文件
		if (new String(arr).equals("[qvod_ps]")) {
			// 取密码字符长度
			byte[] arr1 = new byte[4];
			is.read(arr1);
			int passwordLength = bytesToInt(arr1);
			// 取密码字符串
			arr1 = new byte[passwordLength];
			is.read(arr1);
			// 解密
			password = decryptPassword(arr1);
			// decode reverses the digit-to-letter mapping that writePasswordToStream applies with
			// encode.
			if (decode) {
				StringBuffer digitDecode = new StringBuffer();
				for (int i = 0; i < password.length(); i++) {
					String stringDigit = password.substring(i, i + 1);
					digitDecode.append(mapLetterToDigit(stringDigit));
				}
				password = digitDecode.toString();
			}
		} else {
			Log.e("PsFileCryptoUtils",
					"setupPasswordFromFile>>>It is not private space password file.");
		}
		return password;
	}

	/** 流解析:将数字字符转变成字母字符. */
	private static String mapDigitToLetter(String key) {

		// Keys not in the map are returned unchanged.
		String value = digitToLetterMap.get(key);
		if (value == null) {
			value = key;
		}

		return value;
	}

	/** 流解析:将字母字符转变成数字字符. */
	private static String mapLetterToDigit(String key) {

		String value = letterToDigitMap.get(key);
		if (value == null) {
			value = key;
		}

		return value;
	}

	/** 解密文件中密码信息. */
	private static String decryptPassword(byte[] passwordDataBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// 1.生成要解密的明文.
		StringBuffer passwordDataText = new StringBuffer();
		// The bytes become text in the platform default charset before decryption with the same
		// fixed key that encryptPassword uses.
		String passwordDataString = new String(passwordDataBytes);
		String specialPassword = "qvod_ps_";
		String passwordDataDecString = CipherUtils.decryptText(specialPassword,
				passwordDataString);
		Log.d("PsFileCryptoUtils", "decryptPassword>>>");
		passwordDataText.append(passwordDataDecString);

		// 2.解析头
		int[] header = null;
		header = PsFileCryptoUtils.parseHeader(passwordDataText);
		PsFileCryptoUtils.printArray(header);

		// With remaining text "xyAzB" and fillers {2, 1}, index 2 gives 'A' and three characters
		// are removed, leaving "zB", whose index 1 gives 'B'.
		char[] charAr = new char[header.length];
		// 3.取实际密码
		for (int i = 0; i < charAr.length; i++) {
			int tem = header[i];
			charAr[i] = passwordDataText.charAt(tem);
			passwordDataText.delete(0, tem + 1);
		}

		return new String(charAr);
	}

	/**
	 * 加密密码信息: 明文由两位密码长度、每个密码字符前的随机字母个数(0~3)
	 * 以及夹杂随机字母的密码字符组成, 再用"qvod_ps_"加密
	 */
	private static String encryptPassword(String passwordText) throws Exception {
		// An empty password is rejected.
		if (passwordText.length() < 1) {
			throw new Exception("encryptPassword>>>password.length()<1");
		}

		// length
		int passwordLength = passwordText.length();

		// password
		char[] passwordChars = passwordText.toCharArray();

		// 每个密码字符前的随机字母个数
		int[] passwordLengthChars = new int[passwordText.length()];

		// 初始化
		for (int i = 0; i < passwordLengthChars.length; i++) {
			// Each password character gets 0 to 3 filler letters in front of it.
			passwordLengthChars[i] = random.nextInt(4);
		}

		StringBuffer passwordDataText = new StringBuffer(); // 明文

		String numText = String.valueOf(passwordLength);
		Log.d("PsFileCryptoUtils", "encryptPassword>>>number=" + passwordLength
				+ ",numText=" + numText);
		// The count is always two digit letters, so 4 becomes "hl" and 12 becomes "ij", matching
		// the two-letter prefix parseHeader reads; this covers lengths up to 99.
		if (numText.length() == 1) {
			passwordDataText.append(mapDigitToLetter("0"));
			passwordDataText.append(mapDigitToLetter(String
					.valueOf(passwordLength)));
		} else {
			passwordDataText.append(mapDigitToLetter(numText.substring(0, 1)));
			passwordDataText.append(mapDigitToLetter(numText.substring(1, 2)));
		}

		// 4.组数字： 数字为：组的长度
		for (int i = 0; i < passwordLengthChars.length; i++) {
			// 4.1随机字母
			passwordDataText.append(randomLetter(random));
			// 随机个数（小于4）
			passwordDataText
					.append(mapDigitToLetter(String
							.valueOf(passwordLengthChars[i])));
		}
		// 5.组真密码
		for (int i = 0; i < passwordLengthChars.length; i++) {
			// Each real character follows exactly its count of fillers, so the reader finds it at
			// that index after the earlier characters are deleted.
			for (int j = 0; j < passwordLengthChars[i]; j++) {
				passwordDataText.append(randomLetter(random));
			}
			passwordDataText.append(passwordChars[i]);
		}
		String passwordText2 = passwordDataText.toString();
		Log.d("PsFileCryptoUtils", "encryptPassword>>>  password Result built");
		// The same fixed key string as in decryptPassword.
		passwordText2 = CipherUtils.encryptText("qvod_ps_", passwordText2);
		return passwordText2;
	}

	/** int转byte[4], based on big-endian */
	public static byte[] intToBytes(int num) {
		// Big-endian inverse of bytesToInt: 258 becomes {0, 0, 1, 2}.
		byte[] result = new byte[4];
		result[0] = (byte) (num >> 24);// 取最高8位放到0下标
		result[1] = (byte) (num >> 16);// 取次高8为放到1下标
		result[2] = (byte) (num >> 8); // 取次低8位放到2下标
		result[3] = (byte) (num); // 取最低8位放到3下标

		return result;
	}

	/**
	 * Logs the parsed filler counts as a bracketed, comma-separated list.
	 */
	private static void printArray(int[] header) {
		StringBuffer buf = new StringBuffer();
		if (header == null) {
			buf.append("values is null");
		} else {
			buf.append("[");
			for (int i = 0; i < header.length; i++) {
				buf.append(header[i]).append(",");
			}
			buf.append("]");
		}

		Log.i("PsFileCryptoUtils", "printlnArray>>>" + buf.toString());
	}

	private static int digitFromLetter(String key) {
		// A letter not in the map makes parseInt fail on null; the exception is printed and 0 is
		// returned.
		int value = 0;

		try {
			String stringInt = letterToDigitMap.get(key);
			value = Integer.parseInt(stringInt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/** 判断cp是否是空，如空，直接返回false. 不为空，看此时是否cancel */
	public static boolean isCancelled(CopyProgress cp) {
		// A null progress never counts as cancelled.
		return cp != null && cp.isCancelled();
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			// A close failure is printed and otherwise ignored, so callers in finally blocks keep
			// their own exception.
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** 读头9个字节，并检查正确性，然后跳过密码信息 */
	public static void skipPasswordHeader(InputStream is) throws Exception {
		// Unlike readPasswordFromStream, a wrong marker throws here, and the block's length is
		// used only to skip it.
		byte[] arr = new byte[9];
		is.read(arr);

		String str = "[qvod_ps]";
		if (new String(arr).equals(str)) {
			byte[] arr1 = new byte[4];
			is.read(arr1);
			int len = PsFileCryptoUtils.bytesToInt(arr1);
			is.skip(len);
		} else {
			Log.e("PsFileCryptoUtils",
					"skipPasswordFromStream>>>It is not private space password file.");
			throw new Exception(
					"skipPasswordFromStream>>>header is wrong. Maybe not encrypted stream.");
		}

	}

	/** 直接读数据大小，然后跳过 */
	public static void skipHeader(InputStream is) throws IOException {
		// No marker check: the next four bytes are taken as a big-endian length and that many
		// bytes are skipped.
		byte[] arr = new byte[4];
		is.read(arr);
		int len = PsFileCryptoUtils.bytesToInt(arr);
		is.skip(len);
	}

}
