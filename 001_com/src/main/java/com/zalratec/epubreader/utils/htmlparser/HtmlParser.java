package com.zalratec.epubreader.utils.htmlparser;

import com.zalratec.epubreader.vo.epubvo.ChapterModel;

/**
 * Only parseZcomReaderHtml has a Java body; every other method runs in the native library.
 */
public final class HtmlParser {

	static {
		// Runs once, on first use of the class; if the library cannot be found, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("CoreEpubReader");
	}

	/**
	 * 解析html生成ChapterModel
	 * 
	 * @param htmlFileName
	 *            html的文件路径
	 * @return ChapterModel对象，有内容为这次解析的内容
	 */
	public native ChapterModel parseHtmlByFilePath(String htmlFileName);

	/**
	 * 解析ZcomReaderhtml
	 * 
	 * @param baseUrl
	 *            暂时无用
	 * @param htmlFileName
	 *            解析ZcomReaderhtml的文件路径
	 * @return ChapterModel对象，有内容为这次解析的内容
	 */
	public ChapterModel parseZcomReaderHtml(String baseUrl, String htmlFileName) {
		// baseUrl is ignored; only the file path reaches the native parser.
		return parseZcomReaderHtmlByFilePath(htmlFileName);
	}

	/**
	 * 解析ZcomReaderhtml
	 * 
	 * @param htmlFileName
	 *            解析ZcomReaderhtml的文件路径
	 * @return ChapterModel对象，有内容为这次解析的内容
	 */
	public native ChapterModel parseZcomReaderHtmlByFilePath(String htmlFileName);

	/**
	 * 解析CMRead的html文件生成ChapterModel
	 * 
	 * @param htmlFileName
	 *            解析html的文件路径
	 * @return ChapterModel对象，有内容为这次解析的内容
	 */
	public native ChapterModel parseCMReadHtmlByFilePath(String htmlFileName);

	/**
	 * 对ZcomReader的小说进行解析
	 */
	public native ChapterModel parseZcomReaderWmlByHtmlString(String html, String startEndId, String endElementId);

	/**
	 * 解密文件
	 */
	public native int decryptFile(String htmlFileName, String target);
}
