/*
 * Feeds a ListView with bookmark rows built from the list passed to setBookmarks. Each row is
 * inflated once from pop_window_bookmark_item, and its child views are cached in a BookmarkHolder
 * kept as the view's tag. Later binds of a reused row only rewrite the name text. A missing list
 * gives a count of zero, and a position past the end gives no bookmark.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 书签列表Adapter
 */
public class BookmarkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<BookmarkModel> bookmarks;
    
    public BookmarkAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public BookmarkModel getBookmark(int position) {
        // Returns null when no list is set or the position is at or past the end, so getItem and
        // getView never index beyond the list.
        return bookmarks != null && position < bookmarks.size() ? bookmarks.get(position) : null;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so the caller must notify for a
     * shown list to pick up the change.
     */
    public void setBookmarks(List<BookmarkModel> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public int getCount() {
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is attached as the tag that the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_window_bookmark_item, null);
            holder = new BookmarkHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.pop_bk_icon);
            holder.name = (TextView)convertView.findViewById(R.id.pop_bk_name);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkHolder)convertView.getTag();
        }
        BookmarkModel bookmark = getBookmark(position);
        if (bookmark != null) {
            holder.name.setText(bookmark.name);
        }
        return convertView;
    }

}
