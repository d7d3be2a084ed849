/*
 * Hosts a game search screen as an ActivityGroup that swaps two child activities, a keyword page
 * and a result list, into one content frame. Typing two or more characters asks KuaiWanAdapter for
 * suggestion words, and the adapter reports back through mHandler, which fills and shows the
 * suggestion view. Picking a suggestion, pressing the search button or Enter, or choosing a spoken
 * phrase opens the result child with the keyword. The back key, the view found as header_back, and
 * clearing the text return to the keyword child. The field currentTab records which child is shown
 * and decides how back and clear behave.
 */
package com.solletia.kuaiwan.kb;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.view.CustomAutoCompleteTextView;
import com.solletia.kuaiwan.kb.ui.view.NAutoCompleteTextViewResultView;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Child activities are keyed by these id strings in the LocalActivityManager, so starting one id
 * again targets the same child.
 */
public class GameSearchActivity extends ActivityGroup {

	/** tab game search result */
	public static final int TAB_GAME_SEARCH_RESULT = 0;
	/** tab game keyword */
	public static final int TAB_GAME_KEYWORD = 1;

	private static final String STRING_GAME_SEARCH_RESULT = "SEARCH_RESULT_ACTIVITY";

	private static final String STRING_GAME_KEYWORD = "KEYWORD_ACTIVITY";

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 2;

	/**
	 * Static, so one toast instance is reused across all instances of this activity and across
	 * repeated taps.
	 */
	private static Toast toast;
	/**
	 * Set in onCreate to whether any installed activity handles the speech recognition action.
	 */
	private boolean microphoneEnable = false;

	private RelativeLayout backLayout = null;

	private ImageView microPhoneButton;
	private Button searchButton;
	private Drawable deleteKeyword;
	private CustomAutoCompleteTextView inputKeyWordView;
	private FrameLayout contentLayout;

	private NAutoCompleteTextViewResultView mNAutoCompleteTextViewResultView;

	/**
	 * Starts on the keyword tab and is overwritten by every call to showActivity(int, String) and
	 * by a suggestion pick.
	 */
	private int currentTab = TAB_GAME_KEYWORD;

	private KuaiWanAdapter adapter;

	/**
	 * Suppresses one suggestion request: onSelected clears it before setText, and onTextChanged
	 * sets it back to true after skipping the fetch.
	 */
	public boolean mNeedSuggest = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamesearch);
		// The application keeps its own record of activities, fed here and by the resume, pause
		// and destroy callbacks.
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.newActivity(this);

		findViews();
		initValues();
		setListeners();
		// Must follow findViews, because showActivity touches backLayout and contentLayout.
		showActivity(TAB_GAME_KEYWORD, null);

		// A non-empty list of handlers for the speech action means voice input can be offered.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		LogUtil.i(this.getClass(), "onCreate", "size=" + activities.size());
		if (activities.size() != 0) {
			microphoneEnable = true;
		} else {
			microphoneEnable = false;
		}

		// Bounds must be set explicitly because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws with the drawable's own bounds.
		deleteKeyword = this.getResources().getDrawable(R.drawable.ic_delete_keyword);
		deleteKeyword.setBounds(new Rect(0, 0, deleteKeyword.getIntrinsicWidth(), deleteKeyword
				.getIntrinsicHeight()));

		inputKeyWordView.setCompoundDrawables(null, null, null, null);
		// The adapter posts its results to mHandler, so suggestions arrive on the main thread.
		adapter = new KuaiWanAdapter(mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.addActivity(this);
		// Whichever activity resumed last is published as the shared current context.
		Config.currentContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.removeActivity(this);
	}

	/**
	 * find views
	 */
	private void findViews() {
		inputKeyWordView = (CustomAutoCompleteTextView) findViewById(R.id.edittext_keyword);
		searchButton = (Button) findViewById(R.id.button_search);
		// The view with id header_back acts as the back control in setListeners.
		microPhoneButton = (ImageView) findViewById(R.id.header_back);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		contentLayout = (FrameLayout) findViewById(R.id.layout_search_content);
		mNAutoCompleteTextViewResultView = (NAutoCompleteTextViewResultView) findViewById(R.id.autocomplete_result);

	}

	/**
	 * init values
	 */
	private void initValues() {
		ArrayList<String> data = KuaiWanDb.getInstance(GameSearchActivity.this).getLatestKeywords();
		Collections.reverse(data);
	}

	/**
	 * The suggestion list and the child content share the screen; one is always hidden when the
	 * other is shown.
	 */
	private void showResultList() {
		mNAutoCompleteTextViewResultView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	private void hideResultList() {
		mNAutoCompleteTextViewResultView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * set listeners
	 */
	private void setListeners() {
		// 搜索列表项点击事件
		mNAutoCompleteTextViewResultView
				.setAutoCompleteSelectedListener(new NAutoCompleteTextViewResultView.NAutoCompleteSelectedListener() {

					@Override
					public void onSelected(int pos, String keyword) {
						mNeedSuggest = false;
						// The text typed so far is captured before it is replaced, so the result
						// page receives both the typed text and the chosen word.
						String skeyword = inputKeyWordView.getText() + "";
						inputKeyWordView.setText(keyword);
						inputKeyWordView.setSelection(keyword.length());
						hideResultList();

						String strActivity = STRING_GAME_SEARCH_RESULT;
						currentTab = TAB_GAME_SEARCH_RESULT;
						backLayout.setVisibility(View.VISIBLE);
						Intent intent = new Intent(GameSearchActivity.this,
								GameSearchResultListActivity.class);
						intent.putExtra("keyword", keyword);
						intent.putExtra("skeyword", skeyword);
						// The suggestion position is passed as a string.
						intent.putExtra("suggest", pos + "");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputKeyWordView.getWindowToken(), 0);
						// With CLEAR_TOP, an existing result child is restarted so it sees the new
						// keyword extras.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						showActivity(strActivity, intent);
					}
				});

		// 搜索按钮点击事件
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = inputKeyWordView.getText().toString();
				// Whitespace-only input counts as empty.
				if (keyword == null || keyword.trim().length() == 0) {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(),
								getString(R.string.keyword_cannot_null), Toast.LENGTH_SHORT);
					}
					// The shared toast is cancelled and shown again after 20 ms, so repeated taps
					// on an empty field redisplay the message.
					toast.cancel();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.show();
						}
					}, 20);
				} else {
					hideResultList();
					showActivity(TAB_GAME_SEARCH_RESULT, keyword);
				}
			}
		});

		// 返回键点击事件
		microPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the result tab this returns to the keyword child; on the keyword tab it
				// closes the activity.
				if (currentTab == TAB_GAME_SEARCH_RESULT) {
					inputKeyWordView.setText(null);
					showActivity(TAB_GAME_KEYWORD, null);
				} else {
					finish();
				}
			}
		});

		// 输入框键盘响应事件
		inputKeyWordView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					// Enter runs the same validation and search as tapping the button.
					searchButton.performClick();
				}
				// Returning false lets the view go on handling the key.
				return false;
			}
		});

		// 文本监听
		inputKeyWordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only two or more characters count: typing "a" hides the clear icon and
				// suggestions, and typing "ab" shows the icon and requests suggestions for "ab".
				if (s != null && s.length() > 1) {
					inputKeyWordView.setCompoundDrawables(null, null, deleteKeyword, null);
					// Setting the selection keeps the cursor at the end of the text.
					inputKeyWordView.setSelection(s.length()); // 刷新光标在最后
					// 自动搜索
					if (mNeedSuggest) {
						getSearchWords(s + "");
					}
					// Reset here, so only the single change caused by a suggestion pick skips the
					// fetch.
					mNeedSuggest = true;
				} else {
					inputKeyWordView.setCompoundDrawables(null, null, null, null);
					// Clearing or shortening the text while results are shown goes back to the
					// keyword child.
					if (currentTab == TAB_GAME_SEARCH_RESULT) {
						showActivity(TAB_GAME_KEYWORD, null);
					}
					hideResultList();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 对输入框的触屏监听，处理右边删除图标的触屏事件
		inputKeyWordView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable mDrawableRight = inputKeyWordView.mDrawableRight;
				Rect mBounds = inputKeyWordView.mBounds;
				int x = (int) event.getX();
				int y = (int) event.getY();
				boolean isInnerWidth, isInnerHeight;
				Rect rect;
				if (mDrawableRight != null) {
					rect = mDrawableRight.getBounds();
					// 判断是否在水平范围内
					x += inputKeyWordView.getLeft();
					isInnerWidth = (x >= (inputKeyWordView.getRight() - rect.width()))
							&& x <= (inputKeyWordView.getRight() - inputKeyWordView.getPaddingRight());
					// 判断是否在垂直范围内
					isInnerHeight = (y >= inputKeyWordView.getPaddingTop())
							&& (y <= inputKeyWordView.getHeight()
									- inputKeyWordView.getPaddingBottom());
					// A hit clears the icon and the text.
					if (isInnerWidth && isInnerHeight) {
						inputKeyWordView.setCompoundDrawables(null, null, null, null); // 清掉图片
						inputKeyWordView.setText(null);
						// 恢复到全部搜索关键字状态
						if (currentTab == TAB_GAME_SEARCH_RESULT) {
							showActivity(TAB_GAME_KEYWORD, null);
							inputKeyWordView.setText(null); // 再清除一次文本
							// Consumed only when leaving the result tab; otherwise false lets the
							// field handle the touch normally.
							return true;
						}
						return false;
					}
				}
				return false;
			}
		});
	}

	/**
	 * get search words of one keyword
	 * 
	 * @param keyword
	 *            keyword
	 */
	private void getSearchWords(String keyword) {
		adapter.getSearchWords(keyword);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 联想词加载完成
			case ServiceConstants.GET_SEARCH_WORDS: {
				// msg.obj is expected to hold an ArrayList of suggestion strings for this message
				// type.
				final ArrayList<String> list = (ArrayList<String>) msg.obj;
				// The input may have been cleared while the request was running, so suggestions
				// show only if the field still has text.
				if (list.size() > 0 && inputKeyWordView.getText().length() > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// The posted runnable runs on the main thread, so this sleep
								// pauses the UI for 100 ms before the list is filled.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mNAutoCompleteTextViewResultView.addData(list);
							showResultList();
						}
					});
				} else {
					hideResultList();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 展现不同的标签
	 * 
	 * @param tab
	 *            游戏搜索结果、查找页的标签
	 * @param keyword
	 *            游戏关键字
	 */
	public void showActivity(int tab, String keyword) {
		String strActivity = null;
		Intent intent = null;
		// currentTab changes before the child is started, so the listeners see the new tab at
		// once.
		currentTab = tab;
		switch (tab) {
		case TAB_GAME_SEARCH_RESULT:
			backLayout.setVisibility(View.VISIBLE);
			strActivity = STRING_GAME_SEARCH_RESULT;
			intent = new Intent(GameSearchActivity.this, GameSearchResultListActivity.class);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden so the result list is not covered.
			imm.hideSoftInputFromWindow(inputKeyWordView.getWindowToken(), 0);
			break;
		case TAB_GAME_KEYWORD:
			// 为从Qvod中心搜索进入时，特殊处理
			if (TabMainActivity.isFromQvod()) {
				backLayout.setVisibility(View.VISIBLE);
			} else {
				backLayout.setVisibility(View.GONE);
			}
			strActivity = STRING_GAME_KEYWORD;
			intent = new Intent(GameSearchActivity.this, GameSearchKeyWordActivity.class);
			break;
		default:
			break;
		}

		// Only the result tab is given a keyword; the keyword child is started without extras.
		if (keyword != null) {
			intent.putExtra("keyword", keyword);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		showActivity(strActivity, intent);
	}

	/**
	 * show activity by given activity name and starting intent
	 * 
	 * @param activityId
	 *            activity name
	 * @param intent
	 *            starting intent
	 */
	private void showActivity(String activityId, Intent intent) {
		// Only one child's decor view is in the frame at a time.
		contentLayout.removeAllViews();
		Window subActivity = getLocalActivityManager().startActivity(activityId, intent);
		View view = subActivity.getDecorView();
		// The child view takes focus so it gets key and touch input after the swap.
		view.setFocusable(true);
		view.requestFocus();
		contentLayout.addView(view);
	}

	/**
	 * 响应后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for back on the result tab, where it clears the text and shows the
		// keyword child; any other key returns false.
		boolean exit = false;
		LogUtil.i(getClass(), "onKeyDown", "onKeyDown : currentTab=" + currentTab);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTab == TAB_GAME_SEARCH_RESULT) {
				inputKeyWordView.setText(null);
				showActivity(TAB_GAME_KEYWORD, null);
				exit = true;
			}
		}
		return exit;
	}

	/**
	 * Get the text view used for user to input keywords
	 * 
	 * @return text view
	 */
	public TextView getInputKeyWordView() {
		return inputKeyWordView;
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model suits arbitrary spoken phrases, and the prompt is shown by the
		// recognizer.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.microphone_text));
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 * 
	 * after handling results from the voice recognition activity, let the user
	 * pick one result and run a query with it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			// The recognizer can return several candidate phrases; each one is logged before the
			// list is offered.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			for (String keyword : matches) {
				LogUtil.i(getClass(), "onActivityResult", "keyword=" + keyword);
			}

			// use selected item in the dialog as the keyword
			CharSequence[] tempArray = new CharSequence[matches.size()];
			final CharSequence[] items = matches.toArray(tempArray);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.select_keyword));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					String keyword = items[item].toString();
					// Empty choices are ignored, but the dialog is still dismissed.
					if (keyword != null && !keyword.equals("")) {
						inputKeyWordView.setText(keyword);
						showActivity(TAB_GAME_SEARCH_RESULT, keyword);
					}
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		// Matches the registration made in onCreate.
		app.deleteActivity(this);
	}

}
