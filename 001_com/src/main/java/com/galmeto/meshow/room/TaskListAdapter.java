package com.galmeto.meshow.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.model.TaskItem;

/** 任务列表: each task's title, reward and state, from the activity's task data */
class TaskListAdapter extends BaseAdapter {
	private final TaskActivity activity;

	TaskListAdapter(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.taskData == null || activity.taskData.items == null ? 0 : activity.taskData.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.taskData.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((TaskItem) getItem(position)).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		TaskItem item = (TaskItem) getItem(position);
		view.setPadding(24, 16, 24, 16);
		view.setText(item.title + " +" + item.reward);
		view.setEnabled(item.state != 2);
		return view;
	}
}
