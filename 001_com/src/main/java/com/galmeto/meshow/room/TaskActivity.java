/*
 * Shows the user's task list and keeps session money and fill state in step with server replies.
 * onCreate builds the list, the loading view and TaskHandler, then loadTaskList asks HttpManager
 * for the tasks; every reply comes back through EventBus into onMessage, chosen by msg.type. The
 * list reply replaces taskData and posts T_LIST_ADAPTER, a reward reply adds the reward to session
 * money, a completion reply refreshes the items, and a money reply (type 10005030) updates money
 * and may start a MoneyTask or show a dialog chosen by dialogState. The branches replace or edit
 * taskData and notify the adapter when they change it.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.model.TaskData;
import com.galmeto.meshow.model.TaskItem;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MoneyTask;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskActivity extends Activity implements MessageListener {

	static final String TAG = TaskActivity.class.getSimpleName();
	private TaskListAdapter adapter;	
	private String listenerId;
	private Handler handler;
	ListView taskList;
	
	TaskData taskData;
	/**
	 * Both are copied from each list reply; taskStates is cleared on destroy.
	 */
	HashMap taskStates;
	int taskCount;
	
	/**加载提示视图 */
	View loadingView;
	ProgressBar loadingProgress;
	TextView loadingInfo;
	
	private static final int T_HTTP_ERROR = 3;
    private static final int T_HTTP_PROCESS = 1;
    private static final int T_LIST_ADAPTER = 2;
    
    /**
     * Starts at FILL_SUCCESS; the first failed money check in onMessage shows the refresh dialog
     * and moves it to FILL_FAILED, after which failures show the plain failed dialog.
     */
    private int dialogState = 4;
    private static final int FILL_SUCCESS = 4;
    private static final int FILL_FAILED = 5;
	
	/**
	 * Handles the error message synchronously on the calling thread, with the string resource id
	 * in arg1.
	 */
	private void sendErrorMessage(int resId) {
        Message msg = handler.obtainMessage(T_HTTP_ERROR);
        msg.what = T_HTTP_ERROR;
        msg.arg1 = resId;
        handler.dispatchMessage(msg);
    }    
    /**
     * Needs handler, so it runs only after onCreate builds TaskHandler; without network it reports
     * the error and sends no request.
     */
    final void loadTaskList(){
		if (DialogUtil.isNetworkAvailable(this)) {
			Message msg = handler.obtainMessage(T_HTTP_PROCESS);
			msg.arg1 = R.string.kk_task_loading;
			handler.sendMessage(msg);
			HttpManager.getInstance().getTaskList(0);
		} else {
			sendErrorMessage(R.string.kk_error_no_network);
		}
	}
    
	@Override
	public final void onMessage(MessageEvent msg) {
		if (msg.type == 10005020) {
			
			if (msg.result == 0) {
				if(msg.data != null){
					taskData = (TaskData) msg.data;
					// Items are copied one by one into a new list that replaces taskData.items.
					ArrayList temp = new ArrayList();
					for(int i=0;i<taskData.items.size();i++){
						temp.add(taskData.items.get(i));
						
						/* 会员充值任务：同步充值状态 */
						if(((TaskItem)taskData.items.get(i)).type == 10000007 && (!UserSession.getInstance().isFirstLoad()) ){
							UserSession.getInstance().setFillState(((TaskItem)taskData.items.get(i)).state);
							if (((TaskItem)taskData.items.get(i)).state!=2) {
								UserSession.getInstance().setMoney(taskData.amount);
							}
						}
					}
					taskData.items = temp;
					taskStates = taskData.states;
					taskCount = taskData.count;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Sent after the adapter is notified, so the handler sees the new taskData.
					Message listMsg = handler.obtainMessage(T_LIST_ADAPTER);
					handler.sendMessage(listMsg);
				}else{
					sendErrorMessage(R.string.kk_error_socket);
				}
			} else {
				sendErrorMessage(R.string.kk_error_server_rc);
			}
		} else if (msg.type == 10005022) {
			
			if (msg.result == 0) {
				if(msg.data != null){
					taskData = (TaskData) msg.data;
					long prise = 0;
					// The loop has no break, so if several items match extraArg the reward of the
					// last one wins.
					for(int i=0;i<taskData.items.size();i++){
						if(((TaskItem)taskData.items.get(i)).type == msg.extraArg){
							prise = ((TaskItem)taskData.items.get(i)).reward;
						}
					}
					// Reward is added only if positive and not for type 10000007: money 500 with
					// reward 20 becomes 520. For 10000007 the fill state is set to 2 instead, with
					// no toast.
					if(prise >0){
						if (msg.extraArg != 10000007) {
							long money = UserSession.getInstance().getMoney() + prise;
							UserSession.getInstance().setMoney(money);
						}
					}
					if (msg.extraArg == 10000007) {
						UserSession.getInstance().setFillState(2);
					} else {
						DialogUtil.showToast(getApplicationContext(), R.string.kk_task_getmoney_success);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else{
					DialogUtil.showToast(getApplicationContext(), R.string.kk_error_server_rc);
				}
			} else {
				/* 会员充值任务失败时不提示 */
				if (msg.extraArg != 10000007) {
					DialogUtil.showToast(getApplicationContext(), R.string.kk_error_server_rc);
				}
			}
		} else if (msg.type == 10005021) {
			
			if (msg.result == 0) {

				if(msg.data != null){
					taskData = (TaskData) msg.data;
					// Items are copied into a new list; the completion toast and the error toasts
					// are skipped when extraArg is 10000006.
					ArrayList temp = new ArrayList();
					temp.addAll(taskData.items);
					taskData.items = temp;
					if (10000006 != msg.extraArg) {
						DialogUtil.showToast(getApplicationContext(), R.string.kk_task_complete_hint);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else{
					if (10000006 != msg.extraArg) {
						DialogUtil.showToast(getApplicationContext(), R.string.kk_error_server_rc);
					}
				}
			} else {
				if (10000006 != msg.extraArg) {
					DialogUtil.showToast(getApplicationContext(), R.string.kk_error_server_rc);
				}
			}
		} else if (msg.type == 10005030) {
			// Handled only once taskData and its items exist; strParam carries the new money
			// amount as a decimal string.
			if (taskData != null && taskData.items != null) {
				
				// 调试信息，不输出
				new StringBuilder("msg.getStrHParam()==").append(msg.strParam);
				new StringBuilder("setting money==").append(UserSession.getInstance().getMoney());
				boolean no = false;
				// no stays true when result is nonzero, strParam is empty, the amount is not above
				// current money, or parsing fails, since it was set true before parsing. Example:
				// money 100 with strParam "150" sets money to 150 with a success toast; strParam
				// "100" leaves no true.
				if (msg.result == 0 && !TextUtils.isEmpty(msg.strParam)) {
					no = true;
					long money = 0;
					try {
						money = Long.parseLong(msg.strParam);
						if (UserSession.getInstance().getMoney() < money) {
							UserSession.getInstance().setMoney(money);
							DialogUtil.showToast(this,
									R.string.kk_fill_money_success);
							no = false;

							// Unless the fill state is already 2, it becomes 1 and a MoneyTask is
							// started with 1 and -1.
							if (UserSession.getInstance().getFillState() != 2) {
								UserSession.getInstance().setFillState(1);
								MoneyTask moneyTask = new MoneyTask(
										TaskActivity.this, 1, -1);
								moneyTask.start();

							}
							no = false;
						} else {
							no = true;
						}
					} catch (NumberFormatException e) {
						e.getMessage();
					}

				} else {
					no = true;
				}
				
				// Marks only the first item of type 10000007 with state 1, then stops.
				if (UserSession.getInstance().getFillState() != 2) {
					int it = taskData.items.size();
					for (int i = 0; i < it; i ++) {
						if (((TaskItem) taskData.items.get(i)).type == 10000007) {
							((TaskItem) taskData.items.get(i)).state = 1;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				// The first failure shows a non-cancelable dialog whose button opens
				// WealthActivity with the recharge action and closes this screen; dialogState then
				// stays FILL_FAILED, so later failures show the failed message with an OK button
				// that only dismisses it.
				if (no && dialogState == FILL_SUCCESS) {
					dialogState = FILL_FAILED;
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(getResources().getString(R.string.app_name));
					dialog.setMessage(getResources().getString(
							R.string.kk_fill_money_success));
					dialog.setCancelable(false);
					dialog.setPositiveButton(R.string.kk_get_meshow_money_refresh, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TaskActivity.this,
											WealthActivity.class);
									intent.putExtra("action",
											"com.galmeto.meshow.RECHARGE");
									startActivity(intent);
									TaskActivity.this.finish();
								}
							});

					dialog.show();
				} else if (no && dialogState == FILL_FAILED) {
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(getResources().getString(R.string.app_name));
					dialog.setMessage(getResources().getString(
							R.string.kk_get_meshow_money_failed));
					dialog.setPositiveButton(R.string.kk_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 仅关闭对话框
								}
							});
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Refreshes list rows each time the screen comes back to the foreground.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_task_activity);

		listenerId = EventBus.getInstance().register(this);
		
		ImageView left = (ImageView) findViewById(R.id.left_bt);
		left.setImageResource(R.drawable.kk_title_back);
		left.setOnClickListener(new TaskBackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_task_title);
		
		// An empty TaskData keeps taskData non-null before the first reply arrives.
		taskData = new TaskData();
		taskList = (ListView) findViewById(R.id.task_list);
		
		adapter = new TaskListAdapter(TaskActivity.this);
		taskList.setAdapter(adapter);
		taskList.setVisibility(View.GONE);
		
		loadingView = findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
		loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
		
		// Must be built before loadTaskList, which posts to it.
		handler = new TaskHandler(TaskActivity.this);		
		loadTaskList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerId);
		listenerId = null;
		
		if (taskList != null) {
			taskList.setAdapter(null);
		}
		// Shared state is cleared and pending handler messages removed so nothing touches the
		// nulled views after destroy.
		if (taskStates != null) {
			taskStates.clear();
			taskStates = null;
		}
		if (taskData != null) {
			if (taskData.items != null) {
				taskData.items.clear();
			}
			taskData = null;
		}
		
		taskList = null;
		adapter = null;
		loadingView = null;
		loadingProgress = null;
		loadingInfo = null;
		

		if (handler != null) {
			handler.removeMessages(T_HTTP_PROCESS);
			handler.removeMessages(T_HTTP_ERROR);
			handler.removeMessages(T_LIST_ADAPTER);
			handler = null;
		}
	}
}
