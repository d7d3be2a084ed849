/*
 * Feeds FileItem rows to a list view. updateItems swaps the list and mode, and getView binds
 * recycled FileItemViewHolder rows. Each holder reports check and click events back through this
 * adapter to the one listener set with setListener. The UDiskImageLoader is created with the
 * adapter and shared by all holders, so the placeholder chosen in updateItems applies to every
 * row.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletia.player.core.udisk.viewholder.FileItemListener;
import com.solletia.player.core.udisk.viewholder.FileItemViewHolder;
import com.solletia.player.res.DrawableIds;

import java.util.List;

//UI-thread
public class FileListAdapter extends BaseAdapter implements
        FileItemListener
{
    /**
     * May be null before updateItems; getCount then gives 0 and getItemAt gives null.
     */
    private List<FileItem> items;
    private Context context;
    private FileItemListener listener;
    private boolean mThumbnailsEnabled = false;
    /**
     * True only after updateItems with a null type; passed to every bind.
     */
    private boolean selectionMode = false;

    private UDiskImageLoader mImageLoader = null;

    public FileListAdapter(Context c)
    {
        this.context = c;
        this.mImageLoader = new UDiskImageLoader(this.context);
    }
    
    private void setItemsAndMode(List<FileItem> feedItems, boolean edit)
    {
        this.selectionMode = edit;
    	this.items = feedItems;
    }
    
    public FileItem getItemAt(int position)
    {
        // Returns null instead of throwing for positions past the end.
        if (items == null || position >= items.size()) {
        	return null;
		}
        
        return items.get(position);
    }
    
    @Override
    public void onCheckChanged(View view, FileItem item, boolean checked)
    {
    	// Events are dropped while no listener is set.
    	if (listener != null) {
			listener.onCheckChanged(view, item, checked);
		}
    }
    
    @Override
    public void onItemClick(FileItemViewHolder holder, View view, FileItem item)
    {
    	if (listener != null) {
    		listener.onItemClick(holder, view, item);
        }
    }
    
    public void setListener(FileItemListener l) {
		this.listener = l;
	}
    
    public void updateItems(List<FileItem> feedItems, MediaType type)
    {
    	// A null type means no placeholder and selection mode on. Any other type picks the
    	// placeholder icon for its media type, or none for unlisted types, and turns selection
    	// mode off.
    	if (type == null) {
    		this.mImageLoader.setLoadingImage((Bitmap)null);
    		setItemsAndMode(feedItems, true);
		} else {
			if (MediaType.MEDIA_TYPE_APP.equals(type))
			{
			    this.mImageLoader.setLoadingImage(DrawableIds.ICON_APP);
			}
			else if (MediaType.MEDIA_TYPE_VIDEO.equals(type))
			{
			    this.mImageLoader.setLoadingImage(DrawableIds.ICON_VIDEO);
			}
			else if (MediaType.MEDIA_TYPE_MUSIC.equals(type))
			{
			    this.mImageLoader.setLoadingImage(DrawableIds.ICON_MUSIC);
			}
			else if (MediaType.MEDIA_TYPE_PHOTO.equals(type))
			{
			    this.mImageLoader.setLoadingImage(DrawableIds.ICON_PHOTO);
			}
			else
			{
			    this.mImageLoader.setLoadingImage((Bitmap) null);
			}
			setItemsAndMode(feedItems, false);
		}
    }
    
    /**
     * This flag drives setCheckVisible in getView.
     */
    public void setThumbnailsEnabled(boolean enabled) {
    	this.mThumbnailsEnabled = enabled;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position)
    {
    	return getItemAt(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position)
    {
        // Every row gets id 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	FileItemViewHolder viewHolder = null;

    	// A new holder builds the row view. A recycled view must carry its holder as the tag,
    	// which the cast relies on.
    	if (convertView == null) {
    		viewHolder = new FileItemViewHolder(context, this.mImageLoader);
    		viewHolder.setListener(this);
            convertView = viewHolder.getItemView();
        } else {
        	viewHolder = (FileItemViewHolder) convertView.getTag();
        }
    	viewHolder.setCheckVisible(mThumbnailsEnabled);
        FileItem item = getItemAt(position);
        viewHolder.bind(item, selectionMode, true);
        
        return convertView;
    }
}
