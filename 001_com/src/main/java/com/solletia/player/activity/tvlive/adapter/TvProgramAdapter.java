/*
 * Fills the program guide list with a channel's schedule as date section rows and program rows.
 * setChannel flattens the channel's groups into items and notifies the view, and getView creates
 * or reuses a row by its type and binds it. Program rows show a playing icon for recorded programs
 * or an alarm icon for programs not yet started. Clicks on that icon come back to this adapter
 * through onClick. Section labels reuse TvPlayerProgramAdapter.isDaysAfter against the
 * offset-adjusted current time.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.TvDateFormatter;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.ProgramGroup;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.widget.SectionAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvProgramAdapter extends BaseAdapter implements View.OnClickListener, SectionAdapter {
	List<ProgramItem> items = new ArrayList<ProgramItem>();
	private LayoutInflater inflater;
	private Context context;

	public TvProgramAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Every path sets the icon's visibility and the row background, so recycled rows carry no
	 * state from earlier programs.
	 */
	private void bindProgramItem(ProgramItemHolder nameViewHolder, TvProgram program) {
		if (program.recorded) {
			nameViewHolder.alarmIcon.setVisibility(View.VISIBLE);
			nameViewHolder.alarmIcon.setImageResource(R.drawable.ic_tv_program_playing);
		} else {
			long delta = 0;
			// Without a channel, the offset stays 0 and plain device time is used.
			if (program.getChannel() != null)
				delta = program.getChannel().getTimeOffset();
			// A program whose start is before the offset-adjusted now gets no icon. For example,
			// with an offset of 3,600,000 ms, a start 1,800,000 ms after device time is still
			// before now plus offset, so the icon is hidden.
			if (program.startTime < (delta+System.currentTimeMillis())) {
				nameViewHolder.alarmIcon.setVisibility(View.INVISIBLE);
			} else {
				nameViewHolder.alarmIcon.setVisibility(View.VISIBLE);
				int resId = program.pinned?R.drawable.ic_tv_alarm_on:R.drawable.ic_tv_alarm_off;
				nameViewHolder.alarmIcon.setImageResource(resId);
			}
		}
		nameViewHolder.timeView.setText(program.getTimeText(false));
		nameViewHolder.timeView.setTextColor(program.recorded?context.getResources().getColor(R.color.tvlive_text_blue):context.getResources().getColor(R.color.tvlive_text_gray));
		nameViewHolder.nameView.setText(program.name == null ? "no name" : program.name);
		// The tag lets onClick recover which program the tapped icon belongs to.
		nameViewHolder.alarmIcon.setTag(program);
		// Rows that are ready and not recorded get the list item background; all others get the
		// disabled color.
		nameViewHolder.rootView.setBackgroundResource(program.isReady()&&!program.recorded?R.drawable.bg_tv_program_li:R.color.tv_program_li_disable);
	}
	
	private View createItemView() {
		View itemView = inflater.inflate(R.layout.tv_program_item, null);
		ProgramItemHolder nameViewHolder = new ProgramItemHolder();
		itemView.setTag(nameViewHolder);
		nameViewHolder.alarmIcon = (ImageView) itemView.findViewById(R.id.imageView);
		nameViewHolder.nameView = (TextView) itemView.findViewById(R.id.txtName);
		nameViewHolder.timeView = (TextView) itemView.findViewById(R.id.txtTime);
		nameViewHolder.rootView = itemView;
		// This adapter is the single listener for the icons of every row. The program is read from
		// the tag at click time, so a reused row needs no new listener.
		nameViewHolder.alarmIcon.setOnClickListener(this);
		return itemView;
	}
	
	private View createSectionView() {
		View itemView = inflater.inflate(R.layout.tv_program_section, null);
		ProgramSectionHolder sectionNameHolder = new ProgramSectionHolder();
		sectionNameHolder.titleView = (TextView) itemView.findViewById(R.id.txtTitle);
		sectionNameHolder.subtitleView = (TextView) itemView.findViewById(R.id.txtSubTitle);
		itemView.setTag(sectionNameHolder);
		return itemView;
	}

	public ProgramItem getRow(int pos) {
		return items.get(pos);
	}
	
	/**
	 * Re-runs setChannel on the stored channel to re-apply the program filter.
	 */
	public void refresh() {
		AppLog.i("TvProgramListAdapter","checkProgramShouldDisplay");
		setChannel(channel);
	}
	
	public void bindSectionView(ProgramSectionHolder sectionNameHolder, 
			int position) {
		ProgramItem rowItem = getRow(position);
		Date rowDate = rowItem.date;
		// Whole calendar days are compared with the offset-adjusted today.
		Date today = new Date(System.currentTimeMillis() + rowItem.timeOffset);
		String weekDay = "";
		if (TvPlayerProgramAdapter.isDaysAfter(rowDate, today, 0)) {
			weekDay = context.getString(R.string.tv_today);
		} else if (TvPlayerProgramAdapter.isDaysAfter(rowDate, today, 1)) {
			weekDay = context.getString(R.string.tv_tomarrow);
		} else if (TvPlayerProgramAdapter.isDaysAfter(rowDate, today, 2)) {
			weekDay = context.getString(R.string.tv_after_tomarrow);
		} else {
			weekDay = rowDate.getDate()+"日";
		}
		// The day label is substituted into the tv_section_title format string, and the full
		// formatted date goes to the subtitle.
		String title = String.format(
				context
					.getString(R.string.tv_section_title), weekDay);
		sectionNameHolder.titleView.setText(title);
		sectionNameHolder.subtitleView.setText(TvDateFormatter.formatDateWithWeekday(context, rowDate));
	}
	
	public void onProgramClick(TvProgram program) {
		
	}
	
	private TvChannel channel;
	
	/**
	 * Rebuilds all rows with one section row per group, followed by the group's valid programs for
	 * which recorded or isStarted() is true or hasStarted() is false. Each row gets the channel's
	 * offset as of this call.
	 */
	public void setChannel(TvChannel channel) {
		AppLog.i("TvProgramListAdapter","setChannel channel:"+channel);
		this.items.clear();
		this.channel = channel;
		if (this.channel != null)
		for (ProgramGroup group : this.channel.groups) {
			this.items.add(new ProgramItem(group.date, this.channel.getTimeOffset()));
			for (TvProgram p : group.programs) {
				if (!p.valid) continue;
				if (p.recorded || p.isStarted() || (!p.hasStarted()))
					this.items.add(new ProgramItem(p, this.channel.getTimeOffset()));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isSectionEnabled(int section) {
		// Only the first section reports as enabled.
		return section == 0;
	}	
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		return getRow(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public int getItemViewType(int pos) {
		return getRow(pos).viewType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramItem rowItem = getRow(position);
		View newConvertView = convertView;
		// A reused convertView has this row's view type, so the tag cast below matches.
		if (newConvertView == null) {
			if (rowItem.viewType == ProgramItem.ITEM_VIEW_PROGRAM) {
				newConvertView = createItemView();
			} else {
				newConvertView = createSectionView();
			}
		}
		if (rowItem.viewType == ProgramItem.ITEM_VIEW_PROGRAM) {
			ProgramItemHolder nameViewHolder = (ProgramItemHolder) newConvertView.getTag();
			bindProgramItem(nameViewHolder, rowItem.program);
		} else {
			ProgramSectionHolder sectionNameHolder = (ProgramSectionHolder) newConvertView.getTag();
			bindSectionView(sectionNameHolder, position);
		}
		return newConvertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		// The tag set in bindProgramItem is the clicked row's TvProgram, which is passed to
		// onProgramClick.
		onProgramClick((TvProgram)v.getTag());
	}
}
