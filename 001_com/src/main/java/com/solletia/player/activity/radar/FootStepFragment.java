/*
 * Shows the user's footprint list as a paged page fragment, filled either by FootprintApi list
 * requests (14 rows per page, using the adapter's current row count as offset) or, for extra type
 * 2, by JSON cached in RadarSpoorDao for the local user name. Both sources pass through
 * handleFootData, which sorts and converts the details into FootprintItem rows and hands them to
 * the FootStepHandler as a what=1 message, so adapter changes happen on that handler. Tapping a
 * row returns its id, coordinates and city as the page result; a long press or the title's right
 * button switches into edit mode, where taps fill selectedItems for delete requests and
 * getSelectedFootprints. The initialized flag ties init, onPageShow and onPageHide together:
 * hiding clears it, removes the footer and empties the adapter, and the next showing runs the full
 * init again. Network replies arrive in onResponse, which clears requesting for list replies and
 * turns every outcome into a handler message.
 */
package com.solletia.player.activity.radar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.ExtraHolder;
import com.solletia.player.activity.model.SelectionItemRadarFootprint;
import com.solletia.player.core.api.footprint.FootprintApi;
import com.solletia.player.core.api.mapping.result.FootData;
import com.solletia.player.core.api.mapping.result.FootDeleteResult;
import com.solletia.player.core.api.mapping.result.FootDetail;
import com.solletia.player.core.api.mapping.result.FootprintListResult;
import com.solletia.player.core.db.dao.RadarSpoorDao;
import com.solletia.player.core.db.model.UploadInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.ResourceReleaser;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.FootprintAdapter;
import com.solletia.player.widget.adapter.data.FootprintItem;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.OnMenuDismissListener;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item click, long-click and request listener; FootprintApi is built with
 * this instance, so list and delete replies come back through onResponse.
 */
public class FootStepFragment extends BasePageFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRequestListener,
        OnMenuDismissListener
{

    /**
     * Host activity captured in createView; init does nothing while it is null, and toasts and the
     * progress dialog are shown with it.
     */
    Activity activity;

    View emptyPanel;

    /**
     * Page number last reported by server or cache data; a footer tap fetches more only while it
     * is below totalPages.
     */
    int currentPage;

    /**
     * Set by setSelectable; when true the list starts in edit mode, taps only toggle selection,
     * and onPageShow and onPageHide skip their work.
     */
    private boolean selectable;

    /**
     * Only the constructor sets this true and init clears it for extra type 2, so once cleared it
     * stays false for this instance.
     */
    private boolean needLogin;

    // 记录编辑模式是否启用
    private boolean editing;

    FootprintAdapter adapter;

    private ViewGroup editPanel;

    /**
     * Title bar's right button, or null without a title bar; onClick compares the clicked view
     * with it and toggleEditMode swaps its label.
     */
    private Button rightButton;

    /**
     * FootStepHandler bound to this fragment; list and delete outcomes reach the UI as messages to
     * it, and while it is null onResponse drops replies.
     */
    Handler handler;

    private FootprintApi footprintApi;

    ListView listView;

    TextView footerText;

    /**
     * Selected rows keyed by the item id string, so the same id is held once; as a HashMap its
     * iteration order does not follow the list order.
     */
    private Map<String, FootprintItem> selectedItems;

    private ActionMenu editPanelHelper;

    // 标识是否已经调用了网络请求
    private boolean requesting;

    /**
     * Read from the intent extra currentFootId in init; doCheckCurrentFoot compares deleted ids
     * against it.
     */
    private String currentFootId;

    private final int initialPage = 1;

    /**
     * Maximum rows asked for per list request.
     */
    private final int pageSize = 14;

    /**
     * Pattern for each row's creation time: month-day and hour:minute, with no year or seconds.
     */
    private final String dateFormat = "MM-dd HH:mm";

    /**
     * Guards the one-time setup in init; cleared by onPageHide and onDestroy so the next init
     * rebuilds the list.
     */
    private boolean initialized = false;

    // 当前记录足迹是否被删除
    private boolean deleteCurrent = false;

    private FootData footData;

    // 分页加载的loading提示
    View footerView;

    /**
     * Total entry count from the last FootData handled.
     */
    int totalCount;

    /**
     * Total page count from the last FootData handled; compared with currentPage before loading
     * more.
     */
    int totalPages;

    /**
     * Delete progress dialog; its dismiss listener sets this back to null.
     */
    Dialog progressDialog;

    /**
     * Read once per init from VipManager and sent with every list and delete request.
     */
    private String accountId;

    /**
     * Spinner in the paging footer, made visible again when a footer tap starts a request.
     */
    ProgressBar loadProgress;

    public FootStepFragment()
    {
        needLogin = true;
    }

    /**
     * Runs from createView and every non-selectable showing; the block after the initialized check
     * runs once per showing cycle, reading the intent, resetting paging, reattaching the footer,
     * emptying the adapter and, when login is needed, starting the first page request.
     */
    private void init()
    {
        Logger.info("FootStepActivity", "init");
        if (activity == null) 
            return;
        
        // 类型为2时不需要登录
        ExtraHolder extra = getExtraHolder();
        if (extra != null) 
        {
            int type = extra.type;
            // In this mode no request is made here; loadLocalFootprints supplies the rows from the
            // local cache.
            if (type == 2) 
            {
                needLogin = false;
            }
        }
        
        setHeaderVisible(false);
        setFooterVisible(false);
        
        if (!initialized)
        {
            initialized = true;
            deleteCurrent = false;
            // 获取当前足迹Id
            Intent intent = getIntent();
            if (intent != null) 
            {
                currentFootId = intent.getStringExtra("currentFootId");
            }

            accountId = VipManager.getInstance().getAccountId();
            currentPage = 0;
            requesting = false;
            
            // 添加分页加载的页脚
            footerText.setText(R.string.radar_footer_load_ing);
            // Added here and removed in onPageHide, so each showing has exactly one footer, placed
            // at position adapter.getCount(), which onItemClick relies on.
            listView.addFooterView(footerView);
            // 设置空数据源
            adapter.setItems(null);
            listView.setAdapter(adapter);
            // 处理已有的足迹数据
            handleFootData(footData);
            
            if (needLogin) 
            {
                // requesting takes requestList's return value, so a request that could not be
                // started leaves it false and leads to the same toast-and-close path as a
                // logged-out user.
                requestNextPage();
                if (!requesting || !VipManager.getInstance().isLoggedIn()) 
                {
                    // 未登录则提示并自动返回
                    ToastUtils.show(activity, R.string.radar_use_foot_need_login);
                    // Finishing is posted rather than run at once, so it happens after the current
                    // init or createView call has returned.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setResultAndFinish();
                        }
                    });
                    // Skips the selectable edit-mode setup because the page is closing.
                    return;
                }
            }

            if (selectable)
            {
                // Selectable mode shows selection state without going through toggleEditMode, so
                // editing stays false and the edit panel stays hidden.
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the page with no foot id and zero coordinates, so the result carries only the
     * deletion flag and the resultFootStep marker.
     */
    final void setResultAndFinish()
    {
        returnResult(null, 0, 0, null);
    }

    /**
     * Does nothing while a list request is outstanding; with 14 rows loaded, the next request asks
     * for offset 14 and count 14.
     */
    private void requestNextPage()
    {
        if (!requesting)
        {
            requesting = footprintApi.requestList(accountId,
                    adapter.getCount(), pageSize);
        }
    }

    /**
     * Leaving edit mode clears the selected flag on every selected item and empties selectedItems;
     * entering keeps existing selections, which lets onItemLongClick select a row first.
     */
    final void toggleEditMode()
    {
        editing = !editing;
        if (editing)
        {
            if (rightButton != null)
            {
                rightButton.setText(R.string.cancel);
            }
        }
        else
        {
            if (rightButton != null)
            {
                rightButton.setText(R.string.right_top_btn_operate);
            }
            // 清空选择状态
            for (Map.Entry<String, FootprintItem> entry : selectedItems
                    .entrySet())
            {
                entry.getValue().selected = false;
            }
            adapter.notifyDataSetChanged();
            selectedItems.clear();
        }
        adapter.setEditMode(editing);
        adapter.notifyDataSetChanged();
        // toggleEditPanel flips visibility instead of setting it from editing, so the panel and
        // the editing flag must stay in step.
        toggleEditPanel();
    }

    private void toggleEditPanel()
    {
        if (editPanel.getVisibility() == View.VISIBLE)
        {
            editPanel.setVisibility(View.GONE);
        }
        else
        {
            editPanel.setVisibility(View.VISIBLE);
        }
    }

    private View createEditPanelView()
    {
        EditAction bean;

        // Id 1 is the value onEditActionClick switches on to start deletion.
        bean = new EditAction(1,
                getString(R.string.radar_operation_delete),
                R.drawable.ic_file_delete);

        List<EditAction> list = new ArrayList<EditAction>();
        list.add(bean);
        editPanelHelper.setOnActionClickListener(this);
        return editPanelHelper.createView(activity, list);
    }

    /**
     * Sends all selected ids in one delete request; the reply reaches onResponse under
     * REQUEST_DELETE.
     */
    private void deleteSelected()
    {
        if (selectedItems.size() == 0)
            return;

        List<String> selected = new ArrayList<String>();
        for (Map.Entry<String, FootprintItem> entry : selectedItems.entrySet()) 
        {
            selected.add(entry.getKey());
        }

        if (footprintApi.requestDelete(accountId, selected)) 
        {
            // The dialog is not cancelable, so it stays up until dismissed from code.
            showProgressDialog(false);
        } 
        else 
        {
            ToastUtils.show(activity, R.string.radar_foot_delete_error);
            // When the request cannot be started, edit mode is left, which also drops the
            // selection.
            toggleEditMode();
        }
    }

    /**
     * Returns null rather than an empty list when nothing is selected.
     */
    private List<FootprintItem> getSelectedList()
    {
        Map<String, FootprintItem> map = selectedItems;
        List<FootprintItem> list = null;
        if (map.size() == 0)
        {
            return null;
        }

        list = new ArrayList<FootprintItem>();
        for (Map.Entry<String, FootprintItem> entry : map.entrySet())
        {
            list.add(entry.getValue());
        }

        return list;
    }

    /**
     * Shared by the network reply and the local cache path, and it also runs inside the Runnable
     * given to AsyncTasks.execute; it touches no views and passes the new rows to the handler as a
     * what=1 message.
     */
    private void handleFootData(FootData data)
    {
        if (data == null)
            return;

        // 更新页信息
        totalCount = data.count;
        totalPages = data.pages;
        currentPage = data.page;
        List<FootDetail> list = data.list;
        // Sorts data.list in place with FootDetailComparator, so rows keep that order within each
        // batch.
        Collections.sort(list, new FootDetailComparator(this));

        List<FootprintItem> items;
        items = new ArrayList<FootprintItem>();

        FootprintItem item = null;
        FootDetail detail = null;
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            detail = list.get(i);
            item = new FootprintItem();
            // The numeric id becomes a string, the form used as the selectedItems key and sent in
            // delete requests.
            item.id = "" + detail.fpid;
            item.address = detail.address;
            // create_time is in seconds; multiplying by 1000L as a long gives milliseconds, for
            // example 90 becomes 90000, with no int overflow for large values.
            item.createTime = StringUtils.formatDate(new Date(
                	detail.create_time * 1000L), dateFormat);
            item.lat = detail.lat;
            item.lng = detail.lng;
            item.name = detail.name;
            item.city = detail.city;
            items.add(item);
        }

        // Without a handler the converted rows are discarded.
        if (handler != null)
        {
            Message message = new Message();
            message.what = 1;
            message.obj = items;
            handler.sendMessage(message);
        }
    }

    /**
     * Only the INVALID_SESSION_ID reason gets its own toast; onResponse still shows the general
     * request error afterwards.
     */
    private void handleListError(FootprintListResult result)
    {
        if (result == null) 
            return;
        
        // 判断是否是会话无效
        if (result.reason.equals("INVALID_SESSION_ID"))
        {
            showToast(getString(R.string.file_cloud_fail_session_invalidate));
        }
    }

    private void returnResult(String footId, double pointLat, double pointLng,
            String city)
    {
        Intent intent = new Intent();
        // Coordinates and city are added only when both values are non-zero, so a point with lat 0
        // and lng 30 is returned without them.
        if (pointLat != 0 && pointLng != 0)
        {
            intent.putExtra("pointLat", pointLat);
            intent.putExtra("pointLng", pointLng);
            intent.putExtra("city", city);
        }
        if (footId != null)
        {
            intent.putExtra("locationFootId", footId);
        }
        // 当前记录的足迹是否已被删除
        intent.putExtra("isDeleteCurrentFoot", deleteCurrent);
        // 标识当前返回的情形是足迹页返回
        intent.putExtra("resultFootStep", true);
        setResult(intent);
        finishPage(true);
    }

    /**
     * Posts to the handler so the toast is shown from its thread; before createView builds the
     * handler nothing is shown.
     */
    private void showToast(final String message)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.show(activity, message);
                }
            });
        }
    }

    /**
     * Updates only the tapped row's view instead of notifying the whole adapter.
     */
    private void toggleItemSelected(int position)
    {
        FootprintItem item;
        item = adapter.getFootprint(position);

        // 切换选择状态
        item.selected = !item.selected;

        // 局部更新UI
        adapter.updateItemView(position, listView);

        String key;
        key = "" + item.id;

        if (item.selected)
        {
            selectedItems.put(key, item);
        }
        else
        {
            selectedItems.remove(key);
        }
    }

    /**
     * Keeps the dialog in progressDialog; the dismiss listener clears the field again.
     */
    private void showProgressDialog(boolean cancelable)
    {
        progressDialog = ProgressDialogs.show(activity,
                getString(R.string.dialog_progress_tip),
                getString(R.string.radar_foot_request_ing));
        if (progressDialog != null)
        {
            progressDialog.setCancelable(cancelable);
            progressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            progressDialog = null;
                        }
                    });
        }
    }

    /**
     * Converts the current selection into SelectionItemRadarFootprint beans in selectedItems'
     * iteration order; returns null, not an empty list, when nothing is selected.
     */
    @Override
    public List<SelectionItemRadarFootprint> getSelectedFootprints()
    {
        List<FootprintItem> list;
        List<SelectionItemRadarFootprint> footList = null;

        list = getSelectedList();
        if (list == null || list.size() == 0)
        {
            return null;
        }

        footList = new ArrayList<SelectionItemRadarFootprint>();

        SelectionItemRadarFootprint bean = null;
        for (FootprintItem item : list)
        {
            bean = new SelectionItemRadarFootprint();
            bean.name = item.name;
            bean.address = item.address;
            bean.city = item.city;
            bean.id = item.id;
            bean.lat = item.lat;
            bean.lng = item.lng;
            footList.add(bean);
        }

        return footList;
    }

    @Override
    public String getTitle()
    {
        return "足迹";
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The fields built below must all exist before init runs, since init attaches the footer
        // and adapter and may post to the handler or start a request.
        activity = getActivity();
        View view = inflater.inflate(R.layout.radar_foot_step, null);
        editPanelHelper = new ActionMenu();
        editPanel = (ViewGroup) view.findViewById(R.id.view_edit_panel);
        editPanel.addView(createEditPanelView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; toggleEditPanel shows it on entering edit mode.
        editPanel.setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.listview_foot);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new FootprintAdapter(activity);

        // 列表为空时的提示面板
        emptyPanel = view.findViewById(R.id.view_empty_panel);
        emptyPanel.setVisibility(View.GONE);
        view.findViewById(R.id.tv_tip_click).setVisibility(View.GONE);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_media_empty);
        emptyText.setText("足迹列表空空如也");

        // 分页加载添加页脚
        footerView = inflater.inflate(R.layout.footprint_list_footer_item, null);
        int height = 0;
        height = (int) getResources().getDimension(
                R.dimen.radar_footprint_foot_view_height);
        // Footer views inside a ListView take AbsListView layout params; the height comes from a
        // dimension resource.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        footerView.setLayoutParams(params);
        footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.progress_load_more);

        if (getTitleBar() != null)
        {
            rightButton = getTitleBar().getRightButton();
        }
        selectedItems = new HashMap<String, FootprintItem>();
        handler = new FootStepHandler(this);
        footprintApi = new FootprintApi(this);

        // Runs before loadLocalFootprints, so the footer and empty adapter are in place when
        // cached rows arrive.
        init();
        loadLocalFootprints();
        return view;
    }

    /**
     * 加载本地缓存足迹记录
     */
    private void loadLocalFootprints()
    {
    	// Acts only for extra type 2; every failure path, from a missing local user to unparsable
    	// JSON, sends an empty what=4 message instead of rows.
    	ExtraHolder extra = getExtraHolder();
        if (extra != null) 
        {
            int type = extra.type;
            if (type == 2) 
            {
                if (!VipManager.getInstance().hasLocalUser()) 
                {
                    handler.sendEmptyMessage(4);
                    return;
                }
                
                final String userName = VipManager.getInstance().getUserName();
                if (userName == null)
                {
                    handler.sendEmptyMessage(4);
                    return;
                }
                
                // The DAO lookup and JSON parse run in the Runnable given to AsyncTasks.execute;
                // results reach the UI only through handler messages.
                AsyncTasks.execute(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        UploadInfo info = new RadarSpoorDao(
                                PlayerApplication.getAppContext())
                                .findByUserName(userName);
                        if (info == null)
                        {
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        
                        // The cached list is stored as JSON in the record's path field and parsed
                        // into the same FootData shape the server returns.
                        String json = info.path;
                        if (json == null)
                        {
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        
                        try
                        {
                            FootData data = JacksonUtils.shareJacksonUtils().parseJson2Obj(
                                    json,
                                    FootData.class);
                            handleFootData(data);
                        } 
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            handler.sendEmptyMessage(4);
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void onPageShow(Context context)
    {
        super.onPageShow(context);
        if (!selectable)
        {
            // Decided before init runs: the local cache is read again only when this showing moves
            // initialized from false to true and no login is needed.
            boolean reload = !initialized;
            init();
            if (reload && initialized && !needLogin)
            {
                loadLocalFootprints();
            }
        }
    }

    @Override
    public void onEditActionClick(EditAction bean)
    {
        // Id 1 is the delete action built in createEditPanelView.
        switch (bean.id)
        {
            case 1:
                deleteSelected();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTitleButtonClick(ListItemData item)
    {
        // Id 0 is the left toolbar item set in getToolbarConfig.
        switch (item.getId())
        {
            // 点击左侧按钮时返回结果并关闭
            case 0:
                setResultAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 关闭窗口
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back leaves edit mode first when it is on, and otherwise closes the page with the
            // default result; returning true marks the key as handled.
            if (editPanelHelper != null && editPanel != null && editing)
            {
                toggleEditMode();
            }
            else
            {
               setResultAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageHide(Context context)
    {
    	 super.onPageHide(context);
         // Resets state so the next onPageShow runs the full init again with fresh intent data and
         // paging.
         if (!selectable)
         {
             // 重置标识器
             initialized = false;
             deleteCurrent = false;
             currentFootId = null;

             // Leaving edit mode clears selections and flips the panel; the check below still
             // hides a panel left visible.
             if (editing)
             {
                 toggleEditMode();
             }
             if (editPanel != null && editPanel.getVisibility() == View.VISIBLE)
             {
                 editPanel.setVisibility(View.GONE);
             }

             // The footer is removed here and added back by init on the next showing (the page may have had no view yet).
             if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null)
             {
                 listView.removeFooterView(footerView);
             }

             if (adapter != null)
             {
                 // Drops all rows so the next showing starts empty and its first request asks from
                 // offset zero.
                 adapter.setItems(null);
                 adapter.notifyDataSetChanged();
             }
         }
    }

    @Override
    public ActionBarConfig getToolbarConfig()
    {
        ActionBarConfig conf;
        conf = new ActionBarConfig();
        // Left item id 0 is the one onTitleButtonClick handles.
        conf.leftItem = new ListItemData(0, 3);
        conf.leftItem.text = PlayerApplication
                .getResString(R.string.radar_module_title);
        conf.title = PlayerApplication
                .getResString(R.string.footprint_module_title);
        conf.rightItem = new ListItemData(1, 5);
        conf.rightItem.text = PlayerApplication
                .getResString(R.string.right_top_btn_operate);
        conf.listener = this;
        return conf;
    }

    @Override
    public void setSelectable(boolean selectable)
    {
        // Called by the host; it takes effect in init, item taps, and page show and hide.
        this.selectable = selectable;
    }

    @Override
    public void onClick(View view)
    {
        // Ignored while isBusy reports true; edit mode also cannot be entered on an empty list.
        if (view == rightButton)
        {
            if (isBusy())
                return;

            // 非编辑模式且列表为空时不切换
            if (!editing && adapter.getCount() == 0)
                return;

            toggleEditMode();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 重置标识
        initialized = false;
        deleteCurrent = false;
        ResourceReleaser.release();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id)
    {

        Logger.info("FootStepActivity","onItemClick "+position);
        Logger.info("FootStepActivity","position:"+position+" - count:"
                +adapter.getCount());


        // 点击页脚加载分页数据,每次请求14条数据
        if (position == adapter.getCount())
        {
            if (currentPage < totalPages && !requesting)
            {
                loadProgress.setVisibility(View.VISIBLE);
                footerText.setText(R.string.radar_footer_load_ing);
                requestNextPage();
            }
            return;
        }

        // 非编辑模式下返回所选足迹
        if (!editing && !selectable)
        {
            // Outside edit and selectable modes, a tap ends the page with this row's id,
            // coordinates and city.
            FootprintItem item = adapter.getFootprint(position);
            returnResult(item.id, item.lat, item.lng, item.city);
        }
        else
        {
            // 页脚条目不切换选中状态
            if (position == adapter.getCount())
                return;

            toggleItemSelected(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // 非编辑模式切换到编辑模式，同时选中当前Item
        if (!editing && !selectable)
        {
            // 页脚条目不允许长按，除非列表没有页脚
            if (position != adapter.getCount()
                    || listView.getFooterViewsCount() == 0)
            {
                toggleItemSelected(position);
                toggleEditMode();
            }
        }
        // Returning true consumes the long press, so no item click follows for the same touch.
        return true;
    }

    /**
     * Turns each reply into a handler message: rows as what=1 through handleFootData, -1 for list
     * failures, 2 with the deleted ids, and 3 for delete failures.
     */
    @Override
    public void onResponse(String tag, int state, Object data, int priority)
    {
        // This is cleared only by list responses, so a delete response cannot reopen the footer
        // while a page request is still in flight.
        if (tag.equals(FootprintApi.REQUEST_LIST))
        {
            requesting = false;
        }

        if (handler == null) 
            return;

        if (tag.equals(FootprintApi.REQUEST_LIST))
        {
            // State 1 with data is the only case read as a reply; a failed result or any other
            // state falls through to the error toast and what=-1.
            if(state == 1 && null != data) {
                FootprintListResult result;
                result = (FootprintListResult) data;

                if (result.ok) 
                {
                    handleFootData(result.data);
                    // Returns early so the success path skips the error toast and the failure log
                    // below.
                    return;
                }
                else
                {
                    handleListError(result);
                }
            }

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.show(activity,
                            R.string.radar_foot_request_error);
                }
            });
            handler.sendEmptyMessage(-1);
        }
        else if (tag.equals(FootprintApi.REQUEST_DELETE))
        {
            if(state == 1 && null != data) {
                FootDeleteResult result;
                result = (FootDeleteResult) data;
                if (result.ok)
                {
                    // The ids the server reports as deleted, not the ids that were sent, decide
                    // deleteCurrent and what the handler receives.
                    List<String> footSet = result.data.ids;
                    // 检测当前足迹是否被删除，向调用者返回参数
                    doCheckCurrentFoot(footSet);

                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = footSet;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // Sent for any delete reply that is not a successful result with data.
            handler.sendEmptyMessage(3);
        }
        // Reached by every path that did not return early, including list and delete failures.
        Logger.error("FootStepActivity", "请求失败, state:" + state);
    }

    /**
     * Sets deleteCurrent on the first deleted id equal to currentFootId; returnResult passes the
     * flag on as isDeleteCurrentFoot, and onPageHide, onDestroy and a fresh init reset it.
     */
    private void doCheckCurrentFoot(List<String> footSet)
    {
        // 先确保当前足迹Id存在
        if (currentFootId == null || footSet == null)
            return;

        for (String str : footSet)
        {
            if (str.equals(currentFootId))
            {
                deleteCurrent = true;
                Logger.info("FootStepActivity", "当前记录足迹已被删除");
                return;
            }
        }
    }
}
