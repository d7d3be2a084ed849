/*
 * Collects song tags read from raw file bytes: a 128-byte ID3v1 block, ID3v2 headers and frames,
 * and an APE tag footer. checkID3V2 must run before parseID3V2, because it sets the version,
 * extended-header flag and footer flag that the frame walk reads. Text fields are filled only
 * while still null, so whichever parser runs first for a field wins; lyrics are the exception and
 * are replaced each time a lyrics frame is seen. clear resets the parsed fields so one instance
 * can read another file.
 */
package com.solletia.player.util;

import android.content.Context;

import com.solletia.player.R;

import java.io.UnsupportedEncodingException;

public final class MusicInfor {
	private String strTitle;
	private String strArtist;
	private String strAlbum;
	private String strYear;
	private String strLyrics;
	/**
	 * Starts as a flag (1 = extended header present) set by checkID3V2, then parseID3V2 replaces
	 * it with the extended header's byte length.
	 */
	private int intExHeaderSize;
	private int intVersion;
	private boolean boolID3v2Footer;
	private byte[] picData;
	private int picture_type;
	/**
	 * Indexed by the picture-type byte of the picture frame; getPictureType falls back to "APIC"
	 * for indexes past the end.
	 */
	private String[] picType = { "Other", "file icon", "Other file icon",
			"Cover (front)", "Cover (back)", "Leaflet page", "Media",
			"Artist", "Artist/performer", "Conductor", "Band/Orchestra",
			"Composer", "Lyricist/text writer", "Recording Location",
			"During recording", "During performance",
			"Movie/video screen capture", "A bright coloured fish",
			"Illustration", "Band/artist logotype", "Publisher/Studio logotype" };
	/**
	 * Indexed by the ID3v2 text-encoding byte (0 to 3); ID3v1 fields always use entry 0.
	 */
	private static String[] TEXT_ENCODING = new String[] { "GBK", "UTF-16",
			"UTF-16BE", "UTF-8" };
	
	private int apeVer;
	
	public void printTag() {
		if (strLyrics != null)
			System.out.println("\r" + strLyrics + "\n");
		if (strTitle != null)
			System.out.println("\r        标题: " + strTitle);
		if (strArtist != null)
			System.out.println("\r      艺术家: " + strArtist);
		if (strAlbum != null)
			System.out.println("\r      唱片集: " + strAlbum);
		if (strYear != null)
			System.out.println("\r      发行年: " + strYear);
		if (picData != null)
			System.out.println("\r      图片: " + picData);
	}

	/**
	 * A title, when present, is followed by a blank line; the other fields get localized labels
	 * from the Context's string resources.
	 */
	public String toString(Context context) {
		StringBuilder sb = new StringBuilder();
		if (strTitle != null) {
			sb.append(strTitle);
			sb.append("\n");
			sb.append("\n");
		}
		if (strArtist != null) {
			sb.append(context.getString(R.string.text_artist));
			sb.append(": ");
			sb.append(strArtist);
			sb.append("\n");
		}
		if (strAlbum != null) {
			sb.append(context.getString(R.string.text_album));
			sb.append(": ");
			sb.append(strAlbum);
			sb.append("\n");
		}
		if (strYear != null) {
			sb.append(context.getString(R.string.text_publish_year));
			sb.append(": ");
			sb.append(strYear);
			sb.append("\n");
		}

		return sb.toString();
	}
	
	/**
	 * Resets the text fields, version, header flags and picture bytes; picture_type and apeVer
	 * keep their old values.
	 */
	public void clear() {
		strYear = null;
		strAlbum = null;
		strArtist = null;
		strTitle = null;
		strLyrics = null;
		intExHeaderSize = 0;
		intVersion = 0;
		boolID3v2Footer = false;
		picData = null;
	}

	public String getTitle() {
		return strTitle;
	}

	public void setTitle(String title) {
		this.strTitle = title;
	}

	public String getArtist() {
		return strArtist;
	}

	public void setArtist(String artist) {
		this.strArtist = artist;
	}

	public String getAlbum() {
		return strAlbum;
	}

	public void setAlbum(String album) {
		this.strAlbum = album;
	}

	public String getYear() {
		return strYear;
	}

	public void setYear(String year) {
		this.strYear = year;
	}

	public void setLyric(String str) {
		this.strLyrics = str;
	}

	public String getLyric() {
		return strLyrics;
	}

	public byte[] getPictureData() {
		return picData;
	}

	public String getPictureType() {
		return picture_type < picType.length ? picType[picture_type] : "APIC";
	}

	/**
	 * Reads three bytes at off with no length check of its own; parseID3V1 checks the length
	 * before calling it.
	 */
	public boolean checkID3V1(byte[] bID3data, int off) {
		return (bID3data[off] == 'T' && bID3data[off + 1] == 'A' && bID3data[off + 2] == 'G');
	}

	/**
	 * Needs at least 128 bytes from off. The 125 bytes after "TAG" hold title 0-29, artist 30-59,
	 * album 60-89 and year 90-93, each ending at its first zero byte or at the field's width. For
	 * example, a title of "Hi" followed by zeros stops the scan at i = 2.
	 */
	public void parseID3V1(byte[] bID3data, int off) {
		if (off >= 0 && bID3data.length - off >= 128 && checkID3V1(bID3data, off)) {
			int i;
			byte buf[] = new byte[125];
			System.arraycopy(bID3data, off + 3, buf, 0, 125);
			for (i = 0; i < 30 && buf[i] != 0; i++)
				;
			if (strTitle == null) {
				try {
					strTitle = new String(buf, 0, i, TEXT_ENCODING[0]).trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					strTitle = "";
				}
			}
			// A field that trims to empty is stored as null so that a later parser may still fill
			// it.
			if (strTitle.length() == 0)
				strTitle = null;
			for (i = 30; i < 60 && buf[i] != 0; i++)
				;
			if (strArtist == null) {
				try {
					strArtist = new String(buf, 30, i - 30, TEXT_ENCODING[0])
							.trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					strArtist = "";
				}
			}
			if (strArtist.length() == 0)
				strArtist = null;
			for (i = 60; i < 90 && buf[i] != 0; i++)
				;
			if (strAlbum == null) {
				try {
					strAlbum = new String(buf, 60, i - 60, TEXT_ENCODING[0])
							.trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					strAlbum = "";
				}
			}
			if (strAlbum.length() == 0)
				strAlbum = null;
			for (i = 90; i < 94 && buf[i] != 0; i++)
				;
			if (strYear == null) {
				try {
					strYear = new String(buf, 90, i - 90, TEXT_ENCODING[0])
							.trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					strYear = "";
				}
			}
			if (strYear.length() == 0)
				strYear = null;
		}
	}

	/**
	 * Returns 0 when fewer than 10 bytes remain or the "ID3" marker is absent. Otherwise it
	 * returns the body size plus the 10-byte header; size bytes 00 00 02 01 give (2<<7)|1 = 257,
	 * so it returns 267.
	 */
	public int checkID3V2(byte[] bID3data, int off) {
		int intTagSize = 0;
		if (bID3data.length - off < 10) {
			return 0;
		}

		if (bID3data[off] == 'I' && bID3data[off + 1] == 'D'
				&& bID3data[off + 2] == '3') {
			intVersion = bID3data[off + 3] & 0xFF;
			// The extended-header bit 0x40 is honored only for versions above 2.
			if (intVersion > 2 && (bID3data[off + 5] & 0x40) != 0)
				intExHeaderSize = 1;
			boolID3v2Footer = (bID3data[off + 5] & 0x10) != 0;
			intTagSize = synchSafeInt(bID3data, off + 6) + 10;
		}
		
		return intTagSize;
	}

	/**
	 * intDiff is the total tag size returned by checkID3V2. Frames are walked from just past the
	 * header and any extended header up to off + intDiff - 10, less another 10 when a footer is
	 * flagged.
	 */
	public void parseID3V2(byte[] bID3data, int off, int intDiff) {
		int intFrmOffset = off;
		int intFrmMaxOffset = off + intDiff;

		intFrmOffset += 10;

		if (intExHeaderSize == 1) {
			// For version 3 the size is a plain 4-byte big-endian number plus 4; other versions
			// read it as synchsafe.
			intExHeaderSize = intVersion == 3 ? makeInt(bID3data, off + 10, 4) + 4 : synchSafeInt(bID3data, off + 10);
			intFrmOffset += intExHeaderSize;
		}

		intFrmMaxOffset -= 10;
		if (boolID3v2Footer)
			intFrmMaxOffset -= 10;

		while (intFrmOffset < intFrmMaxOffset) {
			int intFrmLen = getFrame(bID3data, intFrmOffset, intFrmMaxOffset);
			// A zero or negative step ends the walk, so a malformed frame cannot make the loop
			// spin in place.
			if (intFrmLen <= 0)
				break;
			intFrmOffset += intFrmLen;
		}
	}

	/**
	 * Uses 7 bits from each of four bytes, giving a 28-bit value; the top bit of every byte is
	 * dropped.
	 */
	private int synchSafeInt(byte[] b, int off) {
		int ch1 = (b[off + 0] & 0x7F) << 21;
		int ch2 = (b[off + 1] & 0x7F) << 14;
		int ch3 = (b[off + 2] & 0x7F) << 7;
		int ch4 = (b[off + 3] & 0x7F) << 0;

		return ch1 | ch2 | ch3 | ch4;
	}

	/**
	 * Combines len bytes as unsigned big-endian. With len 4 and a first byte of 0x80 or more the
	 * result goes negative, which getFrame treats as an end.
	 */
	private int makeInt(byte[] b, int off, int len) {
		int ch1 = b[off + 0] & 0xFF;
		for (int i = 1; i < len; i++) {
			int ch = b[off + i] & 0xFF;
			ch1 = ch1 << 8;
			ch1 = ch1 | ch;
		}
		return ch1;
	}

	/**
	 * Returns the frame size plus the header size as the step to the next frame, or 0 when the
	 * header would pass the limit. Version 2 uses 3-character IDs with a 6-byte header; later
	 * versions use 4-character IDs with a 10-byte header that includes 2 flag bytes.
	 */
	private int getFrame(byte[] bID3data, int off, int intFrmMaxOffset) {
		int intFrmOffset = off;
		int id_size = 4;
		int hdr_size = 10;
		if (intVersion == 2) {
			id_size = 3;
			hdr_size = 6;
		}
		int intLimit = Math.min(intFrmMaxOffset, bID3data.length);
		if (off < 0 || off + hdr_size >= intLimit)
			return 0;
		String strFrmName = new String(bID3data, intFrmOffset, id_size);
		intFrmOffset += id_size;

		int intFrmSize;
		// Versions up to 3 read a plain big-endian size of id_size bytes (3 or 4); version 4 reads
		// it synchsafe.
		if (intVersion <= 3)
			intFrmSize = makeInt(bID3data, intFrmOffset, id_size);
		else
			intFrmSize = synchSafeInt(bID3data, intFrmOffset);
		intFrmOffset += id_size;
		if (intFrmSize < 0)
			return 0;

		if (intVersion > 2)
			intFrmOffset += 2;

		int encoding = bID3data[intFrmOffset];
		int lenString = intFrmSize - 1;
		intFrmOffset++;
		// A frame is decoded only when its body fits inside the limit and its encoding byte
		// indexes TEXT_ENCODING; any exception is swallowed, and the frame is still skipped by the
		// returned length.
		if (lenString > 0 && lenString <= intLimit - intFrmOffset
				&& (encoding >= 0 && encoding < TEXT_ENCODING.length))
			try {
				switch (strFrmName) {
				// The body is a MIME string ending in a zero byte, a type byte, and a description
				// ending in a zero byte, followed by the image. For a 20-byte frame with
				// "image/png" and an empty description: 19 - 10 = 9, minus 1 for the type = 8,
				// minus 1 for the empty description = 7 image bytes.
				case "APIC":
					int scanPos = intFrmOffset;
					while (scanPos < intLimit && bID3data[scanPos] != 0)
						scanPos++;
					lenString -= scanPos - intFrmOffset + 1;
					picture_type = bID3data[++scanPos] & 0xFF;
					intFrmOffset = scanPos + 1;
					lenString--;

					scanPos = intFrmOffset;
					while (scanPos < intLimit && bID3data[scanPos] != 0)
						scanPos++;
					lenString -= scanPos - intFrmOffset + 1;
					intFrmOffset = scanPos + 1;

					if (picData == null) {
						picData = new byte[lenString];
						System.arraycopy(bID3data, intFrmOffset, picData, 0,
								lenString);
					}
					break;
				case "USLT":
					// Skips four bytes after the encoding byte and decodes the whole remainder as
					// lyrics.
					intFrmOffset += 4;
					lenString -= 4;
					strLyrics = new String(bID3data, intFrmOffset, lenString,
							TEXT_ENCODING[encoding]);
					break;
				case "TT2":
				case "TIT2":
					if (strTitle == null)
						strTitle = new String(bID3data, intFrmOffset,
								lenString, TEXT_ENCODING[encoding]).trim();
					break;
				case "TP1":
				case "TPE1":
					if (strArtist == null)
						strArtist = new String(bID3data, intFrmOffset,
								lenString, TEXT_ENCODING[encoding]).trim();
					break;
				case "TAL":
				case "TALB":
					if (strAlbum == null)
						strAlbum = new String(bID3data, intFrmOffset,
								lenString, TEXT_ENCODING[encoding]).trim();
					break;
				case "TYE":
				case "TYER":
					if (strYear == null)
						strYear = new String(bID3data, intFrmOffset,
								lenString, TEXT_ENCODING[encoding]).trim();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		return intFrmSize + hdr_size;
	}
	
	/**
	 * Reads four bytes little-endian, returning 0 when fewer than four remain.
	 */
	private int apeint32(byte[] buf, int off) {
		if (buf.length - off < 4) return 0;
		
		int ret;
		ret = (buf[off + 3] & 0xFF) << 24;
		ret |= (buf[off + 2] & 0xFF) << 16;
		ret |= (buf[off + 1] & 0xFF) <<  8;
		ret |= buf[off] & 0xFF;

		return ret;
	}

	/**
	 * Looks for a 32-byte footer beginning "APETAGEX", records the version from offset 8, and
	 * returns the size at offset 12 plus 32. Size bytes 40 00 00 00 give 64 + 32 = 96; a missing
	 * footer returns 0.
	 */
	public int checkAPEtagFooter(byte[] bID3data, int off) {
		if (bID3data.length - off < 32)
			return 0;

		if (bID3data[off] == 'A' && bID3data[off + 1] == 'P'
				&& bID3data[off + 2] == 'E' && bID3data[off + 3] == 'T'
				&& bID3data[off + 4] == 'A' && bID3data[off + 5] == 'G'
				&& bID3data[off + 6] == 'E' && bID3data[off + 7] == 'X' ) {
			apeVer = apeint32(bID3data, off + 8);
			return apeint32(bID3data, off + 12) + 32;
		}
		return 0;
	}
	
	public int getApeVer() {
        return apeVer;
    }

}
