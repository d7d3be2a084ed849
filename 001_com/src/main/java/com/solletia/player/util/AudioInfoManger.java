/*
 * Reads title, artist, album and year for an audio file path. getMusicInfor asks the Android
 * MediaStore first, and only when that gives nothing does it parse the file itself. MP3 parsing
 * checks the file tail for ID3v1 and APE data and the head for an ID3v2 tag, using a shared
 * 4096-byte buffer. WMA parsing reads the header char by char in a fixed order. The MP3 path keeps
 * its progress in instance fields, so one instance should not run two parses at once, while the
 * static WMA parser uses only local variables.
 */
package com.solletia.player.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class AudioInfoManger {
	public static final char[] WMAHead = new char[] {};
	public static final char[] StandardHead = new char[] {};
	public static final char[] ExtendHead = new char[] {};
	/**
	 * Expected header bytes as hex text. Index 0 is matched against the first non-zero char, and
	 * the other 15 against the next chars, each turned into two-digit uppercase hex.
	 */
	public static final String[] StandardHeadString = { "33", "26", "", "75",
			"", "66", "", "11", "", "", "00", "AA", "00", "62", "", "" };
	public static final String[] ExtendHeadString = { "40", "", "", "", "07",
			"", "", "11", "97", "", "00", "", "", "", "", "50" };

	/**
	 * Size of buf and of each head read; an ID3v2 tag up to this size is parsed straight from buf.
	 */
	private static final int MAXLEN = 4096;
	/**
	 * Set when a read returns no data; it makes parseMp3Infors return null.
	 */
	private boolean bStop;

	/**
	 * Shared MP3 parse state: off is the byte offset just past a buffered ID3v2 tag, tagSize the
	 * summed size of the tags found, and buflen the byte count of the last head read.
	 */
	int idx;
	int off = 0;
	int tagSize = 0;
	int buflen = MAXLEN;
	byte[] buf = new byte[MAXLEN];

	private RandReadFile iraInput;

	/**
	 * A null or blank path returns null without querying; a file parse is tried only when the
	 * MediaStore lookup returns null.
	 */
	public MusicInfor getMusicInfor(String path, Context context) {
		if (null == path || path.trim().length() == 0) {
			return null;
		}

		MusicInfor mi = null;
		mi = getFromSystemMedia(path, context);
		if (mi == null) {
			if (isMp3File(path)) {
				mi = parseMp3Infors(path);
			} else if (isWmaFile(path)) {
				mi = parseWmaInfors(path);
			}
		}

		return mi;
	}

	/**
	 * The LIKE pattern "%" + path matches rows whose DATA ends with path, so "/a.mp3" also matches
	 * "/sdcard/a.mp3"; the first row in TITLE_KEY order wins.
	 */
	public MusicInfor getFromSystemMedia(String path, Context context) {
		MusicInfor mi = new MusicInfor();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.DATA + " like ?",
				new String[] { "%" + path }, MediaStore.Audio.Media.TITLE_KEY);
		try {
			// No matching row gives null, so the caller falls back to parsing the file.
			if (cursor != null && cursor.moveToFirst()) {
				mi.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
				mi.setArtist(cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
				mi.setAlbum(cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
				mi.setYear(cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)));
			} else{
				mi = null;
			}
		} catch (Exception e) {
			mi = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mi;
	}

	public MusicInfor parseMp3Infors(String path) {
		// Per-call state starts fresh, so a parse is not affected by an earlier one on this instance
		bStop = false;
		tagSize = 0;
		off = 0;
		// Opening is outside the try, so a failed open returns null with nothing to close.
		iraInput = new RandReadFile();
		if (!iraInput.open(path)) {
			return null;
		}
		try {
			MusicInfor id3Tag = new MusicInfor();

			int dwTagHeaderSize = 0;

			// v1 check: last 128 + 32 bytes of the file
			if (iraInput.seek(iraInput.length() - 128 - 32)) {
				if (iraInput.read(buf, 0, 32 + 128) <= 0) {
					bStop = true;
				}
				if (id3Tag.checkID3V1(buf, 32)) {
					tagSize = 128;
					id3Tag.parseID3V1(buf, 32);
				}

				// The tail bytes are checked for an APE footer before the head read below
				// overwrites buf.
				iraInput.seek(0);
				tagSize += id3Tag.checkAPEtagFooter(buf, 0);
			}

			// v2 check in head
			if ((buflen = iraInput.read(buf, 0, MAXLEN)) <= 0) {
				bStop = true;
			}

			// An empty read at either end discards the half-built result.
			if (bStop) {
				id3Tag = null;
			} else {

				dwTagHeaderSize = id3Tag.checkID3V2(buf, 0);

				tagSize += dwTagHeaderSize;
				// For a tag larger than buf, a full-size array is filled: the 4096 bytes already
				// read are copied and the rest is read from the file. For a 10000-byte tag that
				// copies 4096 and reads 5904, but only if the size does not exceed the file
				// length.
				if (dwTagHeaderSize > MAXLEN) {
					if (dwTagHeaderSize <= iraInput.length()) {
						byte[] tagData = new byte[dwTagHeaderSize];
						System.arraycopy(buf, 0, tagData, 0, MAXLEN);
						iraInput.read(tagData, MAXLEN, dwTagHeaderSize - MAXLEN);

						id3Tag.parseID3V2(tagData, 0, dwTagHeaderSize);
						iraInput.read(buf, 0, MAXLEN);
					}
				} else if (dwTagHeaderSize > 10) {
					id3Tag.parseID3V2(buf, 0, dwTagHeaderSize);
					off = dwTagHeaderSize;
				}
				id3Tag.printTag();
			}
			return id3Tag;
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			iraInput.close();
		}

		return null;
	}

	/**
	 * The file is read as ISO-8859-1, so each char holds one byte. The first 16 chars must equal
	 * WMAHead. After 14 chars are skipped, the next 16 decide whether the extension block or the
	 * standard block comes first.
	 */
	public static MusicInfor parseWmaInfors(String path) {
		MusicInfor mi = null;
		char[] buf = null;
		try {
			mi = new MusicInfor();
			File f = new File(path);
			InputStream is = new BufferedInputStream(new FileInputStream(f));
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"));

			buf = new char[16];
			br.read(buf);
			if (Arrays.equals(buf, WMAHead)) {
				
				// Header Extension
				buf = new char[14];
				br.read(buf);			
				buf = new char[16];
				br.read(buf);
				if (Arrays.equals(buf, ExtendHead)) {
					
					buf = new char[8];
					br.read(buf);
					
					buf = new char[2];
					br.read(buf);
					// Each 2-char count or length is the result of Common.decodeUnicodeHex parsed
					// as a base-16 integer.
					int ExtendCount = Integer.valueOf(Common.decodeUnicodeHex(buf), 16);
					
					// Each record is a name length, a name, a skipped type, a value length and a
					// value. Only album artist, album title and year are kept here; every other
					// value is read and dropped.
					for (int i = 0; i < ExtendCount; i++) {
						// 获取字段长度			
						buf = new char[2];
						br.read(buf);	
						int FiledNameLength = Integer.valueOf(Common.decodeUnicodeHex(buf), 16);
						
						// 获取字段名
						buf = new char[FiledNameLength];
						br.read(buf);	
						String strFieldName = Common.unicodeCharToString(buf);
						
						// 获取字段数据类型
						buf = new char[2];
						br.read(buf);
						
						// 获取数据长度
						buf = new char[2];
						br.read(buf);
						int FiledLength = Integer.valueOf(Common.decodeUnicodeHex(buf), 16);
						
						// 获取字段值
						buf = new char[FiledLength];
						br.read(buf);
						
						if (strFieldName.equals("WM/TrackNumber")
								|| strFieldName.equals("WM/Track")) {

						} else if (strFieldName.equals("WM/AlbumArtist")) {
							mi.setArtist(Common.unicodeCharToString(buf));
						} else if (strFieldName.equals("WM/AlbumTitle")) {
							mi.setAlbum(Common.unicodeCharToString(buf));
						} else if (strFieldName.equals("WM/Year")) {
							mi.setYear(Common.unicodeCharToString(buf));
						} else if (strFieldName.equals("WM/Genre")) {

						} else if (strFieldName.equals("")) {

						} else if (strFieldName.equals("WM/Lyrics")) {

						}
					}
					
					// Zero chars are skipped to reach the next block; at end of stream the loop
					// stops with buf holding the last char read.
					do{
						buf = new char[1];
						if (br.read(buf) == -1) {
							break;
						}
					}while(buf[0] == 0);
					
						boolean IsStandartHeader = true;
						if (Integer.toHexString(buf[0]).equals(
								StandardHeadString[0])) {
							for (int i = 1; i <= 15; i++) {
								buf = new char[1];
								br.read(buf);
								String strHex = Integer.toHexString(buf[0])
										.toUpperCase();
								if (strHex.length() == 1) {
									strHex = "0" + strHex;
								}
								if (!strHex.equals(StandardHeadString[i])) {
									IsStandartHeader = false;
									break;
								}
							}
							// Five 2-char lengths follow 8 skipped chars, but only the title and
							// artist lengths are used. The artist is set only if the extension
							// block gave none.
							if (IsStandartHeader) {
								buf = new char[8];
								br.read(buf);
	
								// 获取标题长度
								buf = new char[2];
								br.read(buf);
								int TitleLength = Integer.valueOf(
										Common.decodeUnicodeHex(buf), 16);
	
								// 获取作者长度
								buf = new char[2];
								br.read(buf);
								int ArtistLength = Integer.valueOf(
										Common.decodeUnicodeHex(buf), 16);
	
								// 获取专辑长度
								buf = new char[2];
								br.read(buf);
	
								// 获取年份长度
								buf = new char[2];
								br.read(buf);
	
								// 获取注释长度
								buf = new char[2];
								br.read(buf);
	
								// 获取标题
								buf = new char[TitleLength];
								br.read(buf);
								mi.setTitle(Common.unicodeCharToString(buf));
	
								// 获取作者
								buf = new char[ArtistLength];
								br.read(buf);
								if (mi.getArtist() == null) {
									mi.setArtist(Common.unicodeCharToString(buf));
								}
							}
						}
						
				} else if (Arrays.equals(buf, StandardHead)) {
					buf = new char[8];
					br.read(buf);

					// 获取标题长度
					buf = new char[2];
					br.read(buf);
					int TitleLength = Integer.valueOf(
							Common.decodeUnicodeHex(buf), 16);

					// 获取作者长度
					buf = new char[2];
					br.read(buf);
					int ArtistLength = Integer.valueOf(
							Common.decodeUnicodeHex(buf), 16);

					// 获取专辑长度
					buf = new char[2];
					br.read(buf);

					// 获取年份长度
					buf = new char[2];
					br.read(buf);

					// 获取注释长度
					buf = new char[2];
					br.read(buf);

					// 获取标题
					buf = new char[TitleLength];
					br.read(buf);
					mi.setTitle(Common.unicodeCharToString(buf));

					// 获取作者
					buf = new char[ArtistLength];
					br.read(buf);
					mi.setArtist(Common.unicodeCharToString(buf));

					// Header Extension
					do {
						buf = new char[1];
						if (br.read(buf) == -1) {
							break;
						}
					} while (buf[0] == 0);

					boolean IsExtendHeader = true;
					if (Integer.toHexString(buf[0]).equals(
							ExtendHeadString[0])) {
						for (int i = 1; i <= 15; i++) {
							buf = new char[1];
							br.read(buf);
							String strHex = Integer.toHexString(buf[0])
									.toUpperCase();
							if (strHex.length() == 1) {
								strHex = "0" + strHex;
							}
							if (!strHex.equals(ExtendHeadString[i])) {
								IsExtendHeader = false;
								break;
							}
						}
						if (IsExtendHeader) {
							buf = new char[8];
							br.read(buf);
							// 获取扩展标题数量
							buf = new char[2];
							br.read(buf);
							int ExtendCount = Integer.valueOf(
									Common.decodeUnicodeHex(buf), 16);
							for (int i = 0; i < ExtendCount; i++) {
								// 获取字段长度
								buf = new char[2];
								br.read(buf);
								int FiledNameLength = Integer.valueOf(
										Common.decodeUnicodeHex(buf), 16);

								// 获取字段名
								buf = new char[FiledNameLength];
								br.read(buf);
								String strFieldName = Common
										.unicodeCharToString(buf);

								// 获取字段数据类型
								buf = new char[2];
								br.read(buf);

								// 获取数据长度
								buf = new char[2];
								br.read(buf);
								int FiledLength = Integer.valueOf(
										Common.decodeUnicodeHex(buf), 16);

								// 获取字段值
								buf = new char[FiledLength];
								br.read(buf);

								if (strFieldName.equals("WM/TrackNumber")
										|| strFieldName.equals("WM/Track")) {

								} else if (strFieldName
										.equals("WM/AlbumArtist")) {
									mi.setArtist(Common
											.unicodeCharToString(buf));
								} else if (strFieldName.equals("WM/AlbumTitle")) {
									mi.setAlbum(Common.unicodeCharToString(buf));
								} else if (strFieldName.equals("WM/Year")) {
									mi.setYear(Common.unicodeCharToString(buf));
								} else if (strFieldName.equals("WM/Genre")) {

								} else if (strFieldName.equals("")) {

								} else if (strFieldName.equals("WM/Lyrics")) {
									mi.setLyric(Common.unicodeCharToString(buf));
								}
							}
						}
					}

				}

				br.close();
				is.close();
			} else {
				br.close();
				is.close();
				mi = null;
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
				e.printStackTrace();
			} else {
				e.printStackTrace();
			}
			mi = null;
		}
		return mi;
	}
	
	
	private boolean isMp3File(String path) {
		return path.toLowerCase().endsWith("");
	}

	private boolean isWmaFile(String path) {
		return path.toLowerCase().endsWith("");
	}

}
