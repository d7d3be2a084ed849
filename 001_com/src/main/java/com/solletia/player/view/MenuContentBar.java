/*
 * Shows a popup grid of icon-and-title items and reports clicks by item id. addItem appends to
 * mItems, which the adapter holds by reference, so notifying the adapter is enough to show a
 * change. When the isTab setting is true, the grid gets one column per item and wraps its width.
 * Otherwise it fills the width with mMaxColumns columns and takes the taller height once there are
 * more items than columns. onItemClick ignores disabled items and passes the id of an enabled item
 * to the listener.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerApplication;

import java.util.ArrayList;
import java.util.List;

public class MenuContentBar extends PopupWindow implements AdapterView.OnItemClickListener{
	
    public static String TAG = "MenuContentBar";
	private Context mContext;
	
	private boolean mIsTab;
	
	private GridView mMenuGridView;
	/**
	 * Shared with mAdapter as its backing list; the order here is both the grid order and the
	 * position index used by onItemClick.
	 */
	private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	private MenuItemsAdapter mAdapter;
	
 	/**
 	 * This is the starting column count; when isTab is true, each addItem overwrites it with the
 	 * item count.
 	 */
 	private int mMaxColumns = 4;
 	private int mItemSize;

	private int mHeight1;
	private int mHeight2;

	
	public interface OnMenuItemClickListener{

		public void onMenuItemClick(int id);
	}
	
	private OnMenuItemClickListener mItemClickListener;

	public static class MenuItem{
		
		private int id;
		private int titleResID;
		private int iconResID;
		private boolean enabled;

		
		public MenuItem(int id,int iconId,int titleId){
			this.id = id;
			this.iconResID  = iconId;
			this.titleResID = titleId;
			enabled=true;

		}

		public void setId(int id){

			this.id = id;
		}
		
		public void setTitleResId(int titleId){
			
			this.titleResID = titleId;

		}
		
		public void setIconId(int IconId){
			
			this.iconResID = IconId;
			
		}
		
		public void setEnabled(boolean enable){
			
			this.enabled=enable;
			
		}
		
		public int getId(){
			
			return id;
		}
		
		public int getResTitleId(){
			
			return titleResID;
		}
		
		
		public int getResIconId(){
			
			return iconResID;
		}
		
		
		public boolean getEnabled(){
			
			return enabled;
		}

		
		
		
	}
	
	
	public MenuContentBar(Context context) {

		super(context);
		mContext = context;
		
		mMenuGridView = new GridView(mContext);
		mMenuGridView.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		mMenuGridView.setSelector(R.color.background_transparent);

		mMenuGridView.setBackgroundResource(R.drawable.bg_menu);
		mMenuGridView.setNumColumns(mMaxColumns);
		mMenuGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mMenuGridView.setVerticalSpacing(3);
		mMenuGridView.setHorizontalSpacing(3);
		mMenuGridView.setPadding(3,3,3,3);
		mMenuGridView.setGravity(Gravity.CENTER);
		
		mAdapter = new MenuItemsAdapter(context,mItems);
		mMenuGridView.setAdapter(mAdapter);
		
		mMenuGridView.setOnItemClickListener(this);

		// The context must be an Activity, because the next line casts it to reach the window
		// manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Sizes are given in dp and scaled by the density: at a density of 2.0, each icon is 120
		// px square and the two popup heights are 240 and 400 px.
		mItemSize =(int)(60 * dm.density);
		
		mHeight1 =(int) (120 * dm.density);
		mHeight2 =(int) (200 * dm.density);
		
		mIsTab = PlayerApplication.mSettings.getBoolean("isTab",false);
		

		// Width is set here, and the height starts at the one-row value until items are added.
		if(mIsTab){
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		}
		
		setHeight(mHeight1);
		
		setContentView(mMenuGridView);
		
	

		update();
		
		setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		setFocusable(true);		

	}
	public void updateItems(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * The grid reflows at once through the adapter refresh, but the popup height is not recomputed
	 * here.
	 */
	public void setMaxColumns(int maxColumns){
		
		mMaxColumns = maxColumns;
		mMenuGridView.setNumColumns(mMaxColumns);
		 updateItems();
		
	}
	public int getMaxColumns(){
		return mMaxColumns ;
		
	}

	public int getContentViewWidth(){
		
		return mMenuGridView!=null? mMenuGridView.getWidth():0;
		
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y)  
    {  
		super.showAtLocation(parent, gravity, x, y);  
    } 
		
	public void addItem(int id,int resIdOfIcon,int resIdOfTitle,int resIdOfBack){
		
		MenuItem item = new MenuItem(id, resIdOfIcon, resIdOfTitle);
		addItem(item);

	}
	
	
	/**
	 * Null items are skipped. When isTab is true, every add resets the column count to the item
	 * count, so all items stay on one row. Otherwise, with 4 columns, items one to four use
	 * mHeight1 and adding a fifth switches the popup to mHeight2.
	 */
	public void addItem(MenuItem item){	   
	   if(item!=null){
		   mItems.add(item);
		   if(mIsTab){
			   setMaxColumns(mItems.size());
		   }else{
				if(mItems.size()>mMaxColumns){
						
					setHeight(mHeight2);
				 }else{
						setHeight(mHeight1);
				 }
				mAdapter.notifyDataSetChanged();
		   }
		
	   }
		
	}
	
	
	/**
	 * Each item goes through the single-item overload in order, so the column and height rules run
	 * after every addition.
	 */
	public void addItem(final MenuItem... items){	   
	   if(items!=null){
		   for(MenuItem item:items){
		    	addItem(item);
		    }
	   }
	}
	
	public void setContentOnKeyListener(View.OnKeyListener listener ){
		mMenuGridView.setOnKeyListener(listener);
	}
	
	public void setItemBackgroundDrawable(Drawable itemBackgroud){
		
	}
	

	public void setOnItemClickListener(OnMenuItemClickListener listener){
	 
		mItemClickListener =listener; 
		
	}
	



	


	public class MenuItemsAdapter extends BaseAdapter{
		
		private List<MenuItem> mList;
		private Context mContext;

		public MenuItemsAdapter(Context context, List<MenuItem> itemList) {
			mContext = context;
			mList = itemList;
		}

	

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
             
			MenuItemView  itemView;
			         // A new view stores itself as its own tag, so a recycled convertView maps
			         // back to the same MenuItemView; every call rebinds it to the item at this
			         // position.
			         if (convertView == null) {
			        	 itemView = new MenuItemView(mContext);
			             itemView.setTag(itemView);

			         } else {
			        	 itemView = (MenuItemView) convertView.getTag();
			         }
			         itemView.update(mList.get(position));
			         
			         
			return itemView;
		}
	}
	
	
	
	
	public class MenuItemView extends LinearLayout{

		private ImageView icon;
		private TextView title;
		
		public MenuItemView(Context context) {

			super(context);

			this.setOrientation(VERTICAL);
			this.setGravity(Gravity.CENTER);
			
			
			LinearLayout.LayoutParams lpTitle =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpTitle.setMargins(0, 0, 0, 0);
			
			
			title = new TextView(context);
			title.setTextSize(12);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine();
			title.setLayoutParams(lpTitle);
			
			
			// The icon box is mItemSize on each side; it is read from the outer instance, whose
			// constructor sets it before any item view is built.
			LinearLayout.LayoutParams lpIcon =new LinearLayout.LayoutParams(mItemSize,mItemSize);
			lpIcon.setMargins(0, 0, 0, 0);
			
			icon = new ImageView(context);
			icon.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			icon.setPadding(0, 0, 0, 0);
			icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			icon.setLayoutParams(lpIcon);
			icon.setBackgroundResource(R.drawable.bg_menu_item_drawable);

			addView(icon);
			addView(title);
					
		}
		
		/**
		 * The grid child takes the menu id, and the title and icon are set from resource ids.
		 */
		public void update(MenuItem item){
			setId(item.id);
			title.setText(item.titleResID);
			icon.setImageResource(item.iconResID);
			setEnabled(item.enabled);
		}
		
		/**
		 * A disabled item dims the title and icon to alpha 0x55 and drops the item background;
		 * enabling it restores full alpha and the background.
		 */
		public void setEnabled(boolean enabled){
			super.setEnabled(enabled);
			icon.setEnabled(enabled);
			
			if(enabled){
				title.setTextColor(0xffffffff);
				icon.setAlpha(255);
				icon.setBackgroundResource(R.drawable.bg_menu_item_drawable);

				
			}else{
				title.setTextColor(0x55ffffff);
				icon.setBackgroundResource(R.color.background_transparent);
				icon.setAlpha(0x55);
			}
			
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	
		Log.i(TAG, "onItemClick "+position);
		if(mItemClickListener!=null){
			Log.i(TAG, "on menu Item Click");
			MenuItem item =  mItems.get(position);
			if(item!=null&&item.enabled){
				
				Log.i(TAG, "on menu Item listener Click");
				mItemClickListener.onMenuItemClick(item.id);
			}
			
		}
		
	}


}
