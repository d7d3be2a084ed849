package com.solletia.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.BookmarkAdapter;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 浏览器的书签弹出窗口: the page title to add as a bookmark, and the bookmark list to open one
 */
public class BookmarkPopup extends PopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final Context mContext;
	private final TextView mPromptView;
	private final EditText mTitleView;
	private final Button mAddButton;
	private final BookmarkAdapter mAdapter;
	private ViewStateListener mListener;

	public BookmarkPopup(Context context) {
		super(context);
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.bookmark_popup, null);
		setContentView(root);
		mPromptView = (TextView) root.findViewById(R.id.bookmark_prompt);
		mTitleView = (EditText) root.findViewById(R.id.bookmark_text);
		mAddButton = (Button) root.findViewById(R.id.btn_add_bookmark);
		mAddButton.setOnClickListener(this);
		ListView listView = (ListView) root.findViewById(R.id.bookmark_list_view);
		mAdapter = new BookmarkAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOrientation(context.getResources().getConfiguration().orientation);
	}

	public void setListener(ViewStateListener listener) {
		mListener = listener;
	}

	public void setBookmarks(List<BookmarkModel> bookmarks) {
		mAdapter.setBookmarks(bookmarks);
		mAdapter.notifyDataSetChanged();
	}

	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	/** 待添加书签的名称 */
	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void showPrompt() {
		mPromptView.setVisibility(View.VISIBLE);
	}

	/** 当前页面已是书签时不能再添加 */
	public void setBookmarkExists(boolean exists) {
		mAddButton.setEnabled(!exists);
		mTitleView.setVisibility(exists ? View.GONE : View.VISIBLE);
	}

	/** 横屏时窗口较宽 */
	public void setOrientation(int orientation) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? dm.widthPixels / 2
				: dm.widthPixels * 4 / 5;
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mPromptView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onBookmarkNameEntered(mTitleView.getText().toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onBookmarkSelected(mAdapter.getBookmark(position));
		}
	}
}
