/*
 * A fragment holding an autocomplete search box. When the editor action fires with non-empty text,
 * it passes the text as a URL to the hosting BrowserActivity's loadUrl. The clear button empties
 * the field and keeps focus on it. setText replaces the text from outside and hides the clear
 * button.
 */
package com.solletia.player.platform.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.MyAutoCompleteTextView;

public class SearchFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener{
	private static final String TAG = "SearchFragment";
	private View mContentView;
	private ImageView mSearchIcon;
	private Context mContext;
	private Handler mHandler;
	private ImageButton mClearBtn;
	private MyAutoCompleteTextView mSearchText;
	private boolean mAssociate = true;
	
	private void findView(LayoutInflater inflater){
		mContentView = inflater.inflate(R.layout.pay_fragment_search, null);
		mSearchIcon = (ImageView)mContentView.findViewById(R.id.icon_search);
		
		mClearBtn = (ImageButton)mContentView.findViewById(R.id.icon_clear);
		mClearBtn.setOnClickListener(this);
		
		mSearchText = (MyAutoCompleteTextView)mContentView.findViewById(R.id.search_text);
		mSearchText.setFocusable(true);
		// AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear after one typed
		// character.
		mSearchText.setThreshold(0);
		mSearchText.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mSearchText.setDropDownVerticalOffset(0);
		mSearchText.setDropDownHorizontalOffset(0);
		mSearchText.setOnClickListener(this);
		mSearchText.setOnEditorActionListener(this);
		// The drop-down is anchored to search_layout and spans its full width with no offset.
		mSearchText.setDropDownAnchor(R.id.search_layout);
	}

	/**
	 * mContext is the host activity, so this cast throws ClassCastException unless the host is a
	 * BrowserActivity.
	 */
	private void goToBrowser(String url){
		((BrowserActivity)mContext).loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.icon_clear){
			mSearchText.setText("");
			mSearchText.requestFocus();
		}else if(id == R.id.search_text){
			mSearchText.requestFocus();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		mContext = getActivity();

		findView(inflater);
		
		mHandler = new Handler();
		return mContentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null for an IME action. A hardware Enter sends both down and up events, and
		// only the down event is handled, so the URL loads once.
		if (event == null 
				|| ((event != null ) && (event.getAction() == KeyEvent.ACTION_DOWN))) {  
			String url = mSearchText.getText().toString();
			// Empty text returns false, which leaves the action to default handling.
			if(!StringUtils.isEmpty(url)){
				goToBrowser(url);
				return true;
			}
		}
		return false;
	}
	
	public void setSearchIconVisibility(boolean isVisibility){
		mSearchIcon.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}
	
	public void setText(String text, boolean associate){
		if(text!= null){
			mAssociate = associate;
			mSearchText.setText(text);
			// Text set through this method always leaves the clear button hidden.
			if(mClearBtn.getVisibility() == View.VISIBLE){
				mClearBtn.setVisibility(View.GONE);
			}
		}
	}
}
