/*
 * Feeds a gallery of related games, each shown as a GalleryChild_Relative that holds a game icon
 * and the app name. Items are indexed modulo the list size, so a position past the end wraps to
 * the start. Icons come from the app's own ImageLoader, either at once from its return value or
 * later through a callback that sets the icon and asks for a redraw.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.gallery.GalleryChild_Relative;

import java.util.ArrayList;

public class RelativeAdapter extends BaseAdapter {

	private ArrayList<Asset> games = null;

	private Context context;

	/**
	 * Pre-fills the list with size blank assets as placeholders before setData is called; a size
	 * of 0 or below leaves it empty.
	 */
	public RelativeAdapter(Context context, int size) {
		games = new ArrayList<Asset>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				games.add(i, new Asset());
			}
		}
		this.context = context;
	}
	/**
	 * Keeps the caller's list itself, so later setData calls clear and refill that same list.
	 */
	public RelativeAdapter(Context context,ArrayList<Asset> games) {
		this.games=games;
		this.context=context;
	}
	
	/**
	 * Replaces the contents in place and refreshes the view; null data throws when the loop
	 * starts.
	 */
	public void setData(ArrayList<Asset> data) {
		games.clear();
		for (Asset asset : data) {
			games.add(asset);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return games.size() <= 0 ? 0 : games.size();
	}

	public Object getItem(int position) {
		// Position 7 in a list of 5 returns item 2; on an empty list the modulo by zero throws
		// ArithmeticException.
		return games.get(position % games.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Asset asset = games.get(position % games.size());
		// A child view is built only when no recycled view is passed in; a passed-in view is
		// returned unchanged.
		if (convertView == null) {
			final GalleryChild_Relative gchild = new GalleryChild_Relative(
					this.context);

			final GameIconView imageView = new GameIconView(this.context);
			imageView.setTag(asset.iconUrl);
			ImageLoader imageLoader = ImageLoader.getInstance();

			Drawable icon = imageLoader.loadImage(0, asset.iconUrl,
					new ImageLoader.ImageLoaderCallbackListener() {
						@Override
						public void loadImageCompleted(String url,
								Drawable drawable) {
							if(imageView!=null){
								imageView.setIcon(drawable);
								imageView.setWhiteBg();
								notifyDataSetChanged();
							}
						}
					});

			// A null return means the icon is not loaded yet, so the default image shows until the
			// callback delivers it.
			if (icon == null) {
				imageView.setDefault();
			} else {
				imageView.setIcon(icon);
				imageView.setWhiteBg();
			}

			gchild.setContentView(imageView);

			gchild.setLabel(asset.appName);
			gchild.setId(position);

			convertView = gchild;
		}
		return convertView;
	}

	
}
