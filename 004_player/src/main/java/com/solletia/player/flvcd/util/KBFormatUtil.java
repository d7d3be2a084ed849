package com.solletia.player.flvcd.util;

import com.solletia.player.core.api.mapping.flvcd.DefaultData;
import com.solletia.player.core.api.mapping.flvcd.DefaultMovieItemInfo;
import com.solletia.player.core.api.mapping.flvcd.LeTVData;
import com.solletia.player.core.api.mapping.flvcd.LetvSecondRequestData;
import com.solletia.player.core.api.mapping.flvcd.PPTVData;
import com.solletia.player.core.api.mapping.flvcd.QiyiData;
import com.solletia.player.core.api.mapping.flvcd.TudouData;
import com.solletia.player.utils.xml.XmlNode;

import java.net.URLDecoder;
import java.util.List;

@SuppressWarnings("unchecked")
public class KBFormatUtil {

	private static final String QVOD_HEAD = "qdiv://";
	/**
	 * {KB_DIV} ends the header and each segment record; {kb_div} separates the fields inside one
	 * record, so the two must stay distinct.
	 */
	private static final String SEPERATOR_BIG = "{KB_DIV}";
	private static final String SEPERATOR_SMALL = "{kb_div}";
	// 空字符串为“”，整形为0
	private static final String STR_EMPTY = "";
	/**
	 * Written as the file-count field of every header and as the leading field of every segment
	 * record, so the header count reads 0 whatever the number of segments; outside
	 * getDefault2KBFormatUrl it is also the size field.
	 */
	private static final String INT_EMPTY = "0";

	/**
	 * 把DefaultData 转换为 KB格式化字符串
	 * 
	 * @param movieData
	 * @return String kb格式化 字符串 出错时返回null
	 */
	public static String getDefault2KBFormatUrl(DefaultData movieData) {
		String kbFormat = null;
		try {
			if (movieData == null) {
				return kbFormat;
			}

			// Header fields come straight from the getters; the header slot is always empty and
			// the count slot always 0.
			StringBuilder sb = new StringBuilder(QVOD_HEAD + SEPERATOR_BIG);
			sb.append(movieData.getUrl()) // 记录url
					.append(SEPERATOR_SMALL).append(movieData.getTitle()) // 记录视频名称
					.append(SEPERATOR_SMALL).append(movieData.getSource()) // 记录网站标题
					.append(SEPERATOR_SMALL).append(STR_EMPTY) // 记录header
					.append(SEPERATOR_SMALL).append(movieData.getTotalDuration()) // 记录总时长
					.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件数量
					.append(SEPERATOR_BIG);

			// A null list makes size() throw, and the catch then leaves kbFormat null; an empty
			// list yields the header alone.
			List<DefaultMovieItemInfo> list = movieData.getList();
			for (int i = 0; i < list.size(); i++) {
				// Segment records here take their size from each DefaultMovieItemInfo; this is the
				// only method that writes a real size.
				sb.append(INT_EMPTY).append(SEPERATOR_SMALL) // 分片什么数据待定
						.append(list.get(i).getSize()) // 记录文件大小
						.append(SEPERATOR_SMALL).append(list.get(i).getUrl()) // 记录视频地址
						.append(SEPERATOR_BIG);
			}
			kbFormat = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kbFormat;
	}

	/**
	 * Builds the same header from leTVData but a single segment record that carries exactly the
	 * first three entries of secondRequestData.getUrls() as three URL fields; more entries are
	 * ignored, and fewer throw inside the try and give null.
	 */
	public static String getLeTV2KBFormatUrl(LeTVData leTVData, LetvSecondRequestData secondRequestData) {
		String kbFormat = null;
		if (leTVData == null || secondRequestData == null) {
			return kbFormat;
		}
		try {
			String[] urls = secondRequestData.getUrls();
			StringBuilder sb = new StringBuilder(QVOD_HEAD + SEPERATOR_BIG);
			sb.append(leTVData.getUrl()) // 记录url
					.append(SEPERATOR_SMALL).append(leTVData.getTitle()) // 记录视频名称
					.append(SEPERATOR_SMALL).append(leTVData.getSource()) // 记录网站标题
					.append(SEPERATOR_SMALL).append(STR_EMPTY) // 记录header
					.append(SEPERATOR_SMALL).append(leTVData.getTotalDuration()) // 记录总时长
					.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件数量
					.append(SEPERATOR_BIG);

			sb.append(INT_EMPTY).append(SEPERATOR_SMALL) // 分片什么数据待定
					.append(INT_EMPTY) // 记录文件大小
					.append(SEPERATOR_SMALL).append(urls[0]) // 记录视频地址
					.append(SEPERATOR_SMALL).append(urls[1]) // 记录视频地址
					.append(SEPERATOR_SMALL).append(urls[2]) // 记录视频地址
					.append(SEPERATOR_BIG);
			kbFormat = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kbFormat;
	}

	public static String getTudou2KBFormatUrl(TudouData movieData, List<XmlNode> pathList) {
		String kbFormat = null;
		try {
			if (movieData == null || pathList == null) {
				return kbFormat;
			}

			StringBuilder sb = new StringBuilder(QVOD_HEAD + SEPERATOR_BIG);
			sb.append(movieData.getUrl()) // 记录url
					.append(SEPERATOR_SMALL).append(movieData.getTitle()) // 记录视频名称
					.append(SEPERATOR_SMALL).append(movieData.getSource()) // 记录网站标题
					.append(SEPERATOR_SMALL).append(STR_EMPTY) // 记录header
					.append(SEPERATOR_SMALL).append(movieData.getTotalDuration()) // 记录总时长
					.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件数量
					.append(SEPERATOR_BIG);

			for (int i = 0; i < pathList.size(); i++) {
				sb.append(INT_EMPTY) // 分片什么数据待定
						.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件大小
						.append(SEPERATOR_SMALL).append(URLDecoder.decode(pathList.get(i).getValue())) // 记录视频地址
						.append(SEPERATOR_BIG);
			}
			kbFormat = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kbFormat;
	}

	public static String getPPTV2KBFormatUrl(PPTVData pptvData, String[] urls) {
		String kbFormat = null;
		try {
			if (pptvData == null || urls == null) {
				return kbFormat;
			}

			StringBuilder sb = new StringBuilder(QVOD_HEAD + SEPERATOR_BIG);
			sb.append(pptvData.getUrl()) // 记录url
					.append(SEPERATOR_SMALL).append(pptvData.getTitle()) // 记录视频名称
					.append(SEPERATOR_SMALL).append(pptvData.getSource()) // 记录网站标题
					.append(SEPERATOR_SMALL).append(STR_EMPTY) // 记录header
					.append(SEPERATOR_SMALL).append(pptvData.getTotalDuration()) // 记录总时长
					.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件数量
					.append(SEPERATOR_BIG);

			// Writes one segment record per array entry, in array order, with 0 for both the
			// leading field and the size; an empty array gives the header alone.
			for (int i = 0; i < urls.length; i++) {
				sb.append(INT_EMPTY) // 分片什么数据待定
						.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件大小
						.append(SEPERATOR_SMALL).append(urls[i]) // 记录视频地址
						.append(SEPERATOR_BIG);
			}
			kbFormat = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kbFormat;
	}

	public static String getQIYI2KBFormatUrl(QiyiData qiyiData, List<String> pathList) {
		String kbFormat = null;
		try {
			if (qiyiData == null || pathList == null) {
				return kbFormat;
			}

			StringBuilder sb = new StringBuilder(QVOD_HEAD + SEPERATOR_BIG);
			sb.append(qiyiData.getUrl()) // 记录url
					.append(SEPERATOR_SMALL).append(qiyiData.getTitle()) // 记录视频名称
					.append(SEPERATOR_SMALL).append(qiyiData.getSource()) // 记录网站标题
					.append(SEPERATOR_SMALL).append(STR_EMPTY) // 记录header
					.append(SEPERATOR_SMALL).append(qiyiData.getTotalDuration()) // 记录总时长
					.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件数量
					.append(SEPERATOR_BIG);

			for (int i = 0; i < pathList.size(); i++) {
				sb.append(INT_EMPTY) // 分片什么数据待定
						.append(SEPERATOR_SMALL).append(INT_EMPTY) // 记录文件大小
						.append(SEPERATOR_SMALL).append(pathList.get(i)) // 记录视频地址
						.append(SEPERATOR_BIG);
			}
			kbFormat = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kbFormat;
	}

}
