/*
 * Models the reply to a comment submission. After the base model parses the response, time is read
 * from data only when the inherited ok flag is true.
 */
package com.solletia.kuaiwan.kb.data;

import com.solletia.kuaiwan.kb.personalcenter.model.BaseModel;

import org.json.JSONObject;

public class CommentSubmitModel extends BaseModel {
	public String time;
	
	public CommentSubmitModel(){
		
	}
	
	public CommentSubmitModel(JSONObject jsObj){
		super(jsObj);
		try{
			if(ok){
				JSONObject data = jsObj.getJSONObject("data");
				time = data.getString("time");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
