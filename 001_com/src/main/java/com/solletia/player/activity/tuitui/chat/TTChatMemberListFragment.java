/*
 * Shows a chat room's members in a fixed-width popup dialog placed at a screen position, with a
 * primary button that leaves or dissolves the room and a cancel button. Callers set the room type,
 * listener and devices, then call showAtLocation or showAsDropDown, which store the position and
 * padding that onCreateDialog reads later. Devices given before the dialog view exists are kept
 * and bound in initViews; once the view exists, setDevices rebinds the adapter and resizes the
 * list at once. The list height is the first row's height times the item count, so the list wraps
 * its content.
 */
package com.solletia.player.activity.tuitui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.solletia.player.activity.ResourceIds;
import com.solletia.player.activity.ResourceLayouts;
import com.solletia.player.activity.tuitui.chat.adapter.MemberAdapter;
import com.solletia.player.activity.tuitui.room.RoomListener;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

/**
 * 推推享看聊天成员列表
 */
public class TTChatMemberListFragment extends DialogFragment implements View.OnClickListener {

	private Button primaryButton;

	private Button cancelButton;

	private RoomListener roomListener;

	private MemberAdapter memberAdapter;
	
	private ListView memberList;
	
	private Dialog dialog;
	
	/**
	 * Window offsets applied in onCreateDialog, so they must be set before show.
	 */
	private int posX;
	
	private int posY;
	
	private TTRoomType roomType;
	
	/**
	 * Right and top padding of the window's decor view; only showAsDropDown sets them, otherwise
	 * they stay 0.
	 */
	private int paddingRight;
	
	private int paddingTop;
	
	private List<TTDevice> devices;
	

	/**
	 * 初始化各个view
	 */
	private void initViews(View view) {
		primaryButton = (Button) view.findViewById(ResourceIds.primaryButton);
		cancelButton = (Button) view.findViewById(ResourceIds.cancelButton);
		memberList = (ListView) view.findViewById(ResourceIds.memberList);
		memberAdapter = new MemberAdapter(getActivity());
		if(devices!=null){
			// The second argument is true for APSERVER and LANSERVER, the same test that picks the
			// primary button label below.
			memberAdapter.setDevices(devices, (roomType==TTRoomType.APSERVER||roomType==TTRoomType.LANSERVER));
			measureListView();
		}
		memberList.setAdapter(memberAdapter);
		primaryButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);	
		primaryButton.setText(
				roomType==TTRoomType.APSERVER||roomType==TTRoomType.LANSERVER?"解散房间":"退出房间");
	}
	
	/**
	 * 根据数目计算每个listview的高度并设置
	 * 即wrap content
	 */
	public void measureListView() {
		Log.d("TTChatMemeberListFragment", "measureListView");
		try{
			// Measures only row 0 and treats every row as that height; any failure, for example
			// with an empty adapter, is caught and logged before the height is changed.
			View listItem = memberAdapter.getView(0, null, null);
			// The width is effectively unbounded and the height is capped at 1000 px.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
			int listViewItemHeight = listItem.getMeasuredHeight();
			Log.d("TTChatMemeberListFragment", "measure height:" + listViewItemHeight);
			// Adds 10 px of slack; for example, 3 rows of 60 px give 3 * 60 + 10 = 190 px.
			int height = memberAdapter.getCount() * listViewItemHeight+10;
			Log.d("TTChatMemeberListFragment", "list height:" + height + " item count:" + memberAdapter.getCount());
			ViewGroup.LayoutParams layoutParams = memberList.getLayoutParams();
			layoutParams.height = height;
			memberList.setLayoutParams(layoutParams);
			memberList.requestLayout();
		}catch(Exception e){
			e.printStackTrace();
			Log.e("TTChatMemeberListFragment", "measureListView e:" + e.getMessage());
		}
	}
	
	
	
	public void showAtLocation(int x, int y, FragmentManager fragmentManager, String tag){
		Log.d("TTChatMemeberListFragment", "showAtLocation x:" + x + " y:" +y);
		posX = x;
		posY = y;
		show(fragmentManager, tag);
	}
	
	public void showAsDropDown(View view, FragmentManager fragmentManager, String tag, int paddingRight, int paddingTop){
		Log.d("TTChatMemeberListFragment", "showAsDropDown");
		int[] point = new int[2];
		// The anchor's top-left corner in window coordinates becomes the dialog position, and the
		// stored paddings shift the content from there.
		view.getLocationInWindow(point);
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		showAtLocation(point[0], point[1], fragmentManager, tag);
	}
	
	
	public void setRoomType(TTRoomType roomType){
		this.roomType = roomType;
	}
	
	public void setRoomListener(RoomListener listener) {
		this.roomListener = listener;
	}
	
	public void setDevices(List<TTDevice> devices, TTRoomType roomType){
		this.devices = devices;
		// In this branch the roomType argument is not stored, so initViews uses whatever
		// setRoomType set.
		if(memberAdapter==null){
			Log.d("TTChatMemeberListFragment", "devices empty");
		}else{
			this.roomType = roomType;
			memberAdapter.setDevices(devices, (this.roomType==TTRoomType.APSERVER||this.roomType==TTRoomType.LANSERVER));
			measureListView();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The primary button notifies the listener through onLeaveRoom before dismissing; cancel
		// only dismisses.
		if (id == ResourceIds.primaryButton) {
			if (roomListener != null) {
				roomListener.onLeaveRoom();
			}
			dismiss();
		}
		if (id == ResourceIds.cancelButton) {
			dismiss();
		}
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(ResourceLayouts.chatMemberList,
                null);
        // Converts 230 dp to pixels; at density 2.0 this gives 460 px.
        int width = (int) (230 * getActivity().getResources().getDisplayMetrics().density);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(contentView);
        
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, paddingTop, paddingRight, 0);
        // setFlags changes only the bits in the mask, and ~FLAG_DIM_BEHIND has that bit at zero.
        dialogWindow.setFlags(~WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 清除FLAG_DIM_BEHIND，背景不变暗
    	WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.x = posX;
        p.y = posY;
        Log.d("TTChatMemeberListFragment", "onCreateDiaglog x:" + posX + " y:" + posY);
        // With TOP|LEFT gravity, p.x and p.y are offsets from the top-left corner instead of from
        // the center.
        p.gravity = Gravity.TOP | Gravity.LEFT;
        dialogWindow.setAttributes(p);
        return dialog;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
