package com.zalratec.coreepubreader.activity.cm.pay.activity;

import android.content.Context;

import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tells what page the CM server answered a chapter or payment request with, by the page strings
 * of PageStrConfig. A chapter page is written to the chapter's file.
 */
public class CMReadPageLogic {

	public enum ContentType {
		/** the chapter's text: read or bought */
		ContentType_ChapterDetail,
		/** the account must be topped up by SMS first */
		ContentType_CZZT,
		/** still the purchase page: not paid */
		ContentType_NeedPay,
		/** the server asks to log in */
		ContentType_NeedLogin,
		/** an empty or unknown answer */
		ContentType_Unknown
	}

	private final ContentType contentType;

	public CMReadPageLogic(Context context, String page, CMReadFetchChapterVO param) {
		PageStrConfig config = PageStrConfig.getInstences(context.getApplicationContext());
		if (StringUtil.isEmpty(page)) {
			contentType = ContentType.ContentType_Unknown;
		} else if (config.isContains(page, PageStrConfig.KEY_CHAPTER_CONTENT, false)) {
			contentType = ContentType.ContentType_ChapterDetail;
			if (param != null && !StringUtil.isEmpty(param.getDestFilePath())) {
				write(page, new File(param.getDestFilePath()));
			}
		} else if (config.isContains(page, PageStrConfig.KEY_CZZT, false)) {
			contentType = ContentType.ContentType_CZZT;
		} else if (config.isContains(page, PageStrConfig.KEY_NEED_LOGIN, false)) {
			contentType = ContentType.ContentType_NeedLogin;
		} else if (config.isContains(page, PageStrConfig.KEY_NEED_PAY, false)) {
			contentType = ContentType.ContentType_NeedPay;
		} else {
			contentType = ContentType.ContentType_Unknown;
		}
	}

	public ContentType getContentType() {
		return contentType;
	}

	private static void write(String page, File file) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(page.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}
	}
}
