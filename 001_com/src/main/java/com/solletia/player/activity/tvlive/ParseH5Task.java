/*
 * Resolves a ProgramUrl's playable link. It tries each of its regexes in turn against its page,
 * stores the first non-empty link in label, and sets flagged when none is found. Afterwards it
 * notifies the fragment's playerCallback and clears fragment.urlParser. Unless the task was
 * cancelled, it then reports a parse error or starts playback.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.ProgramUrl;
import com.solletia.player.utils.AsyncTask;
import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.StringUtils;

public class ParseH5Task extends AsyncTask<ProgramUrl, Void, ProgramUrl> {
	
	final  TvPlayerFragment fragment;
	
	public ParseH5Task(TvPlayerFragment tvPlayerFragment) {
		this.fragment = tvPlayerFragment;
	}

	@Override
	protected ProgramUrl doInBackground(ProgramUrl... params) {
		ProgramUrl programUrl = params[0];
		// One parser serves every regex, so the page is downloaded once and matched repeatedly.
		H5LinkParser parser = new H5LinkParser();

		while(programUrl.hasMoreRegex()){
			String str = programUrl.nextRegex();
			
			AppLog.info("TvPlayerFragment", "解析H5 表达式:" + str );
			String regex;
			try{
				// Regexes arrive Base64-encoded and are turned into text with the platform default
				// charset; one that fails to decode is skipped instead of ending the loop.
				regex = new String(Base64Decoder.decode(str));
			}catch (Exception e) {
				AppLog.warn("TvPlayerFragment", "无法将regex从base64解码："+e.getMessage());
				continue ;
			}
			
			String link = parser.parseH5Link(fragment.getActivity(), programUrl.url, regex);
			AppLog.debug("TvPlayerFragment", "解析h5地址:"+programUrl.url+" 结果:"+link);
			if(!StringUtils.isEmpty(link)){
				programUrl.flagged = false;
				programUrl.label = link;
				break;
			}
		}
		// flagged becomes true only when label is still empty here, that is, no regex gave a link
		// and no label was set beforehand.
		if(StringUtils.isEmpty(programUrl.label)){
			programUrl.flagged = true;
		}
		return programUrl;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(fragment.playerCallback!=null){
			fragment.playerCallback.onParseStart();
		}
	}
	
	@Override
	protected void onPostExecute(ProgramUrl programUrl) {
		AppLog.debug("TvPlayerFragment", "onPostExecute");
		super.onPostExecute(programUrl);
		if(fragment.playerCallback!=null){
			fragment.playerCallback.onParseEnd();
		}
		AppLog.debug("TvPlayerFragment", "解析完成，已经取消了 parse failed:"+programUrl.flagged+" 取消："+isCancelled());
		fragment.urlParser = null;
		// A cancelled task still reports onParseEnd and clears urlParser, but it neither reports
		// the error (code 1) nor plays.
		if(!isCancelled()){
			if(programUrl.flagged){
				//解析失败
				if(fragment.playerCallback!=null){
					fragment.playerCallback.onParseError(1);
				}
			}else{	
				fragment.playUrl(programUrl);
			}
		}
	}

}
