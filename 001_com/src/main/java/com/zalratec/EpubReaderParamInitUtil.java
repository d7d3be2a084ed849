package com.zalratec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.vo.epubvo.StyleAttributeModel;

/**
 * Sets the reader's options from the screen's dimensions and the saved settings before a book is
 * laid out.
 */
public class EpubReaderParamInitUtil {

	public static void initEpubReaderParam(Context context) {
		Resources res = context.getResources();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int base = res.getDimensionPixelSize(R.dimen.rd_epub_view_base_fontsize);
		StyleAttributeModel.DEFAULT_FONT_SIZE_P = base;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H6 = base + 2;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H5 = base + 4;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H4 = base + 6;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H3 = base + 8;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H2 = base + 10;
		StyleAttributeModel.DEFAULT_FONT_SIZE_H1 = base + 12;
		FBReaderAppOptions.titleTextFontSize = res.getDimensionPixelSize(R.dimen.rd_epub_view_title_fontsize);
		FBReaderAppOptions.marginWidth = res.getDimensionPixelSize(R.dimen.rd_epub_view_horizontal_space);
		FBReaderAppOptions.marginHeight = res.getDimensionPixelSize(R.dimen.rd_epub_view_vertual_space);
		FBReaderAppOptions.sizeChange = sp.getInt(FBReaderAppOptions.SIZE_CHANGE, 0);
		FBReaderAppOptions.textColor = sp.getString(FBReaderAppOptions.TEXT_COLOR, "#333333");
	}
}
