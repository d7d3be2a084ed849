/*
 * Keeps a room's member list in a ListView together with the row count it should show.
 * requestMembers sends a member-list request over the socket, and user and guest in/out events are
 * dropped until addMembers merges the reply. Each update recomputes tempItemCount from
 * members.size(), totalMemberCount and loadedOffset, then posts message 1 to MemberHandler only
 * when none is pending, so a burst of events shares one message. Updates run under lock, and init
 * must run first since it creates the list, adapter, member array and handler.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.network.socket.SocketMessageManager;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.util.image.AsyncLoadTask;
import com.galmeto.meshow.util.image.DiskCache;

import java.util.ArrayList;

/*
 * ignoreEvents：是否忽略成员进出的异步事件，
 * 由 requestMembers() 置为 true，在 addMembers() 中置为 false.
 */
public class RoomMemLayout extends RelativeLayout
{
	/**
	 * Derived by every update: members.size(), plus one while fewer members are held than
	 * totalMemberCount - loadedOffset, or when they match and loadedOffset is above zero.
	 */
	int tempItemCount;
	boolean refreshPending;
	
	// 用户头像事件相关控件
	private ListView memList;
	/**
	 * Totals passed with each event; expectTotal = totalMemberCount - loadedOffset is the number
	 * of members the list should reach.
	 */
	int totalMemberCount;
	int loadedOffset;
	ArrayList<RoomMember> members;
	
	int roomId;
	SocketMessageManager socketMessageManager;
	private Context context;
	MemberAdapter adapter;
	Handler handler;
	DiskCache loadRequest;
	AsyncLoadTask loadTask;
	
	IconClickListener iconClickListener;
	
	Object lock;
	
	private boolean ignoreEvents;
	
	public RoomMemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		lock = new Object();
	}
	
	/**
	 * Builds the list, adapter, member array and handler the first time; every call also drops
	 * pending message 0 and cancels a running loadTask. It must run after the children are
	 * inflated, since it looks up R.id.mem_list among them.
	 */
	public final void init()
	{
		if (memList == null)
		{
			memList = (ListView) this.findViewById(R.id.mem_list);
			adapter = new MemberAdapter(this, memList, context);
			memList.setAdapter(adapter);
			members = new ArrayList<RoomMember>();
			handler = new MemberHandler(this);
		}
		
		handler.removeMessages(0);
		
		if (loadTask != null)
		{
			loadTask.getLoader().cancel();
		}
	}
	
	/**
	 * Requires setSocketMessageManager first, else it throws. ignoreEvents is set before sending,
	 * so in/out events that race the reply are dropped.
	 */
	public final void requestMembers(int start, int end)
	{
		synchronized (lock)
		{
			if (socketMessageManager == null)
			{
				throw new NullPointerException("mSocketMessageMgr = null");
			}
			
			ignoreEvents = true;
			String msg = DialogUtil.buildMemberListRequest(0, end);
			
			socketMessageManager.send(msg);
		}
	}
	
	/**
	 * Removes a member and recomputes the row count; a member not in the list still updates both
	 * totals but changes nothing else. Example with total 50 and count 5, so expectTotal 45: 30
	 * members left give 31, 45 give 46, and 47 give 48 and correct totalMemberCount to 52.
	 */
	public final void onUserOut(RoomMember roomMember, int totalCount, int count)
	{
		//清理无效事件
		if (roomMember == null)
		{
			return;
		}
		
		if (ignoreEvents)
		{
			return;
		}
		
		synchronized (this.lock)
		{
			new StringBuilder(">>>onUserOut:").append(roomMember.userName).append(" ").append(count).append("/")
					.append(totalCount);
			totalMemberCount = totalCount;
			loadedOffset = count;
			
			if (!members.contains(roomMember))
			{
				new StringBuilder("the user out is out of list->").append(roomMember.userName);
				return;
			}
			
			members.remove(roomMember);
			
			int currMemberSize = members.size();
			int expectTotal = totalMemberCount - loadedOffset;
			if(currMemberSize < expectTotal)
			{// 还没加载全部用户，离开后加一
				tempItemCount = currMemberSize + 1;
			}
			else if(currMemberSize == expectTotal)
			{// 已经加载全部用户
				new StringBuilder("all members is loaded:").append(currMemberSize);
				if (loadedOffset > 0)// 有游客加1
				{
					tempItemCount = currMemberSize + 1;
				}
				else
				{
					tempItemCount = currMemberSize;
				}
			}
			else
			{// 已经超过总数，纠正
				new StringBuilder("!!!onUserOut, gettedMemberCount=").append(currMemberSize)
						.append(" > totalMemberCount=").append(expectTotal);
				tempItemCount = currMemberSize + 1;
				totalMemberCount = currMemberSize + loadedOffset;
			}
			
			// A member who has left cannot stay selected in the adapter.
			if (roomMember.equals(adapter.selectedMember))
			{
				adapter.selectedMember = null;
			}
			
			new StringBuilder("onUserOut,set mTempItemCount = ").append(tempItemCount);
			
			if (!handler.hasMessages(1))
			{
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Inserts member at userIndex, which may equal the current size to append; an index outside
	 * 0..size returns before the list changes, though both totals are already stored. A member
	 * already present is not added again, but the row count is still recomputed.
	 */
	public final void onUserIn(RoomMember member, int userIndex, int totalCount, int count)
	{
		//清理无效事件
		if (ignoreEvents)
		{
			return;
		}
		
		synchronized (this.lock)
		{
			new StringBuilder(">>>onUserIn->").append(userIndex).append(":").append(member.userName)
					.append(" ").append(count).append("/")
					.append(totalCount);
			int currMemberSize = members.size();
			totalMemberCount = totalCount;
			loadedOffset = count;
			
			new StringBuilder("curMemSize=").append(currMemberSize).append(",mTempItemCount=")
					.append(tempItemCount);
			if (userIndex < 0 || userIndex > currMemberSize)
			{
				new StringBuilder("onUserIn : mMembers= ").append(currMemberSize)
				.append(" but userIn at idx:").append(userIndex);
				return;
			}
			
			if(!members.contains(member))
			{
				members.add(userIndex, member);
			}
			else
			{
				new StringBuilder("onUserIn but mTempMembers has contains:").append(member);
			}
			
			
			currMemberSize= members.size();
			new StringBuilder("after addUser,memSize=").append(currMemberSize).append("  ").append(loadedOffset).append("/")
					.append(totalMemberCount);
			int expectTotal = totalMemberCount - loadedOffset;
			if (currMemberSize < expectTotal)
			{// 还没加载全部用户，进入加一
				tempItemCount = currMemberSize + 1;
			}
			else if (currMemberSize == expectTotal)
			{// 已经加载全部用户
				new StringBuilder("all members is loaded:").append(currMemberSize);
				if (loadedOffset > 0)// 有游客加1
				{
					tempItemCount = currMemberSize + 1;
				}
				else
				{
					tempItemCount = currMemberSize;
				}
			}
			else
			{// 已经超过总数，纠正
				new StringBuilder("!!!onUserIn, gettedMemberCount=").append(currMemberSize)
						.append(" > totalMemberCount=").append(expectTotal);
				tempItemCount = currMemberSize + 1;
				totalMemberCount = currMemberSize + loadedOffset;
			}
			
			new StringBuilder("onUserIn,set mTempItemCount = ").append(tempItemCount);
			
			if (!handler.hasMessages(1))
			{
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Merges a member-list reply and re-enables events; it returns early only when there are no
	 * new members and both totals are unchanged. New members are appended in order from a copy of
	 * temp, skipping ones already present by equals. Unlike the in/out handlers, more members than
	 * expected leaves tempItemCount and totalMemberCount as they were.
	 */
	public final void addMembers(ArrayList<RoomMember> temp, int totalCount, int count)
	{
		synchronized (this.lock)
		{
			//接收有效事件
			ignoreEvents = false;
			
			if (temp != null)
			{
				new StringBuilder(">>>addMembers:").append(temp.size()).append("  ").append(count).append("/")
						.append(totalCount);
			}
			// 没有新成员且人数不变时不处理
			if ((temp == null || temp.size() == 0) && totalMemberCount == totalCount && loadedOffset == count)
			{
				return;
			}
			totalMemberCount = totalCount;
			loadedOffset = count;
			new StringBuilder("begin add member:").append(members.size()).append(" + ")
					.append(temp == null ? 0 : temp.size());
			if (temp != null && temp.size() > 0)
			{
				ArrayList<RoomMember> tMbers = new ArrayList<RoomMember>(temp);
				for (RoomMember member : tMbers)
				{
					if (!members.contains(member))
					{
						members.add(member);
					}
					else
					{
						new StringBuilder("addMembers,but duplicate RoomMember:").append(member);
					}
				}
			}
	
			int curMemberSize = members.size();
			new StringBuilder("after memberAdded:").append(curMemberSize).append("  ").append(loadedOffset).append("/")
					.append(totalMemberCount);
			int expectTotal = totalMemberCount - loadedOffset;
			if (curMemberSize < expectTotal)
			{// 还没加载全部用户，进入加一
				tempItemCount = curMemberSize + 1;
			}
			else if (curMemberSize == expectTotal)
			{// 已经加载全部用户
				new StringBuilder("all members is loaded:").append(curMemberSize);
				if (loadedOffset > 0)// 有游客加1
				{
					tempItemCount = curMemberSize + 1;
				}
				else
				{
					tempItemCount = curMemberSize;
				}
			}
			else
			{// 已经超过总数
				new StringBuilder("!!!addMembers, gettedMemberCount=").append(curMemberSize)
						.append(" > totalMemberCount=").append(expectTotal);
			}
			
			new StringBuilder("addMembers,set mTempItemCount = ").append(tempItemCount);
			
			refreshPending = false;
			if (!handler.hasMessages(1))
			{
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
			
		}
	}
	
	/**
	 * Zeroes counts and members and resets the adapter; clear does the same but clears the adapter
	 * instead, and neither touches ignoreEvents or the handler.
	 */
	public final void reset()
	{
		synchronized (this.lock)
		{
			loadedOffset = 0;
			totalMemberCount = 0;
			members.clear();
			tempItemCount = 0;
			refreshPending = false;
			if (adapter != null)
			{
				adapter.reset();
			}
		}
	}

	/**
	 * Updates only the totals, since members is unchanged, so the row count moves through
	 * expectTotal and loadedOffset alone. Example: 45 members with total 50 and count 5 give 46;
	 * with total 45 and count 0 they give 45.
	 */
	public final void onGuestIn(int totalCount, int count)
	{
		
		if (ignoreEvents)
		{
			return;
		}
		
		synchronized (this.lock)
		{
			totalMemberCount = totalCount;
			loadedOffset = count;
			int currMemberSize = members.size();

			new StringBuilder(">>>onGuestIn:nowMemSize = ").append(currMemberSize).append("  ")
					.append(loadedOffset).append("/")
					.append(totalMemberCount);

			
			int expectTotal = totalMemberCount - loadedOffset;
			if (currMemberSize < expectTotal)
			{// 还没加载全部用户，进入加一
				tempItemCount = currMemberSize + 1;
			}
			else if (currMemberSize == expectTotal)
			{// 已经加载全部用户
				new StringBuilder("all members is loaded:").append(currMemberSize);
				if (loadedOffset > 0)// 有游客加1
				{
					tempItemCount = currMemberSize + 1;
				}
				else
				{
					tempItemCount = currMemberSize;
				}
			}
			else
			{// 已经超过总数
				new StringBuilder("!!!onGuestIn, gettedMemberCount=").append(currMemberSize)
						.append(" > totalMemberCount=").append(expectTotal);
			}

			
			new StringBuilder("onGuestIn,set mTempItemCount = ").append(tempItemCount);
			
			if (!handler.hasMessages(1))
			{
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
		}

	}

	public final void clear()
	{
		synchronized (this.lock)
		{
			loadedOffset = 0;
			totalMemberCount = 0;
			members.clear();
			tempItemCount = 0;
			refreshPending = false;
			if (adapter != null)
			{
				adapter.clear();
			}
		}
	}

	/**
	 * Same recomputation as onGuestIn, from the totals given with this event.
	 */
	public final void onGuestOut(int totalCount, int count)
	{
		
		if (ignoreEvents)
		{
			return;
		}
		
		synchronized (this.lock)
		{
			totalMemberCount = totalCount;
			loadedOffset = count;
			int currMemberSize = members.size();
			new StringBuilder(">>>onGuestOut:nowMemSize = ").append(currMemberSize).append("  ")
					.append(loadedOffset).append("/")
					.append(totalMemberCount);

			int expectTotal = totalMemberCount - loadedOffset;
			if (currMemberSize < expectTotal)
			{// 还没加载全部用户，加一
				tempItemCount = currMemberSize + 1;
			}
			else if (currMemberSize == expectTotal)
			{// 已经加载全部用户
				new StringBuilder("all members is loaded:").append(currMemberSize);
				if (loadedOffset > 0)
				{
					tempItemCount = currMemberSize + 1;
				}
				else
				{
					tempItemCount = currMemberSize;
				}
			}
			else
			{// 已经超过总数
				new StringBuilder("!!!onGuestOut, gettedMemberCount=").append(currMemberSize)
						.append(" > totalMemberCount=").append(expectTotal);
			}

			
			new StringBuilder("onGuestOut,set mTempItemCount = ").append(tempItemCount);
			
			if (!handler.hasMessages(1))
			{
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Releases everything: cancels loadTask, turns ignoreEvents off, empties state through clear
	 * (re-entering lock, which Java allows), detaches the adapter, drops message 1 and removes the
	 * child views.
	 */
	public final void destroy()
	{
		synchronized (this.lock)
		{
			iconClickListener = null;
			if (loadTask != null)
			{
				loadTask.getLoader().cancel();
				loadTask = null;
			}
			
			ignoreEvents = false;
			
			clear();
			if (memList != null)
			{
				memList.setAdapter(null);
			}
			if (handler != null)
			{
				handler.removeMessages(1);
			}
			
			this.removeAllViews();
		}
	}
	
	public void setOnIconClickListener(IconClickListener listener)
	{
		this.iconClickListener = listener;
	}
	
	public void setRoomId(int roomId)
	{
		this.roomId = roomId;
	}
	
	public void setSocketMessageManager(SocketMessageManager messageManager)
	{
		this.socketMessageManager = messageManager;
	}

}
