/*
 * Lists the adventures available in a room and runs the money-filling steps that come before
 * starting one. onCreate asks HttpManager for the list. The static setAdventureList stores a list
 * and posts NEW_ADVENTURE_LIST to the static handler, or leaves hasPendingList set so the next
 * onCreate posts it. Money events from the EventBus drive onMessage: a start reply either fetches
 * pay config type 4 or calls startAdventure, and a fill reply updates the session balance and may
 * start a MoneyTask. Start and pay-config replies are acted on only while isStopped is false,
 * which onResume sets and onStop or any MoneyTask start clears.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.payment.AdventureRequester;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MoneyTask;

import java.util.ArrayList;
import java.util.List;

public class AdventureActivity extends Activity implements MessageListener {

    static final String TAG = AdventureActivity.class.getSimpleName();
    private String listenerKey;
    private AdventureRequester adventureRequester;
    /**
     * Picks the dialog for the next failed fill: the refresh prompt first, then the failure
     * notice.
     */
    private int dialogState = FILL_MONEY_FIRST;
    private AdventureListener listener = new AdventureItemListener(this);
    boolean isStopped;
    private TextView introText;

    /**
     * Distinct markers for dialogState.
     */
    final static int FILL_MONEY_FIRST = 0x77;
    final static int FILL_MONEY_SECOND = 0x78;
    /**
     * Static so showAdventureList can reach it; each onCreate replaces it.
     */
    static AdventureAdapter adventureAdapter;

    /**
     * Rows from the latest setAdventureList; emptied in onDestroy.
     */
    static List adventureList = new ArrayList();
    int roomId;
    int roomLevel;
    ListView listView;
    ProgressBar progressBar;
    TextView errorInfo;

    static Handler handler;
    static final int NEW_ADVENTURE_LIST = 1;
    /**
     * Set when a list arrives, so an instance created afterwards still posts NEW_ADVENTURE_LIST
     * from onCreate; reset in onDestroy.
     */
    private static boolean hasPendingList = false;

    static void showAdventureList(AdventureActivity activity) {
        // Does nothing once listView is gone. An empty or null list is not shown; it is reported
        // as REQ_FAIL with the no-adventure text.
        if (activity.listView != null) {
            if (adventureList != null && adventureList.size() != 0) {
                adventureAdapter.setData(adventureList);
                activity.listView.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.errorInfo.setVisibility(View.GONE);
            } else if (handler != null) {
                Message msg = handler.obtainMessage(REQ_FAIL);
                msg.arg1 = R.string.kk_crazy_adventure_none;
                handler.sendMessage(msg);
            }
        }
    }

    public static void setAdventureList(ArrayList dataList) {
        // Set before the handler check, so data that arrives while no handler exists is posted by
        // the next onCreate. The previous list object is emptied before its reference is replaced.
        hasPendingList = true;
        if (adventureList != null) {
            adventureList.clear();
        }
        adventureList = dataList;
        if (handler != null) {
            String TAG2 = TAG + "-handler";
            Message msg = handler.obtainMessage(NEW_ADVENTURE_LIST);
            msg.arg1 = R.string.kk_no_data;
            handler.sendMessage(msg);
        } else {
            String TAG2 = TAG + "-handler == null";
        }
    }

    /**
     * Starts a money task when none is running; returns whether one was started.
     */
    static boolean startMoneyTask(AdventureActivity activity) {
        boolean started = true;
        // Only fill state 0 starts a task; any other state returns false and changes nothing.
        if (UserSession.getInstance().getFillState() == 0) {
            MoneyTask moneyTask = new MoneyTask(activity, -1, activity.roomId);
            // Makes onMessage ignore start (10093) and pay-config (10005014) replies until
            // onResume clears it.
            activity.isStopped = true;
            moneyTask.start();
        } else {
            started = false;
        }
        return started;
    }

    ProgressDialog progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    static void showLoadingDialog(AdventureActivity activity) {
        // One dialog per activity, created on first use and reused afterwards.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setMessage(activity.getString(R.string.kk_loading));
        activity.progressDialog.show();
    }

    @Override
    public final void onMessage(MessageEvent msgEvent) {
        // Fill result. The progress dialog is dismissed first, and the rest runs only for a
        // logged-in user.
        if (msgEvent.type == 10005030) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (UserSession.getInstance().isLoggedIn()) {
                String TAG2 = TAG + "-onMsg-";
                new StringBuilder("msg.getStrHParam()==").append(msgEvent.strParam);
                long currentMoney = UserSession.getInstance().getMoney();
                String TAG3 = TAG + "-onMsg-";
                new StringBuilder("setting money==").append(currentMoney);
                boolean isfail = true;
                // strParam is read as the new balance, and the fill succeeds only when it is
                // higher than the session's. With balance 500, "800" succeeds and stores 800;
                // "500", an empty or non-numeric string, or a non-zero result all count as
                // failures.
                if (msgEvent.result == 0 && !TextUtils.isEmpty(msgEvent.strParam)) {
                    try {
                        long tmpMoney = Long.parseLong(msgEvent.strParam);
                        if (UserSession.getInstance().getMoney() < tmpMoney) {
                            UserSession.getInstance().setMoney(tmpMoney);
                            DialogUtil.showToast(this, R.string.kk_fill_money_success);
                            isfail = false;

                            // Unless fill state is already 2, it becomes 1 and a follow-up
                            // MoneyTask with argument 1 starts, which also sets isStopped.
                            if (UserSession.getInstance().getFillState() != 2) {
                                UserSession.getInstance().setFillState(1);
                                MoneyTask sMoneyTask = new MoneyTask(this, 1, this.roomId);
                                isStopped = true;
                                sMoneyTask.start();
                            }
                        }
                    } catch (NumberFormatException e) {
                        String TAG4 = TAG + "-onMsg-";
                        e.getMessage();
                    }
                }
                // The first failure shows a non-cancelable prompt with a refresh button and
                // advances dialogState. Later failures show the failure notice with an OK button.
                if (isfail && dialogState == FILL_MONEY_FIRST) {
                    dialogState = FILL_MONEY_SECOND;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(this.getResources().getString(R.string.app_name));
                    builder.setMessage(this.getResources().getString(R.string.kk_fill_money_success));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.kk_get_meshow_money_refresh, new FillMoneyConfirmListener(this));
                    builder.show();
                } else if (isfail && dialogState == FILL_MONEY_SECOND) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(this.getResources().getString(R.string.app_name));
                    builder.setMessage(this.getResources().getString(R.string.kk_get_meshow_money_failed));

                    builder.setPositiveButton(R.string.kk_ok, new FillMoneyCancelListener(this));
                    builder.show();
                }
            }
        } else if (msgEvent.type == 10092) {
            // Shows a non-cancelable refresh dialog. It is dismissed by 10095, by a failed start
            // or pay-config reply, or by the next fill result.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(this.getString(R.string.kk_get_meshow_money_refresh));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (msgEvent.type == 10093) {
            if (!isStopped) {
                if (msgEvent.result == 0) {
                    // Pay config type 4 is fetched only when none is loaded. Its 10005014 reply
                    // below then calls startAdventure.
                    if (AppConfig.payConfigs == null || AppConfig.payConfigs.size() == 0) {
                        HttpManager.getInstance().requestPayConfig(4);
                    } else {
                        startAdventure();
                    }
                } else {
                    dismissProgressDialog();
                    DialogUtil.showToast(this, R.string.kk_start_fill_money_failed);
                }
            }
        } else if (msgEvent.type == 10095) {
            dismissProgressDialog();
        } else if (msgEvent.type == 10005014) {
            if (!isStopped) {
                try {
                    // strParam names the pay type the config reply is for, and replies for any
                    // type but 4 are ignored. A non-numeric strParam lands in the catch, which
                    // only closes the dialog.
                    int payType = Integer.valueOf(msgEvent.strParam);
                    boolean isSuccess = payType == 4;
                    if (msgEvent.result == 0) {
                        if (isSuccess) {
                            startAdventure();
                        }
                    } else {
                        if (isSuccess) {
                            dismissProgressDialog();
                            DialogUtil.showToast(this, R.string.kk_start_fill_money_failed);
                        }
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    final void startAdventure() {
        // Uses the requester created in onCreate, which onDestroy releases and nulls.
        adventureRequester.start(this, roomId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_adventure);
        listenerKey = EventBus.getInstance().register(this);
        this.roomLevel = getIntent().getIntExtra("com.galmeto.meshow.room.AdventureActivity.roomlv", 0);
        // Both extras default to 0 when absent.
        roomId = getIntent().getIntExtra("com.galmeto.meshow.room.AdventureActivity.roomid", 0);
        adventureAdapter = new AdventureAdapter(this);
        listView = (ListView) findViewById(R.id.adventure_list);
        listView.setAdapter(adventureAdapter);
        adventureAdapter.setListener(listener);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);
        errorInfo.setText(getString(R.string.kk_loading));
        introText = (TextView) findViewById(R.id.adventure_info_pre);
        String moneyColor = this.getResources().getString(R.string.kk_room_choose_song_price_color);
        // HTML intro: three prices (20000, 15000, 10000) are formatted into their strings and
        // wrapped in the price colour, joined by line breaks.
        String introduceInfo = getString(R.string.kk_crazy_adventure_introduce_title)
                + "<br />"
                + getString(R.string.kk_song_info_two)
                + "<font color='"
                + moneyColor
                + "'>"
                + getString(R.string.kk_song_info_three, 20000)
                + "</font>"
                + getString(R.string.kk_song_info_four)
                + "<font color='"
                + moneyColor
                + "'>"
                + getString(R.string.kk_song_info_five, 15000) + "</font>"
                + getString(R.string.kk_song_info_six)
                + "<font color='"
                + moneyColor
                + "'>"
                + getString(R.string.kk_song_info_last_money, 10000) + "</font><br />"
                + getString(R.string.kk_crazy_adventure_introduce_two);
        introText.setText(Html.fromHtml(introduceInfo));

        handler = new AdventureHandler(this);
        // A list that arrived before this instance existed is posted now, unless a
        // NEW_ADVENTURE_LIST is already queued.
        if (hasPendingList && handler != null) {
            Message msg = handler.obtainMessage(NEW_ADVENTURE_LIST);
            msg.arg1 = R.string.kk_no_data;
            if (!handler.hasMessages(msg.what)) {
                handler.sendMessage(msg);
            }
        }
        adventureRequester = new AdventureRequester();
        HttpManager.getInstance().getAdventureList(roomId);
    }

    @Override
    protected void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Cleared on resume and set on stop, so money replies are handled only in the foreground.
        isStopped = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the static adapter and empties the shared list. Queued list and failure
        // messages are then removed from the static handler so none are handled after destroy.
        // hasPendingList is reset so a later instance waits for fresh data.
        if (adventureAdapter != null) {
            adventureAdapter.release();

        }
        if (adventureList != null) {
            adventureList.clear();
        }
        if (adventureRequester != null) {
            adventureRequester.release(this);
            adventureRequester = null;
        }
        if (listenerKey != null) {
            EventBus.getInstance().unregister(listenerKey);
            listenerKey = null;
        }
        if (handler != null) {
            if (handler.hasMessages(NEW_ADVENTURE_LIST)) {
                handler.removeMessages(NEW_ADVENTURE_LIST);
            }
            if (handler.hasMessages(REQ_FAIL)) {
                handler.removeMessages(REQ_FAIL);
            }
        }
        hasPendingList = false;
        super.onDestroy();
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Failure message code; arg1 carries the text resource.
     */
    private static final int REQ_FAIL = 2;

}
