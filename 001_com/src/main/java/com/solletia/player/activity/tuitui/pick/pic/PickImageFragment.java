/*
 * A page that shows local pictures in a sticky-header grid and turns the checked ones into
 * SelectionItemLocalFile objects. onViewCreated builds the grid, its adapter and its click
 * listener. The first onIntoPage starts a PickImageScanner, whose groups arrive on the UI thread
 * through ImageLoadUiCallback and are added one by one, and onDestroy stops it. The empty view is
 * shown from setup until a group with items arrives.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.stickygrid.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class PickImageFragment extends BasePageFragment {

	private View emptyView;
	private View progressView;
	private StickyGridHeadersGridView gridView;
	PickPictureAdapter gridAdapter;
	private PickImageLoader imageLoader;
	/**
	 * Starts the scan only on the first visit to the page; later visits keep the loaded grid.
	 */
	boolean firstLoad = true;
	
	/**
	 * Having no adapter yet, or no group with items, counts as empty.
	 */
	final void refreshEmptyView() {
		if(gridAdapter == null || !gridAdapter.hasItems())
			showEmptyView();
		else
			hideEmptyView();
	}
	
	/**
	 * The scanner and its callback are created once and then reused. setLoading needs the
	 * progressView set in initViews, so this must run after the view exists.
	 */
	private void startLoading() {
		if (imageLoader == null) {
			imageLoader = new PickImageScanner(getActivity());			
			imageLoader.setCallback(new ImageLoadUiCallback(this));
		}
		setLoading(true);
		imageLoader.start();
	}

	private void initViews(View view, LayoutInflater inflater) {
		gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gridView);
		emptyView = view.findViewById(R.id.media_empty);
		progressView = view.findViewById(R.id.progress);
		gridAdapter = new PickPictureAdapter(gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new PickItemClickListener(this));
		((TextView)emptyView.findViewById(R.id.tv_media_empty)).setText(R.string.pick_pic_empty);
		emptyView.findViewById(R.id.tv_tip_click).setVisibility(View.GONE);
		
		showEmptyView();
	}

	final void setLoading(boolean loading) {
		progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns null rather than an empty list when nothing is checked. Each checked picture becomes
	 * an item with its thumbnail path, its file path and the file name taken from that path.
	 */
	@Override
	public List<SelectionItemLocalFile> getSelectedItems() {
		List<PictureItem> items = gridAdapter.getCheckedItems();
		List<SelectionItemLocalFile> tttItems = new ArrayList<SelectionItemLocalFile>();
		if(items != null && items.size() > 0){
			for (PictureItem item : items) {
				SelectionItemLocalFile tttItem = new SelectionItemLocalFile(24);
				tttItem.thumbPath = item.thumbPath;
				tttItem.filePath = item.filePath;
				tttItem.name=FileUtils.getFileName(item.filePath);
				tttItems.add(tttItem);
			}
		}else{
			tttItems = null;
		}
		return tttItems;
	}

	@Override
	public String getTitle() {
		return PlayerApplication.getInstance().getString(R.string.pick_pic_title);
	}
	
	public void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_tt_pick_pic, null);
		
		return rootView;
	}
	
	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
		Logger.d("PickImageFragment", "onIntoPage");
		if (firstLoad) {
			startLoading();
			firstLoad = false;			
		}
	}
	
	/*
	 * view建立，设置子view
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d("PickImageFragment", "onViewCreated");
		initViews(view, LayoutInflater.from(view.getContext()));
	}
	
	/**
	 * Null or empty batches are ignored; the adapter merges the rest into the group and refreshes.
	 */
	void addGroupImages(PictureGroup group, List<PictureItem> items) {
		if(items != null && items.size() > 0){
			gridAdapter.addGroupItems(group, items, true);
		}
	}

	@Override
	public ActionBarConfig createActionBarConfig() {
		return new ActionBarConfig();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) 
			imageLoader.stop();
	}

}
