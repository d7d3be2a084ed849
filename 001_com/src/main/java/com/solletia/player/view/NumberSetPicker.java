/*
 * Shows a number-entry popup as a window added straight to the WindowManager, with plus and minus
 * buttons around a digits-only text field. The constructor sizes the window and wires up the
 * buttons, key listener and text watcher. show() adds the view and refreshes the text, and
 * dismiss() removes it and passes the current value, as a string, to the listener. mCurrentValue
 * is shared by the buttons, which step it within [min, max], and by the text watcher, which copies
 * valid typed numbers into it. Touching outside the layout or pressing back dismisses the popup
 * through the inner layout.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solletia.player.R;
import com.solletia.player.util.Log;

/**
 * 
 * 数字调节控键
 *
 */
public class NumberSetPicker implements View.OnClickListener{
	public static final String TAG="NumberSetPicker";
	private Context mContext;
	private WindowManager mWindowManager;
	/**
	 * Window size in pixels, fixed once in the constructor and copied into the layout params.
	 */
	private int mWidth,mHeight;
	private int mMaxValue = 0;
	private int mMinValue = 0;
	private int mCurrentValue = 5;
	private boolean mIsShowing = false;
	
	private OnChangeFinishListener mOnChangeFinishListener;
	
	private NumberSetLayout mPopView;
	private ImageButton mAdd,mSub;
	private EditText mContentEdit;
	
	private android.view.WindowManager.LayoutParams mParams;
	
	
	public NumberSetPicker(Context context){
		this(context, null, 60, 1, 5);
	}
	
	public NumberSetPicker(Context context,OnChangeFinishListener l,int v){
		this(context, l, 60, 1, v);
	}
	
	/**
	 * The starting value v is stored as given and is not checked against [min, max]. setMax runs
	 * before setMin because each accepts a value only on the far side of the other bound, and both
	 * bounds start at 0: max 60 then min 1 are both taken, but a max of 0 or less is ignored.
	 */
	public NumberSetPicker(Context context,OnChangeFinishListener l,int max,int min,int v){
		mContext = context;
		mWindowManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mOnChangeFinishListener = l;
		mCurrentValue = v;
		// Sizes from the shorter display side: on 720x1280 that is 720, two thirds is 480, which
		// is capped to 400, so the window is 400 by 133.
		int w = mWindowManager.getDefaultDisplay().getWidth();
	    int h = mWindowManager.getDefaultDisplay().getHeight();   
	    w = w < h ? w : h;
		mWidth = w * 2 / 3 ;
		mWidth = mWidth < 400 ? mWidth : 400;
		mHeight = mWidth / 3;
		
		setMax(max);						//设置最大值
		setMin(min);						//设置最小值
		
		initLayoutParams();
		
		mPopView = new NumberSetLayout(mContext);
		View v1 = LayoutInflater.from(context).inflate(R.layout.number_picker_layout, null);
		mPopView.addView(v1);
		
		mAdd = (ImageButton)v1.findViewById(R.id.number_picker_add);
		mSub = (ImageButton)v1.findViewById(R.id.number_picker_sub);
		mContentEdit = (EditText)v1.findViewById(R.id.number_picker_conent);
		
		mAdd.setOnClickListener(this);
		mSub.setOnClickListener(this);
		// Key input is limited to the digits 0 to 9, so no sign or separator can be typed.
		mContentEdit.setKeyListener(new NumericKeyListener());
		mContentEdit.addTextChangedListener(new ContentTextWatcher());
		
		mContentEdit.setText(getValue());
	}
	
	public void show(){
		// The mIsShowing flag keeps the view from being added while it is already in the window.
		// The text is reset to the value and selected, so typing replaces it.
		if(!mIsShowing && mWindowManager != null && mPopView != null){
			mWindowManager.addView(mPopView, mParams);
			mIsShowing = true;
			mContentEdit.setText(getValue());
			mContentEdit.selectAll();
		}
	}
	
	public void dismiss(){
		Log.i(TAG, "dismiss"+getValue());
		if(mIsShowing){
			mWindowManager.removeView(mPopView);
			// The listener is called only if the popup was showing, after the view is removed. An
			// empty field leaves mCurrentValue at its last valid value, and that value is
			// reported.
			if(mOnChangeFinishListener!=null){
				mOnChangeFinishListener.onChangeFinish(getValue());
			}
			mIsShowing=false;
		}
	}
	
	public void setOnChangeFinishListener(OnChangeFinishListener l){
		// A null listener is ignored, so an existing listener cannot be cleared here.
		if(l != null)
			mOnChangeFinishListener = l;
	}
	
	public void setMax(int max){
		if(max > getMin()){
			mMaxValue = max;
		}
	}
	
	public int getMax(){
		return mMaxValue;
	}
	
	public void setMin(int min){
		if(min < getMax()){
			mMinValue = min;
		}
		
	}
	
	public int getMin(){
		return mMinValue;
	}
	
	
	private void initLayoutParams(){
		mParams = new WindowManager.LayoutParams();
		mParams.width = mWidth;
		mParams.height = mHeight;
		mParams.gravity = Gravity.CENTER;
		mParams.format = PixelFormat.TRANSPARENT;
		mParams.dimAmount = 0.5f;
		// Dims whatever lies behind the popup by half.
		mParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	}
	
	/**
	 * Steps only while inside the bounds. setText runs the text watcher again, which accepts the
	 * same value, and the caret is then moved to the end.
	 */
	private void addValue(){
		if(mCurrentValue < mMaxValue){
			mCurrentValue++;
			mContentEdit.setText(getValue());
			mContentEdit.setSelection(mContentEdit.getText().length());
		}
	}
	
	private void subValue(){
		if(mCurrentValue > mMinValue){
			mCurrentValue--;
			mContentEdit.setText(getValue());
			mContentEdit.setSelection(mContentEdit.getText().length());
		}
	}
	
	private String getValue(){
		return String.valueOf(mCurrentValue);
	}
	
	
	class NumberSetLayout extends LinearLayout{
		
		public NumberSetLayout(Context context){
			super(context);
		}
		
		
		/**
		 * A press that lands outside the layout's own bounds, or an outside-touch event, dismisses
		 * the popup. Every other event goes to LinearLayout.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event){
			boolean result = true;
			int x = (int) event.getX();
			int y =(int) event.getY();
			 if (event.getAction() == MotionEvent.ACTION_DOWN
	                    && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
				 dismiss();
			 }else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				 dismiss();
			 }else{
				 result = super.onTouchEvent(event);
			 }
			 return result;
		}
		
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event){
			boolean result = true;
			// Back is tracked from its first down and dismisses only on a matching up that was not
			// canceled. Repeated downs and untracked ups are passed on.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
		            getKeyDispatcherState().startTracking(event, this);
		        } else if (event.getAction() == KeyEvent.ACTION_UP
		                && getKeyDispatcherState().isTracking(event) && !event.isCanceled()) {
		            dismiss();
		        } else {
		        	result = super.dispatchKeyEvent(event);
		        }
			}else{
				result = super.dispatchKeyEvent(event);
			}
	       return result;
		}
		
	}
	
	/**
	 * Keeps the field a number of at most EDIT_TEXT_MAX_LENGTH digits within [min, max], or the
	 * longer value set by the +/- buttons, and undoes any other edit by dropping the character
	 * before the caret. With max 60, typing 5
	 * after "7" gives "75", which is cut back to "7".
	 */
	class ContentTextWatcher implements TextWatcher{

		public void afterTextChanged(Editable s) {
			String str = s.toString();
			Log.i(TAG,"afterTextChanged: " + str);
			if(!str.equals("")){
				if(str.length() <= EDIT_TEXT_MAX_LENGTH){
					Integer tempInt = new Integer(str);
					if(tempInt >= mMinValue && tempInt <= mMaxValue){
						mCurrentValue = tempInt;
						return ;
					}
				}else if(str.equals(getValue())){
					// A longer value set by the +/- buttons is kept as shown.
					return ;
				}
				// A rejected edit removes the character before the caret, or the selection plus
				// that character. It then writes the text back, which runs this watcher again on
				// the shorter text. With min 1, typing "0" into an empty field ends as an empty
				// field.
				int endSelection,startSelection;			
				startSelection = mContentEdit.getSelectionStart();
				endSelection = mContentEdit.getSelectionEnd();
				if(startSelection - 1 >= 0)
					startSelection--;
				else
					startSelection = 0;
				
				s.delete( startSelection , endSelection);
				mContentEdit.setText(s);
				mContentEdit.setSelection(mContentEdit.getText().length());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG,"beforeTextChanged: " + s);
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG,"onTextChanged: " + s);
		}
	
	}
	
	class NumericKeyListener extends NumberKeyListener{

		@Override
		protected char[] getAcceptedChars() {
			return new char[] {
					'1',
					'2',
					'3',
					'4',
					'5',
					'6',
					'7',
					'8',
					'9',
					'0'
			};
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER;
		}
		
	}
	
	
	
	/**
	 * Typed values longer than two digits are rejected by the text watcher.
	 */
	private static final int EDIT_TEXT_MAX_LENGTH = 2;
	
	
	/**
	 * Routes the two buttons by view id; any other view is ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.number_picker_add:
			addValue();
			break;
		case R.id.number_picker_sub:
			subValue();
			break;
		}
	}
	
	/**
	 * Receives the value as a decimal string when the popup is dismissed.
	 */
	public interface OnChangeFinishListener{
		public void onChangeFinish(String value);
	}
}
