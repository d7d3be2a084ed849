package com.solletia.kuaiwan.kb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.ui.view.KwRatingBar;

import java.util.ArrayList;

/**
 * A game's comments: author and time, stars, and the text.
 */
public class CommentListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Comment> comments;

	public CommentListAdapter(Context context, ArrayList<Comment> comments) {
		this.context = context;
		this.comments = comments == null ? new ArrayList<Comment>() : comments;
	}

	/** A page of comments, after those shown. */
	public void addData(ArrayList<Comment> list) {
		if (list != null) {
			comments.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** A comment just written goes first. */
	public void addData(Comment comment) {
		if (comment != null) {
			comments.add(0, comment);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		Comment c = comments.get(position);
		TextView head = new TextView(context);
		head.setTextColor(context.getResources().getColor(R.color.gray));
		head.setText(c.author + "  " + (c.time == null ? "" : c.time));
		KwRatingBar stars = new KwRatingBar(context, null);
		stars.setRatingInt(c.rating);
		TextView text = new TextView(context);
		text.setTextColor(context.getResources().getColor(R.color.black));
		text.setText(c.content);
		row.addView(head);
		row.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(text);
		return row;
	}
}
