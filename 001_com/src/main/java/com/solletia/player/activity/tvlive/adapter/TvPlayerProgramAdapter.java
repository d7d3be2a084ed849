/*
 * Fills a list view with a channel's schedule as date section rows, each followed by its program
 * rows, for display only. setChannel flattens the channel's program groups into items and notifies
 * the view. getView then inflates or reuses a row according to its type and binds it from that
 * list. Section rows turn the group date into a today, tomorrow or day-after label by comparing
 * calendar days against the current time shifted by the channel offset.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TvPlayerProgramAdapter extends BaseAdapter implements SectionAdapter {
	/**
	 * This flat row list is rebuilt by setChannel, and its indexes are the list view positions.
	 */
	List<PlayerProgramItem> items = new ArrayList<PlayerProgramItem>();
	private LayoutInflater inflater;
	private Context context;

	public TvPlayerProgramAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Every branch sets the icon's visibility, so a recycled row never keeps the icon state of the
	 * program it showed before. INVISIBLE keeps the icon's space, so the text stays aligned across
	 * rows.
	 */
	private void bindProgramItem(PlayerItemHolder nameViewHolder, TvProgram rowItem) {
		if (rowItem.recorded) {
			nameViewHolder.playingIcon.setVisibility(View.VISIBLE);
			nameViewHolder.playingIcon
				.setImageResource(R.drawable.ic_tv_program_playing);
		} else {
			nameViewHolder.playingIcon.setVisibility(View.INVISIBLE);
		}
		int textColor;
		if (rowItem.recorded) {
			textColor = 0xFF1284B3;
		} else {
			textColor = 0xFFA7A7A7;
		}
		nameViewHolder.timeView.setText(rowItem.getTimeText(false));
		nameViewHolder.timeView.setTextColor(textColor);
		nameViewHolder.nameView.setText(rowItem.name == null ? "no name" : rowItem.name);
		nameViewHolder.playingIcon.setTag(rowItem);
		nameViewHolder.nameView.setTextColor(textColor);
	}
	
	private View createItemView() {
		View itemView = inflater.inflate(R.layout.tv_control_program_item, null);
		PlayerItemHolder nameViewHolder = new PlayerItemHolder();
		// getView casts this tag back to PlayerItemHolder, so program rows must keep this holder
		// type.
		itemView.setTag(nameViewHolder);
		nameViewHolder.playingIcon = (ImageView) itemView.findViewById(R.id.imgPlaying);
		nameViewHolder.nameView = (TextView) itemView.findViewById(R.id.txtName);
		nameViewHolder.timeView = (TextView) itemView.findViewById(R.id.txtTime);
		nameViewHolder.rootView = itemView;
		return itemView;
	}
	
	private View createSectionView() {
		View itemView = inflater.inflate(R.layout.tv_control_program_section, null);
		PlayerSectionHolder sectionNameHolder = new PlayerSectionHolder();
		sectionNameHolder.dateView = (TextView) itemView.findViewById(R.id.txtDate);
		itemView.setTag(sectionNameHolder);
		return itemView;
	}
	
	public PlayerProgramItem getRow(int pos) {
		return items.get(pos);
	}
	
	/**
	 * Shifts base by the given number of days, then compares year and day of year with date,
	 * ignoring the time of day. For example, a base of 31 Dec with days 1 gives 1 Jan of the next
	 * year, which matches any time on that 1 Jan. Uses the default time zone and is shared with
	 * TvProgramAdapter.
	 */
	static boolean isDaysAfter(Date date, Date base, int days) {
		Calendar baseDay = Calendar.getInstance();
		baseDay.setTime(base);
		baseDay.add(Calendar.DAY_OF_MONTH, days);
		Calendar dateDay = Calendar.getInstance();
		dateDay.setTime(date);
		return baseDay.get(Calendar.YEAR) == dateDay.get(Calendar.YEAR)
			&& baseDay.get(Calendar.DAY_OF_YEAR) == dateDay.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Rebuilds the rows from the stored channel, which re-runs the program filter. Before any
	 * setChannel call, it just clears the list.
	 */
	public void refresh() {
		AppLog.i("TvPlayerProgramListAdapter","checkProgramShouldDisplay");
		setChannel(channel);
	}
	
	public void bindSectionView(PlayerSectionHolder sectionNameHolder, 
			int position) {
		AppLog.i("TvPlayerProgramListAdapter","updateSectionView pos"+position);
		Date rowDate = getRow(position).date;
		// Now is shifted by the channel's time offset, and whole calendar days are compared.
		Date today = new Date(System.currentTimeMillis() + getRow(position).timeOffset);
		String weekDay = "";
		boolean alternative = false;
		if (isDaysAfter(rowDate, today, 0)) {
			weekDay = context.getString(R.string.tv_today);
		} else if (isDaysAfter(rowDate, today, 1)) {
			weekDay = context.getString(R.string.tv_tomarrow);
		} else if (isDaysAfter(rowDate, today, 2)) {
			weekDay = context.getString(R.string.tv_after_tomarrow);
		} else {
			// Outside the three-day window, only the formatted date is shown, with no leading
			// label.
			alternative = true;
			weekDay = rowDate.getDate()+"日";
		}
		String dateString = null;
		if (alternative) {
			dateString = TvDateFormatter.formatDateWithWeekday(context,rowDate);
		} else {
			dateString = weekDay + " " + TvDateFormatter.formatDateWithWeekday(context, rowDate);
		}
		sectionNameHolder.dateView
			.setLayoutParams(
					new AbsListView.LayoutParams(
							AbsListView.LayoutParams.WRAP_CONTENT, 
							AbsListView.LayoutParams.WRAP_CONTENT));
		sectionNameHolder.dateView.setText(dateString);
	}
	
	private TvChannel channel;
	
	/**
	 * Replaces all rows with one section row per group, carrying the group's date, followed by the
	 * group's valid programs for which recorded or isStarted() is true or hasStarted() is false.
	 * Every row gets the channel offset as of this call. A null channel leaves the list empty.
	 */
	public void setChannel(TvChannel channel) {
		this.items.clear();
		this.channel = channel;
		if (this.channel != null)
		for (ProgramGroup group : this.channel.groups) {
			this.items.add(new PlayerProgramItem(group.date, this.channel.getTimeOffset()));
			for (TvProgram p : group.programs) {
				if (!p.valid) continue;
				if (p.recorded || p.isStarted() || (!p.hasStarted()))
					this.items.add(new PlayerProgramItem(p, this.channel.getTimeOffset()));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isSectionEnabled(int section) {
		return false;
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
		// Ids are positions, so they change whenever setChannel rebuilds the list.
		return pos;
	}
	
	@Override
	public int getItemViewType(int pos) {
		AppLog.i("TvPlayerProgramListAdapter","getItemViewType:"+pos);
		return getRow(pos).viewType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerProgramItem rowItem = getRow(position);
		View newConvertView = convertView;
		// A non-null convertView comes from the list view's pool for this row's type, so its tag
		// matches the holder cast below.
		if (newConvertView == null) {
			if (rowItem.viewType == PlayerProgramItem.ITEM_VIEW_PROGRAM) {
				newConvertView = createItemView();
			} else {
				newConvertView = createSectionView();
			}
		}
		if (rowItem.viewType == PlayerProgramItem.ITEM_VIEW_PROGRAM) {
			PlayerItemHolder nameViewHolder = (PlayerItemHolder) newConvertView.getTag();
			bindProgramItem(nameViewHolder, rowItem.program);
		} else {
			PlayerSectionHolder sectionNameHolder = (PlayerSectionHolder) newConvertView.getTag();
			bindSectionView(sectionNameHolder, position);
		}
		return newConvertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
