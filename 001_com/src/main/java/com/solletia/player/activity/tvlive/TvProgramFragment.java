/*
 * One channel page: lists the channel's programs through a TvProgramAdapter and reports clicks on
 * program rows to the ProgramCallback. The adapter's own program click toggles an alarm reminder
 * through AlarmScheduler and keeps the alarm id in the program's order field, so the alarm can be
 * cancelled later. The channel may be set before the view exists; it is stored and handed to the
 * adapter when initList runs from onViewCreated.
 */
package com.solletia.player.activity.tvlive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.adapter.ProgramItem;
import com.solletia.player.activity.tvlive.adapter.TvProgramAdapter;
import com.solletia.player.core.tvlive.AlarmScheduler;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;

public class TvProgramFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	TvProgramAdapter adapter;
	private TvChannel channel;
	private ListView listView;
	public boolean selected;
	/**
	 * TvChannelsFragment reads this to choose which tab to highlight when this page is selected.
	 */
	public int selectedIndex = 0;
	private ProgramCallback listener;

	private View createView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.fragment_tv_channel_page, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initList(view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater);
	}

	private void initList(View view) {
		adapter = new TvProgramAdapter(getActivity()) {
			@Override
			public void onProgramClick(TvProgram program) {
				// 已录播的不提醒
				if (program.recorded) {
					return;
				}
				String message;
				if (program.pinned) {
					// 取消提醒
					AlarmScheduler.getInstance().cancelAlarm(getActivity(),
							program.order);
					message = getString(R.string.tv_alarm_cancel);
					program.pinned = false;
				} else {
					// 设置提醒
					String alarmText = String.format(
							getString(R.string.tv_alarm_going),
							program.name);
					// Time until start is the program's start time minus the channel's server
					// time, or minus 0 when the program has no channel; for example, start 5000
					// with server time 3000 gives 2000.
					long serverTime=program.getChannel()==null?0:program.getChannel().getServerTime();
					long timeSpan = program.startTime
							- serverTime;
					int alarmId = AlarmScheduler.getInstance().setAlarm(
							getActivity(), alarmText, timeSpan,
							program.getChannel() == null ? channel.id
									: program.getChannel().id, program.id);
					// A positive id counts as success; either way pinned is set and the returned
					// id is stored in order for a later cancel.
					int resId = alarmId>0 ? R.string.tv_alarm_set
							: R.string.tv_alarm_set_failed;
					message = getString(resId);
					program.pinned = true;
					program.order = alarmId;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
				notifyDataSetChanged();
			}
		};
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Applies a channel that was set before the view existed.
		adapter.setChannel(channel);
	}

	public TvChannel getChannel() {
		return channel;
	}

	public void setListener(ProgramCallback listener) {
		this.listener = listener;
	}

	public void setChannel(TvChannel channel) {
		this.channel = channel;
		// Before the view is created the adapter is null, so the channel is only stored and
		// applied later in initList.
		if (adapter != null) {
			adapter.setChannel(channel);
		}
	}

	public void refresh() {
		// Skipped when there is no adapter or activity; otherwise the adapter refresh runs on the
		// UI thread.
		if (adapter != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.refresh();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null) {
			return;
		}
		ProgramItem item = adapter.getRow(position);
		// Rows of view type 0 are ignored; any other row passes its program to the listener.
		if (item.viewType != 0) {
			TvProgram program = item.program;
			if (listener != null) {
				listener.onProgram(program);
			}
		}
	}
}
