package com.solletia.player.widget.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.SectionHeaderAdapter;
import com.solletia.player.widget.adapter.data.MusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表: the songs of each letter section laid end to end, the first row of a section showing
 * its letter; in edit mode each row shows whether it is selected.
 */
public class MusicListAdapter extends SectionHeaderAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Pair<String, List<MusicItem>>> sections = new ArrayList<Pair<String, List<MusicItem>>>();
	private boolean editMode;

	public MusicListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<Pair<String, List<MusicItem>>> items) {
		sections = items != null ? items : new ArrayList<Pair<String, List<MusicItem>>>();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/** Drops the given songs from their sections. */
	@SuppressWarnings("rawtypes")
	public void removeItems(List items) {
		for (Pair<String, List<MusicItem>> section : sections) {
			section.second.removeAll(items);
		}
	}

	/** The song at a flat position, null outside the rows. */
	public MusicItem getMusicItem(int position) {
		int start = 0;
		for (Pair<String, List<MusicItem>> section : sections) {
			int size = section.second.size();
			if (position >= start && position < start + size) {
				return section.second.get(position - start);
			}
			start += size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<MusicItem>> section : sections) {
			count += section.second.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getMusicItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		String[] titles = new String[sections.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = sections.get(i).first;
		}
		return titles;
	}

	@Override
	public int getSectionForPosition(int pos) {
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).second.size();
			if (pos >= start && pos < start + size) {
				return i;
			}
			start += size;
		}
		return -1;
	}

	/** First row of a section; an empty section gives the row where the next one starts, -1 past the end. */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.size()) {
			return -1;
		}
		int start = 0;
		for (int i = 0; i < section; i++) {
			start += sections.get(i).second.size();
		}
		return start;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_list_item, parent, false);
		}
		MusicItem item = getMusicItem(position);
		((TextView) convertView.findViewById(R.id.tv_music_title)).setText(item.title);
		String artist = item.artist != null ? item.artist
				: context.getString(R.string.music_unknown_artist);
		if (item.album != null) {
			artist = artist + " - " + item.album;
		}
		((TextView) convertView.findViewById(R.id.tv_music_artist)).setText(artist);
		TextView state = (TextView) convertView.findViewById(R.id.tv_music_state);
		if (item.playing) {
			state.setText(R.string.music_state_playing);
		} else if (item.lastPlayed) {
			state.setText(R.string.music_state_last_played);
		} else {
			state.setText(null);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check_select);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(item.selected);
		return convertView;
	}

	@Override
	public void bindItemView(View view, int pos, int alpha) {
		int section = getSectionForPosition(pos);
		if (section >= 0 && view instanceof TextView) {
			((TextView) view).setText(sections.get(section).first);
		}
	}

	@Override
	protected void loadPage(int page) {
		// 本地列表一次加载完
	}

	@Override
	protected void updateSectionHeader(View convertView, int position, boolean isSection) {
		TextView header = (TextView) convertView.findViewById(R.id.header);
		if (isSection) {
			header.setVisibility(View.VISIBLE);
			header.setText(sections.get(getSectionForPosition(position)).first);
		} else {
			header.setVisibility(View.GONE);
		}
	}
}
