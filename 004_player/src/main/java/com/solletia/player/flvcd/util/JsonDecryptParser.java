/*
 * Trims a raw response to its outermost JSON object and maps it through JacksonUtils to the
 * configured class, or to a list of it; text containing an "error" key yields the string "error"
 * instead.
 */
package com.solletia.player.flvcd.util;

import com.solletia.player.core.api.mapping.flvcd.DefaultData;
import com.solletia.player.core.api.mapping.flvcd.QiyiData;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.json.JacksonUtils;

public class JsonDecryptParser implements IDataParser {

	private Class parserClass;
	private boolean isList; // 判断是否已经是list
	
	public JsonDecryptParser(Class parseClass, boolean isList){
		this.parserClass = parseClass;
		this.isList = isList;
	}
	
	public JsonDecryptParser(Class parseClass){
		this(parseClass, false);
	}

	@Override
	public Object parseData(String data) {
		String resultJson = data;
		try {
			// Keeps text from the first '{' through the last '}'; with no braces substring throws
			// and the untrimmed data is used.
			resultJson = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
		} catch (Exception e){
			e.printStackTrace();
		}
		Log.d("JSON", "resultJson = "+resultJson);
		Object parsed;
		
		if(resultJson.contains("\"error\"")){  // 解析出错，返回出错信息
			parsed = 	"error";
		}else{
			if(parserClass == DefaultData.class && resultJson.contains("\"奇艺网\"")){
				// The switch to QiyiData is stored in the field, so it holds for every later call
				// on this instance.
				parserClass = QiyiData.class;
			}
			
			if(isList){
				parsed= JacksonUtils.shareJacksonUtils().parseJson2List(resultJson, parserClass);
			}else{
				parsed = JacksonUtils.shareJacksonUtils().parseJson2Obj(resultJson, parserClass);
			}
		}
		return parsed;
	}
	
}
