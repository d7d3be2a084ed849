/*
 * Shows a room's rank list under four tabs (0 today, 1 week, 2 month, 3 all), with an indicator
 * that slides under the selected tab. The today tab reads a static list that other code pushes in
 * through setRankList. The other three tabs call requestRankList and get their rows back as
 * EventBus events of type 10003013 in onMessage. Status changes such as loading, no network,
 * failure and new data go to a static Handler as messages whose arg1 holds a string resource. The
 * handler and list are static so setRankList can reach the live instance, which means onCreate
 * must run before anything can be posted.
 */
package com.galmeto.meshow.main.rank;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;

public class RoomRankList extends ListActivity implements MessageListener {

    final String TAG = RoomRankList.class.getSimpleName();

    private RankAdapter rankAdapter;
    boolean isVisible;
    int userId;
    TextView errorInfo;
    ProgressBar progressBar;
    ListView listView;
    private boolean isPlaying;
    /**
     * Today-tab rows, shared by every instance; replaced by setRankList and emptied on new intents
     * and when the owning instance is destroyed.
     */
    private static List rankList = new ArrayList();
    /**
     * Selected tab: 0 today, 1 week, 2 month, 3 all. The same number is sent as the rank type in
     * requests and matched against replies in onMessage.
     */
    int currentRankType = 0;
    /**
     * Tab the indicator currently rests on. The tab handlers update it only after moveIndicator,
     * so each slide starts from the previous tab.
     */
    private int indicatorPosition;
    /**
     * Left margin equal to half of what a quarter-screen tab leaves after 60dp. For a 1080px
     * screen at density 3 this is (270 - 180) / 2 = 45.
     */
    private static final int tabIndicatorOffset = (int) ((AppConfig.screenWidth / 4 - 60.0F * AppConfig.density) / 2.0F);
    private RelativeLayout.LayoutParams indicatorLayoutParams;
    private int darkColor = Color.parseColor("#626262");
    private int lightColor;
    private String registrationId;
    private TextView todayTab;
    private TextView weekTab;
    private TextView monthTab;
    private TextView allTab;
    /**
     * Static so setRankList can post to the instance that created it most recently; null before
     * the first onCreate and after that instance's onDestroy.
     */
    private static Handler handler;

    /**
     * 请求排行榜
     */
    private void requestRankList() {
        // Does nothing without a handler. Otherwise it posts a status message before sending the
        // request, so the loading tip appears before the reply reaches onMessage.
        if (handler != null) {
            if (!DialogUtil.isNetworkAvailable(this)) {
                Message msg = handler.obtainMessage(MSG_REQ_NONET);
                msg.arg1 = R.string.kk_error_no_network;
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            } else {
                Message msg = handler.obtainMessage(MSG_REQ_EXEC);
                msg.arg1 = R.string.kk_loading;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                // The reply arrives asynchronously, and onMessage uses its strParam to check it
                // against currentRankType.
                HttpManager.getInstance().requestRoomRanks(userId, currentRankType);

            }
        }

    }

    /**
     * 平移tab指示线
     *
     * @param idx 目标Tab位置
     */
    private void moveIndicator(int idx) {

        // A slide that is still running is cancelled, so two animations never drive the indicator
        // at once.
        if (tabIndicatorView.getAnimation() != null && tabIndicatorView.getAnimation().hasEnded() == false) {
            tabIndicatorView.getAnimation().cancel();
        }
        // Offsets are relative to the indicator's laid-out spot (first tab plus
        // tabIndicatorOffset), one quarter of the screen per tab. Going from today to all on a
        // 1080px screen slides from 0 to 810.
        int fromXDelta = indicatorPosition * (AppConfig.screenWidth) / 4;
        int toXdelta = (AppConfig.screenWidth) * idx / 4;

        TranslateAnimation moveAnim = new TranslateAnimation(fromXDelta, toXdelta, 0, 0);
        moveAnim.setDuration(250);
        // Fill-after keeps the indicator drawn at the end offset, because the animation never
        // moves its layout position; the next slide restarts from indicatorPosition's offset.
        moveAnim.setFillAfter(true);
        moveAnim.setFillEnabled(true);
        tabIndicatorView.startAnimation(moveAnim);

    }

    /**
     * 设置静态排行榜数据
     *
     * @param dataList 排行榜数据
     */
    public static void setRankList(ArrayList dataList) {
        // Empties the previous list object, then swaps in the new reference. With no handler yet,
        // no refresh is posted, but the list is still stored for a later refreshList.
        if (rankList != null) {
            rankList.clear();
        }
        rankList = dataList;
        if (handler != null) {
            Message msg = handler.obtainMessage(NEW_RANKLIST);
            msg.arg1 = R.string.kk_no_data;
            // Skips sending while a NEW_RANKLIST is still queued, so a burst of updates queues
            // only one.
            if (!handler.hasMessages(msg.what)) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 利用静态变量刷新列表
     */
    void refreshList(boolean resetSelection) {
        // Acts only while the today tab is selected, since the other tabs get their rows through
        // onMessage. With resetSelection the list scrolls back to the first row.
        if (rankList != null && listView != null && currentRankType == 0) {
            // An empty list shows a tip instead of the list: no-gift while the room is playing,
            // no-live otherwise.
            if (rankList.size() == 0) {
                Message msg = handler.obtainMessage(MSG_REQ_NONET);

                if (isPlaying) {
                    msg.arg1 = R.string.kk_rank_no_gift;
                } else {
                    msg.arg1 = R.string.kk_rank_no_live;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            } else {
                rankAdapter.setData(rankList);
                listView.setVisibility(View.VISIBLE);
                if (resetSelection) {
                    listView.setSelection(0);
                }
                progressBar.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);
            }
        }
    }

    public void onAllTabClick(View view) {

        selectAllTab();
    }

    private void selectAllTab() {
        // A repeat selection is ignored, so the tab already shown is not requested again.
        // moveIndicator must run before indicatorPosition changes, because it reads the old
        // position.
        if (this.currentRankType != 3) {
            todayTab.setTextColor(darkColor);
            weekTab.setTextColor(darkColor);
            monthTab.setTextColor(darkColor);
            allTab.setTextColor(lightColor);
            currentRankType = 3;
            moveIndicator(currentRankType);
            indicatorPosition = currentRankType;
            requestRankList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_rank_list);
        lightColor = this.getResources().getColor(R.color.kk_room_light_color);
        isVisible = true;
        userId = getIntent().getIntExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
        isPlaying = getIntent().getBooleanExtra("com.galmeto.meshow.main.rank.RoomRankList.isPlaying", false);
        // The userId extra is required, and its absence (default -1) finishes the activity. finish
        // only schedules closing, so the setup below still runs.
        if (userId < 0) {
            finish();
        }
        TextView titleView = (TextView) findViewById(R.id.kk_title_text);
        titleView.setText(R.string.kk_room_rank_title);
        ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
        backBtn.setImageResource(R.drawable.kk_title_back);
        backBtn.setOnClickListener(new BackClickListener(this));
        View rightBtn = findViewById(R.id.right_bt);
        rightBtn.setVisibility(View.INVISIBLE);

        listView = getListView();
        listView.setVisibility(View.GONE);
        rankAdapter = new RankAdapter(this);
        listView.setAdapter(rankAdapter);
        rankAdapter.setItemListener(new RankItemListener(this));
        todayTab = (TextView) findViewById(R.id.rank_tab_today);
        weekTab = (TextView) findViewById(R.id.rank_tab_week);
        monthTab = (TextView) findViewById(R.id.rank_tab_month);
        allTab = (TextView) findViewById(R.id.rank_tab_all);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);
        tabIndicatorView = findViewById(R.id.tab_room_idx_view);
        indicatorLayoutParams = (RelativeLayout.LayoutParams) tabIndicatorView.getLayoutParams();
        // Shifts the indicator into the first tab; moveIndicator's offsets are added on top of
        // this margin.
        indicatorLayoutParams.leftMargin = tabIndicatorOffset;
        tabIndicatorView.setLayoutParams(indicatorLayoutParams);
        // The returned key is what onDestroy needs to unregister.
        registrationId = EventBus.getInstance().register(this);
        // Replaces any handler left by an earlier instance. ownHandler remembers this one so
        // onDestroy can tell whether it is still current.
        handler = new RankHandler(this);
        ownHandler = handler;
    }

    private View tabIndicatorView;
    /**
     * Handler created by this instance; compared with the static handler in onDestroy.
     */
    private Handler ownHandler;



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before the views that onMessage touches are nulled below.
        EventBus.getInstance().unregister(registrationId);
        registrationId = null;
        todayTab = null;
        weekTab = null;
        progressBar = null;
        errorInfo = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        if (rankAdapter != null) {
            rankAdapter.release();
        }
        rankAdapter = null;

        // Unless a newer instance already replaced the handler, setRankList and requestRankList
        // do nothing after this until a new instance runs onCreate.
        if (handler == ownHandler) {
            handler = null;
            if (rankList != null) {
                rankList.clear();
            }
        }
        ownHandler = null;
    }

    public void onMonthTabClick(View view) {
        if (currentRankType != 2) {
            todayTab.setTextColor(darkColor);
            weekTab.setTextColor(darkColor);
            monthTab.setTextColor(lightColor);
            allTab.setTextColor(darkColor);
            currentRankType = 2;
            moveIndicator(currentRankType);
            indicatorPosition = currentRankType;
            requestRankList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Empties the shared today list before a new intent reuses this instance, so rows from the
        // earlier intent are not redrawn.
        if (rankList != null) {
            rankList.clear();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts event type 2000 only when the screen is covered rather than closed; isFinishing
        // rules out the finish and back paths.
        if (isFinishing() == false && isVisible) {
            MessageEvent msgEvent = new MessageEvent(2000, 0, 0, null, null, null);//自定位事件
            EventBus.getInstance().post(msgEvent);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        isVisible = true;

        if (rankAdapter != null) {
            rankAdapter.onResume();
        }
        // Without a network only the no-network tip is shown, whatever tab is selected.
        if (!DialogUtil.isNetworkAvailable(this)) {
            Message msg = handler.obtainMessage(MSG_REQ_NONET);
            msg.arg1 = R.string.kk_error_no_network;
            if (handler != null) {
                handler.sendMessage(msg);
            }

        }

        else if (listView.getVisibility() != View.VISIBLE) {
            if (currentRankType == 0 && isPlaying) {
                refreshList(true);
            } else if (!isPlaying) {
                selectAllTab();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rankAdapter != null) {
            RankAdapter adapter = rankAdapter;
        }
    }

    public void onTodayTabClick(View view) {
        if (currentRankType != 0) {
            todayTab.setTextColor(lightColor);
            weekTab.setTextColor(darkColor);
            monthTab.setTextColor(darkColor);
            allTab.setTextColor(darkColor);
            currentRankType = 0;
            moveIndicator(currentRankType);
            indicatorPosition = currentRankType;

            // Today's rows come from setRankList rather than a request, so this only redraws from
            // the static list.
            refreshList(true);
        }
    }

    public void onWeekTabClick(View view) {
        if (currentRankType != 1) {
            todayTab.setTextColor(darkColor);
            weekTab.setTextColor(lightColor);
            monthTab.setTextColor(darkColor);
            allTab.setTextColor(darkColor);
            currentRankType = 1;
            moveIndicator(currentRankType);
            indicatorPosition = currentRankType;

            requestRankList();
        }
    }

    @Override
    public final void onMessage(MessageEvent msgEvent) {
        new StringBuilder("onMsg-").append(msgEvent.type);

        // Result 30001005 shows the invalid-token dialog for any event type and skips all other
        // handling; isFinishing keeps the dialog off a closing activity.
        if (msgEvent.result == 30001005) {
            if (!isFinishing()) {
                DialogUtil.showDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
        } else {
            switch (msgEvent.type) {
                // Reply to requestRankList. A late reply for a tab the user already left is
                // dropped: a week reply with strParam "1" that arrives after switching to month
                // (2) is ignored.
                case 10003013:
                    int resultCode = msgEvent.result;
                    String rankTypeText = msgEvent.strParam;
                    if (resultCode == 0) {
                        if (rankTypeText != null) {
                            int rankType = -1;
                            try {
                                // A non-numeric strParam leaves rankType at -1, which is reported
                                // like a generic failure.
                                rankType = Integer.parseInt(rankTypeText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (rankType == -1) {
                                int tipsId = DialogUtil.getErrorStringRes(-1);
                                Message tipMessage = handler.obtainMessage(MSG_REQ_FAIL);
                                tipMessage.arg1 = tipsId;
                                if (handler != null) {
                                    handler.sendMessage(tipMessage);
                                }

                            } else if (rankType == currentRankType) {
                                // Non-empty rows replace the adapter data and the list scrolls to
                                // the top, after which the event's list is emptied. An empty list
                                // shows the no-gift tip, and a missing one shows the no-data tip.
                                if (msgEvent.data != null) {
                                    ArrayList userInfoList = (ArrayList) msgEvent.data;
                                    if (userInfoList != null && userInfoList.size() != 0) {
                                        rankAdapter.setData(userInfoList);
                                        userInfoList.clear();
                                        listView.setVisibility(View.VISIBLE);
                                        listView.setSelection(0);
                                        progressBar.setVisibility(View.GONE);
                                        errorInfo.setVisibility(View.GONE);
                                    } else {
                                        Message tipMessage = handler.obtainMessage(MSG_REQ_NONET);
                                        tipMessage.arg1 = R.string.kk_rank_no_gift;
                                        if (handler != null) {
                                            handler.sendMessage(tipMessage);
                                        }

                                    }
                                } else {
                                    Message tipMessage = handler.obtainMessage(MSG_REQ_NONET);
                                    tipMessage.arg1 = R.string.kk_no_data;
                                    if (handler != null) {
                                        handler.sendMessage(tipMessage);
                                    }
                                }
                            } else {
                                new StringBuilder("not this mCurRankType->").append(currentRankType).append(" and ignore");
                            }
                        } else {
                            int tipsId = DialogUtil.getErrorStringRes(-1);
                            Message tipMessage = handler.obtainMessage(MSG_REQ_FAIL);
                            tipMessage.arg1 = tipsId;
                            if (handler != null) {
                                handler.sendMessage(tipMessage);
                            }
                        }
                    } else {
                        // A non-zero result is mapped to its own error string.
                        int tipsId = DialogUtil.getErrorStringRes(resultCode);
                        Message tipMessage = handler.obtainMessage(MSG_REQ_FAIL);
                        tipMessage.arg1 = tipsId;
                        if (handler != null) {
                            handler.sendMessage(tipMessage);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler message codes; each message's arg1 carries the string resource to show.
     */
    private static final int MSG_REQ_FAIL = 3;
    private static final int MSG_REQ_EXEC = 1;
    private static final int MSG_REQ_NONET = 2;
    private static final int NEW_RANKLIST = 4;

}
