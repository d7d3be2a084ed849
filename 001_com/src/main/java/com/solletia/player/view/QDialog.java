/*
 * Builds a panel-style dialog from the qmessagebox layout, which holds a text line, a button and a
 * progress bar, and shows it over a transparent window background with its own animation. The dim,
 * focus and gravity setters only store values. show copies them into the window flags, type, size
 * and gravity each time, so changes apply on the next show. setSize also resizes the window at
 * once. Exceptions thrown by the platform show are dropped.
 */
package com.solletia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.R;

public class QDialog extends Dialog {
	
	public final static String TAG = "QMessageBox";
	
	private View mContainer;
	private TextView mTextView1;
	private Button mButton;
	private ProgressBar mProgressBar;
	
	private boolean mDimBehind = false;
	private boolean mFocusable = true;
	/**
	 * Passed unchanged to setLayout in show and setSize; stays 0 until setSize is called.
	 */
	private int mWidth = 0;
	private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM ;
	
	private Context mContext;
	public QDialog(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = inflater.inflate(R.layout.qmessagebox, null);
		mTextView1 = (TextView)mContainer.findViewById(R.id.qmessagebox_txt1);
		// The dimension is applied in raw pixels, so the resource value is used without further
		// scaling.
		mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.player_vip_login_msg_text1size));
		mButton = (Button)mContainer.findViewById(R.id.qmessagebox_btn);
		mProgressBar = (ProgressBar)mContainer.findViewById(R.id.qmessagebox_pbar);
	
		// Window features must be requested before setContentView below; requesting them later
		// throws AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// These FrameLayout params are what setMargin later casts and edits.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setContentView(mContainer, lp);
		// A transparent window background leaves only the container's own background visible,
		// which setBackgroundResource can change.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(cd);
		//set a transition
		getWindow().setWindowAnimations(R.style.qmessagedialog);
	
	}
	
	public void setDimBehind(boolean dimBehind){
		mDimBehind = dimBehind;
	}
	
	public void setFocusable(boolean focusable){
		mFocusable = focusable;
	}
	
	public void setBackgroundResource(int resid){
		mContainer.setBackgroundResource(resid);
	}
	
	public void show(){
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// The flag is both cleared and set explicitly, because the window may already carry it
		// from its defaults or an earlier show.
		if(!mDimBehind)
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		else
			wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		
		// Clearing FLAG_NOT_FOCUSABLE lets the dialog take focus and key input; setting it leaves
		// focus with the window underneath.
		if(mFocusable)
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		else
			wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
		// Type, size and gravity are written on every show, so values changed through the setters
		// since the last show are picked up here.
		wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		getWindow().setAttributes(wlp);
		getWindow().setLayout(mWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(mGravity);
		
		// Any exception from the platform show is discarded, so a failed show leaves the dialog
		// hidden with no error reported.
		try{
			super.show();
		}catch (Exception e) {
		}
	}
	
	public void setMargin(int left, int right, int bottom){
		// The cast relies on the FrameLayout params set in the constructor. No layout is requested
		// here, so new margins take effect on the next layout pass.
		FrameLayout.LayoutParams lp = 
				(FrameLayout.LayoutParams) mContainer.getLayoutParams();
		
		lp.leftMargin = left;
		lp.rightMargin = right;
		lp.bottomMargin = bottom;
	}
	
	public void setText1(CharSequence text){
		mTextView1.setText(text);
	}
	
	public void setButtonText(CharSequence text){
		mButton.setText(text);
	}
	
	public void setButtonClickListener(View.OnClickListener l){
		mButton.setOnClickListener(l);
	}
	
	public void setText1Visibility(int visibility){
		mTextView1.setVisibility(visibility);
	}
	
	public void setProgressVisibility(int visibility){
		mProgressBar.setVisibility(visibility);
	}
	
	public void setButtonVisibility(int visibility){
		mButton.setVisibility(visibility);
	}
	
	public void setGravity(int gravity){
		mGravity = gravity;
	}
	
	public void setSize(int width){
		// The width is also stored so the next show keeps it.
		mWidth = width;
		getWindow().setLayout(
				mWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // 需要重新请求布局的大小，否则在已经显示的情况下不会更新布局大小
        getWindow().getDecorView().requestLayout();
	}
}
