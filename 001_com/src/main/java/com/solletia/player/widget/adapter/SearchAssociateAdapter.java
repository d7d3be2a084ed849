/*
 * Shows search suggestion items. Each row has an icon chosen by the item's type and source, its
 * text with the first keyword match colored, and a delete button shown for history entries only.
 * The caller sets items and keyword separately, and getFilter returns whatever Filter was
 * installed with setFilter. The adapter is itself the delete buttons' click listener. Each bind
 * tags the button with its row position, and onClick reads that tag back and hands the item to the
 * registered OnAssociateDeleteListener.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.List;

public class SearchAssociateAdapter extends BaseAdapter 
    implements OnClickListener, Filterable {
    private List<AssociateItem> items;
    private Filter filter;
    private LayoutInflater inflater;
    private String keyword;
    /**
     * Color for text outside the match. This one instance is reused as the trailing span of every
     * highlighted string.
     */
    private ForegroundColorSpan plainColorSpan = 
            new ForegroundColorSpan(0xff4d4d4d);
    private ForegroundColorSpan highlightColorSpan =
            new ForegroundColorSpan(0xff096fe4);
    private OnAssociateDeleteListener deleteListener;
    
    public SearchAssociateAdapter(Context context) {
        this.inflater = (LayoutInflater) 
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Only history items get a visible delete button; other items and null use GONE, so they take
     * no space.
     */
    private int getDeleteVisibility(AssociateItem item) {
        int result = View.GONE;
        if(item != null && item.type == AssociateItem.TYPE_HISTORY) {
            result = View.VISIBLE;
        }
        return result;
    }
    
    private CharSequence getDisplayText(AssociateItem item) {
        CharSequence result = null;
        if(item != null && item.text != null) {
            result = highlightKeyword(item.text);
        }
        return result;
    }
    
    /**
     * Colors the text before the first case-sensitive match grey, the match blue, and the rest
     * grey again. For "abcdef" with key "cd", the spans cover 0-2, 2-4 and 4-6. A null or empty
     * keyword, a null text, or no match returns the text unstyled.
     */
    private CharSequence highlightKeyword(String site) {
        CharSequence resultString = site;
        String key = keyword;
        if(key != null) {
            if(key.length() > 0 && site != null) {
                int start = site.indexOf(key);
                if(start > -1) {
                    int end = start + key.length();
                    SpannableString str = new SpannableString(site);
                    // A fresh copy is needed here because setting one span object twice on the
                    // same Spannable moves it instead of adding a second range.
                    str.setSpan(new ForegroundColorSpan(plainColorSpan.getForegroundColor()), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(highlightColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(plainColorSpan, end, site.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultString = str;
                }
            }
        }
        return resultString;
    }
    
    /**
     * Checks history, then favorite, then web-sourced site, so a history item always gets the
     * history icon. Anything else, including a null item, gets the plain search icon.
     */
    private int getIconResource(AssociateItem item) {
        int result = R.drawable.ic_search;
        if(item != null) {
            if(item.type == AssociateItem.TYPE_HISTORY) {
                result = R.drawable.ic_search_history;
            } else if(item.type == AssociateItem.TYPE_FAVORITE) {
                result = R.drawable.ic_favorite;
            } else if(item.source == AssociateItem.SOURCE_WEB
                    && item.type == AssociateItem.TYPE_SITE) {
                result = R.drawable.ic_web;
            }
        }
        return result;
    }
    
    public AssociateItem getItemAt(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }
    
    /**
     * getFilter returns this value unchanged, so it is null until set.
     */
    public void setFilter(Filter f) {
        this.filter = f;
    }
    
    public void setOnDeleteListener(OnAssociateDeleteListener listener) {
        this.deleteListener = listener;
    }
    
    /**
     * Takes effect on the next bind only; rows already on screen keep their old highlighting until
     * the list is refreshed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    /**
     * Logs the new size but does not call notifyDataSetChanged.
     */
    public void setItems(List<AssociateItem> list) {
        this.items = list;
        if(this.items != null) {
            Logger.debug("SearchAssociateAdapter", "mDatas: " + this.items.size());
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAssociateHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_associate_item, null); 
            holder = new SearchAssociateHolder(this);
            holder.associateText = (TextView) convertView.findViewById(R.id.associate_site);
            holder.icon = (ImageView) convertView.findViewById(R.id.associate_icon);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.associate_delete);
            convertView.setTag(holder);
        } else {
            holder = (SearchAssociateHolder)convertView.getTag();
        }
        AssociateItem item = getItemAt(position);
        CharSequence str = getDisplayText(item);
        holder.associateText.setText(str);
        int iconId = getIconResource(item);
        holder.icon.setImageResource(iconId);
        int vis = getDeleteVisibility(item);
        holder.deleteButton.setVisibility(vis);
        // The position is re-tagged on every bind because a reused row may now stand for a
        // different position.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the row position set in getView. A position no longer below getCount, for
        // example after the list shrank, is ignored.
        int position = (Integer)view.getTag();
        Logger.info("SearchAssociateAdapter", "onAssociate onClick: " + position);
        if(deleteListener != null && position < getCount()) {
            AssociateItem item = items.get(position);
            deleteListener.onDelete(item);
        }
    }

}
