package com.solletia.player.activity.tuitui.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.activity.tuitui.chat.model.TaskItem;

import java.util.ArrayList;
import java.util.List;

/** The rows of the chat's task popup: the label of each task */
public class TaskListAdapter extends BaseAdapter {
	private final Context context;
	private List<TaskItem> tasks = new ArrayList<TaskItem>();

	public TaskListAdapter(Context context) {
		this.context = context;
	}

	public void setTasks(List<TaskItem> tasks) {
		this.tasks = tasks != null ? tasks : new ArrayList<TaskItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public TaskItem getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setPadding(20, 15, 20, 15);
		}
		view.setText(tasks.get(position).label);
		return view;
	}
}
