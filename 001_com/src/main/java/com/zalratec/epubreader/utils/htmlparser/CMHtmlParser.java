/*
 * Turns one chapter HTML file into a ChapterModel of plain-text paragraphs. The file is read as
 * UTF-8 and StringUtil.GetStr picks a part out with the two ids. In that part every tag but br and
 * closing p is stripped, and each tag left becomes a paragraph break. Each piece becomes a
 * paragraph holding one TextModel with an empty tag name.
 */
package com.zalratec.epubreader.utils.htmlparser;

import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.vo.epubvo.ChapterModel;
import com.zalratec.epubreader.vo.epubvo.ContentModel;
import com.zalratec.epubreader.vo.epubvo.ParagraphModel;
import com.zalratec.epubreader.vo.epubvo.TextModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CMHtmlParser {
	/**
	 * Marker put in place of each remaining tag and then used as the split pattern, so a "§"
	 * already in the text also starts a new paragraph.
	 */
	private final String SPLIT="§";
	
	/**
	 * 根据章节Filename生成ChapterModel
	 * 
	 * @param filename
	 * @param startEndId
	 * @param endElementId
	 * @return 解析得到的ChapterModel，文件不存在、内容为空或读取失败时为null
	 */
	public ChapterModel parseByHtmlString(String filename,String startEndId,String endElementId) {
		ChapterModel chapterModel = null;
		File file = new File(filename);
		if (file.exists()) {
			BufferedReader bufferReader = null;
			try {
				ChapterModel parsed = new ChapterModel();
				bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
				StringBuffer html = new StringBuffer();
				String line = null;
				while ((line = bufferReader.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the source never
					// become paragraph breaks.
					html.append(line);
				}
				String content = StringUtil.GetStr(html.toString(), startEndId, endElementId);
				if (!StringUtil.isEmpty(content)) {
					// Removes every tag whose text after "<" does not begin with "br" or "/p", so
					// "<p>a</p><br/>b" becomes "a</p><br/>b".
					content = content.replaceAll("<(?!br|/p)[^>]*?>", "");
					// Each remaining tag becomes one marker: the example turns into "a§§b", which
					// splits into "a", "" and "b", so back-to-back tags give empty paragraphs,
					// while trailing empty pieces are dropped by String.split.
					content = content.replaceAll("<[^<]+>", SPLIT);
					// Entities such as "&nbsp;" are dropped, not decoded.
					content = content.replaceAll("&[^;]+;", "");
					String[] text = content.split(SPLIT);
					ArrayList<ParagraphModel> parArray = new ArrayList<ParagraphModel>();
					for (int i = 0; i < text.length; i++) {
						TextModel textModel = new TextModel();
						textModel.setContentText(text[i]);
						textModel.setHtmlTagName("");
						ParagraphModel p = new ParagraphModel();
						ArrayList<ContentModel> array = new ArrayList<ContentModel>();
						array.add(textModel);
						p.setContentModels(array);
						parArray.add(p);
					}
					parsed.setParagraphArray(parArray);
					// Set only after all paragraphs are built; a missing file, empty extract or
					// read error leaves the result null.
					chapterModel = parsed;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferReader != null) {
					try {
						bufferReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return chapterModel;
	}
}
