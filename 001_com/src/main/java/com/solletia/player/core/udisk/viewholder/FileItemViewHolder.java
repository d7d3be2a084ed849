/*
 * Inflates and fills one row of the file list, showing a hidden-item placeholder, a folder icon or
 * a media thumbnail, plus name, date and size. bind() must be called before clicks are handled,
 * because onClick and toggleSelected act on the last bound item. Check-box taps flip the item's
 * selection and report it to the FileItemListener; row taps report an item click. The image loader
 * is static, so every holder uses the loader passed to the most recent constructor.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.UDiskImageLoader;
import android.support.mdroid.cache.FailReason;
import com.solletia.player.core.udisk.imagecache.ImageLoadingListener;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileFormatter;

public class FileItemViewHolder implements View.OnClickListener, ImageLoadingListener {
	/**
	 * Replaced on each constructor call and shared by all holders.
	 */
	private static UDiskImageLoader imageLoader = null;

	private Context context = null;
	private View itemView;
	private ImageView thumbnail;
	private View folderIcon;
	private View thumbnailMask;
	private View placeholder;
	private View hiddenIcon;
	private TextView hiddenText;
	private View contentView;
	private TextView nameView;
	private TextView dateView;
	private TextView sizeView;
	private ImageView checkBox;
	private View shadowView;
	private FileItemListener listener;
	private FileItem currentItem;

	public FileItemViewHolder(Context context, UDiskImageLoader imageLoader) {
		this.context = context;
		FileItemViewHolder.imageLoader = imageLoader;
		// Inflated with no parent, so the layout root's XML layout attributes are not turned into
		// LayoutParams here.
		View itemView = LayoutInflater.from(context).inflate(LayoutIds.file_item, null);
		initView(itemView);
	}

	private void initView(View itemView) {
		this.itemView = itemView;
		bindViews(this.itemView);
		bindListeners();
		// Tagging the row with its holder lets an adapter get the holder back from a recycled
		// view.
		this.itemView.setTag(this);
	}

	/**
	 * With scrollIdle true only setMediaIcon is applied; otherwise displayMedia is started with a
	 * null listener.
	 */
	private void loadThumbnail(FileItem item, boolean scrollIdle) {
		thumbnail.setVisibility(View.VISIBLE);
		folderIcon.setVisibility(View.INVISIBLE);
		hiddenIcon.setVisibility(View.INVISIBLE);
		if (null != item) {
			if (scrollIdle) {
				imageLoader.setMediaIcon(item, thumbnail);
			} else {
				imageLoader.displayMedia(item, thumbnail, null);
			}
		}
	}

	private void bindViews(View convertView) {
		thumbnail = (ImageView) convertView.findViewById(IdRes.file_thumbnail);
		folderIcon = convertView.findViewById(IdRes.file_folder_icon);
		hiddenIcon = convertView.findViewById(IdRes.file_hidden_icon);
		hiddenText = (TextView) convertView.findViewById(IdRes.file_hidden_text);
		contentView = convertView.findViewById(IdRes.file_content);
		nameView = (TextView) convertView.findViewById(IdRes.file_name);
		dateView = (TextView) convertView.findViewById(IdRes.file_date);
		sizeView = (TextView) convertView.findViewById(IdRes.file_size);
		checkBox = (ImageView) convertView.findViewById(IdRes.file_check);
		shadowView = convertView.findViewById(IdRes.file_shadow);
		thumbnailMask = convertView.findViewById(IdRes.file_thumbnail_mask);
		placeholder = convertView.findViewById(IdRes.file_placeholder);
	}

	private void bindListeners() {
		itemView.setOnClickListener(this);
		checkBox.setOnClickListener(this);
	}

	private void showFolderIcon() {
		thumbnail.setVisibility(View.INVISIBLE);
		folderIcon.setVisibility(View.VISIBLE);
		hiddenIcon.setVisibility(View.INVISIBLE);
	}

	private void showHiddenIcon() {
		thumbnail.setVisibility(View.INVISIBLE);
		folderIcon.setVisibility(View.INVISIBLE);
		hiddenIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * The ImageLoadingListener callbacks do nothing here, and transform hands the bitmap back
	 * unchanged.
	 */
	@Override
	public Bitmap transform(Bitmap bm) {
		return bm;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadFail(FailReason reason) {
	}

	@Override
	public void onLoadComplete(Bitmap bm) {
	}

	/**
	 * Hidden items get only the hidden icon and text; name, date, size and check state are not
	 * touched. For a directory the size column shows getPosition() followed by the count suffix,
	 * so 12 becomes "12" plus that string. With paintCheckBox false the check box keeps whatever
	 * selected state it last had.
	 */
	public void bind(FileItem item, boolean scrollIdle, boolean paintCheckBox) {
		currentItem = item;
		if (item.isHidden()) {
			showHiddenIcon();
			hiddenText.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			hiddenText.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			if (item.isDirectory()) {
				showFolderIcon();
			} else {
				loadThumbnail(item, scrollIdle);
			}
			nameView.setText(item.getDisplayName());
			dateView.setText(FileFormatter.formatDateTime(item.getLastModified(), true));
			if (item.isDirectory()) {
				sizeView.setText(item.getPosition() + itemView.getResources().getString(StringIds.folder_item_count_suffix));
			} else {
				sizeView.setText(FileFormatter.formatFileSize(item.getSize()));
			}
			if (paintCheckBox) {
				checkBox.setSelected(item.isSelected());
			}
		}
	}

	public void setListener(FileItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Showing the check box also removes the thumbnail mask; hiding it leaves the mask as it was.
	 */
	public void setCheckVisible(boolean visible) {
		if (visible) {
			checkBox.setVisibility(View.VISIBLE);
			thumbnailMask.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	public View getItemView() {
		return itemView;
	}

	/**
	 * Requires a prior bind(). Hidden items are left alone; otherwise selection is flipped on the
	 * FileItem itself, so it survives view recycling, and the listener gets the new state.
	 */
	public void toggleSelected() {
		if (!currentItem.isHidden()) {
			currentItem.setSelected(!currentItem.isSelected());
			checkBox.setSelected(currentItem.isSelected());
			if (listener != null) {
				listener.onCheckChanged(itemView, currentItem, currentItem.isSelected());
			}
		}
	}

	@Override
	public void onProgress(float progress) {
	}

	/**
	 * Clicks before any bind() are logged and dropped; check-box taps toggle selection, row taps
	 * go to the listener.
	 */
	@Override
	public void onClick(View v) {
		if (currentItem == null) {
			Log.w("FileItemViewHolder", "onClick>>>mCurrentFileItem==null");
			return;
		}
		if (v == checkBox) {
			toggleSelected();
		} else if (v == itemView && listener != null) {
			listener.onItemClick(this, itemView, currentItem);
		}
	}
}
