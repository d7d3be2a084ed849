/*
 * Browses device storage for media files and starts playback of a chosen file. A background task
 * reads each folder's contents through MediaFilter and splits them into sorted folder and file
 * lists. The adapter then shows these with folders first. mCurrentFolder is the shared state that
 * the task replaces, the adapter reads and Back walks up from. The first load starts at the
 * storage path found by QvodTools, or at the root when none is found. Tapping a folder loads it,
 * and tapping a file passes its URI to JavaScriptUtil.gotoPlay. Screen orientation follows a
 * stored setting on each resume.
 */
package com.solletia.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.util.FileUtility;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.MediaFilter;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.view.QImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalFileManager extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private LocalFileAdapter mAdapter = new LocalFileAdapter();
	private ListView mListView;
	private TextView mTxtPathInfo;
	/**
	 * Set only in onPostExecute on the UI thread. It is null until the first load finishes, which
	 * getCount and the Back handling check.
	 */
	private LocalFile mCurrentFolder;

	/**
	 * Icon size in pixels, computed in onCreate from 60 dp high by 66 dp wide and applied to each
	 * newly inflated row.
	 */
	private int mOridinaryHeight;
	private int mOridinaryWidth;

	private String mInitPath = null;
	/**
	 * Passed to listFiles, so only entries this filter accepts are listed.
	 */
	MediaFilter mMediaFilter = new MediaFilter(true);
	/**
	 * String.compareTo is case-sensitive, so "Zed" sorts before "apple".
	 */
	Comparator<LocalFile> mComparator = new Comparator<LocalFile>() {
		@Override
		public int compare(LocalFile object1, LocalFile object2) {
			return object1.name.compareTo(object2.name);
		}
	};

	/**
	 * Loads one folder with its children off the UI thread and publishes it as mCurrentFolder.
	 */
	class LoadFileTask extends AsyncTask<String, Void, LocalFile> {

		protected void onPreExecute() {
			mAdapter.notifyDataSetInvalidated();
		}

		@Override
		protected LocalFile doInBackground(String... params) {

			String loadPath;

			// On the first load mInitPath is null, so the passed path is ignored and the storage
			// path is used. The chosen path then stays as the top limit for Back navigation.
			if (mInitPath == null) {
				mInitPath = QvodTools.findStoragePath();
				if (mInitPath == null)
					mInitPath = "/";

				loadPath = mInitPath;
			} else
				loadPath = params[0];

			// Loads the folder and its children in one step, so the UI thread only has to swap the
			// result in.
			return getFromPath(loadPath, true);
		}

		@Override
		protected void onPostExecute(LocalFile result) {
			mCurrentFolder = result;
			mTxtPathInfo.setText(mCurrentFolder.path);
			mAdapter.notifyDataSetChanged();
			// Scrolls back to the top so a newly opened folder does not keep the old scroll
			// position.
			mListView.setSelection(0);
		}
	}

	private LoadFileTask mLoadFileTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupView();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mOridinaryHeight = (int) (60.0F * displayMetrics.density);
		mOridinaryWidth = (int) (66.0F * displayMetrics.density);

		// mInitPath is still null here, which makes the task pick the starting folder itself.
		loadPath(mInitPath);
	}

	/**
	 * Ignores requests while a load is pending or running, so rapid taps start only one load. A
	 * later request is dropped, not queued.
	 */
	private void loadPath(String path) {
		if (mLoadFileTask == null
				|| (mLoadFileTask.getStatus() != AsyncTask.Status.RUNNING && mLoadFileTask
						.getStatus() != AsyncTask.Status.PENDING)) {
			mLoadFileTask = new LoadFileTask();
			mLoadFileTask.execute(path);
		}
	}

	private void setupView() {
		setContentView(R.layout.local_file_manager);

		TextView txtTitle = (TextView) findViewById(R.id.title_bar_with_button_text);
		txtTitle.setText(this.getResources().getString(
				R.string.local_file_mgr_title));

		QImageView btnBack = (QImageView) findViewById(R.id.title_bar_with_button_btnBack);
		btnBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.local_file_mgr_listView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mTxtPathInfo = (TextView) findViewById(R.id.local_file_mgr_txtPath);
		// mInitPath is still null at this point, so the path label stays empty until the first
		// load finishes.
		mTxtPathInfo.setText(mInitPath);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_with_button_btnBack) {
			this.finish();
		}
	}

	/**
	 * Builds a LocalFile for path, with a one-level parent whose children are not loaded; Back
	 * reloads that parent from its path. Example: /sdcard/Movies gets a parent at /sdcard, while /
	 * gets none because it has no parent file.
	 */
	public LocalFile getFromPath(String path, boolean loadChilds) {
		File file = new File(path);
		LocalFile fi = new LocalFile();
		copy(fi, file);
		if (file.getParentFile() != null) {
			fi.parent = new LocalFile();
			copy(fi.parent, file.getParentFile());
		}
		if (loadChilds)
			loadChilds(fi);
		return fi;
	}

	/**
	 * Size and type are set only for files. Folders keep the field defaults of type 4 and an empty
	 * size, which selects the folder icon.
	 */
	public void copy(LocalFile fi, File file) {
		fi.name = file.getName();
		fi.setIsFolder(file.isDirectory());
		fi.path = file.getPath();
		if (!fi.isFolder) {
			fi.size = QvodTools.parseFileSizeF(file.length());
			fi.type = FileUtility.getFileType(fi.name);
		}
	}

	private void loadChilds(LocalFile fo) {
		File file = new File(fo.path);
		if (file.isDirectory()) {
			// listFiles returns null for an unreadable folder. In that case, or when nothing
			// passes the filter, the lists are left as they were, which for a fresh LocalFile
			// means empty.
			File[] files = file.listFiles(mMediaFilter);
			if (files != null && files.length > 0) {
				fo.childFiles.clear();
				fo.childFolders.clear();

				for (int i = 0; i < files.length; i++) {
					LocalFile fi = new LocalFile();
					File f = files[i];
					copy(fi, f);

					fi.parent = fo;

					if (f.isDirectory())
						fo.childFolders.add(fi);
					else
						fo.childFiles.add(fi);
				}
				// Each list is sorted on its own, which keeps folders ahead of files in the
				// adapter's combined positions.
				Collections.sort(fo.childFolders, mComparator);
				Collections.sort(fo.childFiles, mComparator);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		LocalFile fi = (LocalFile) mAdapter.getItem(pos);
		if (fi.isFolder) {
			loadPath(fi.path);
		} else {
			String tmpSource = fi.path;
			if(!tmpSource.startsWith("http://")){
				tmpSource = Uri.fromFile(new File(tmpSource)).toString();
			}
			JavaScriptUtil.gotoPlay(tmpSource, false,
					LocalFileManager.this);
		}
	}

	/**
	 * Back moves up one folder until the current folder equals mInitPath or has no parent. Only
	 * then does the base class handle the key, for example closing the screen at the storage root.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 当不是根目录时，返回上一层
			if (mCurrentFolder != null && mCurrentFolder.parent != null
					&& !mCurrentFolder.path.equals(mInitPath)) {
				ret = true;
				loadPath(mCurrentFolder.parent.path);
			}
		}

		if (ret)
			return ret;
		return super.onKeyDown(keyCode, event);
	}

	private class LocalFileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count is folders plus files, and 0 before the first load.
			int count = 0;
			if (mCurrentFolder == null)
				return 0;
			if (mCurrentFolder.childFolders != null)
				count += mCurrentFolder.childFolders.size();
			if (mCurrentFolder.childFiles != null)
				count += mCurrentFolder.childFiles.size();

			return count;
		}

		@Override
		public Object getItem(int pos) {
			if (mCurrentFolder.childFolders != null) {
				if (pos < mCurrentFolder.childFolders.size())
					return mCurrentFolder.childFolders.get(pos);

				return mCurrentFolder.childFiles.get(pos
						- mCurrentFolder.childFolders.size());
			} else {
				return mCurrentFolder.childFiles.get(pos);
			}
		}

		@Override
		public long getItemId(int pos) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A row is inflated and its icon sized only once. Recycled views keep their holder in
			// the tag and only receive new content.
			if (convertView == null) {
				v = getLayoutInflater().inflate(
						R.layout.local_file_mgr_list_item, null);
				ViewHolder vh = new ViewHolder();
				vh.icon = (ImageView) v.findViewById(R.id.item_icon);
				vh.info = (TextView) v.findViewById(R.id.item_info);
				vh.title = (TextView) v.findViewById(R.id.item_title);
				vh.size = (TextView) v.findViewById(R.id.item_size);

				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) vh.icon
						.getLayoutParams();
				iconParams.width = mOridinaryWidth;
				iconParams.height = mOridinaryHeight;
				iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				iconParams.setMargins(2, 2, 2, 2);

				vh.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				vh.icon.setPadding(10, 10, 10, 10);
				vh.icon.setLayoutParams(iconParams);

				v.setTag(vh);

			} else {
				v = convertView;
			}

			ViewHolder vh = (ViewHolder) v.getTag();
			LocalFile fi = (LocalFile) getItem(position);
			updateItem(vh, fi);
			return v;
		}

		public void updateItem(ViewHolder vh, LocalFile fi) {
			// 1 video, 2 audio, 3 seed, 4 folder
			switch (fi.type) {

			case 1:
				vh.icon.setImageResource(R.drawable.ic_video_ordinary);
				break;

			case 2:
				vh.icon.setImageResource(R.drawable.ic_audio_ordinary);
				break;

			case 3:
				vh.icon.setImageResource(R.drawable.ic_seed_ordinary);
				break;

			case 4:
				vh.icon.setImageResource(R.drawable.ic_folder_ordinary);
				break;

			default:
				break;

			}
			vh.title.setText(fi.name);

			if (!fi.isFolder) {
				vh.size.setText(fi.size);
			} else {
				// Cleared for folders because a recycled row may still show a file's size.
				vh.size.setText("");
			}
		}
	}

	/**
	 * Node in the folder tree built by getFromPath and loadChilds. Its child lists exist only once
	 * it is marked as a folder.
	 */
	public class LocalFile {
		public String path;
		public String name;
		public int type = 4;
		public String size = "";
		public boolean isFolder;
		public ArrayList<LocalFile> childFiles;
		public ArrayList<LocalFile> childFolders;
		public LocalFile parent;

		/**
		 * Creates the child lists the first time the entry is marked as a folder and keeps them if
		 * it is set again, so existing children survive.
		 */
		public void setIsFolder(boolean isf) {
			if (isf) {
				if (this.childFiles == null) {
					childFiles = new ArrayList<LocalFile>(20);
					childFolders = new ArrayList<LocalFile>(20);
				}
			}

			this.isFolder = isf;
		}
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView info;

		public TextView size;

		public TextView title;
	}

	/**
	 * Maps the stored Screen_Orientation string "0", "1" or "2" to sensor, landscape or portrait.
	 * Any other number leaves the orientation as it is, and a non-numeric value makes the Integer
	 * constructor throw NumberFormatException.
	 */
	public void setOrientation(){
		SharedPreferences settings = PlayerApplication.mSettings;
		Integer Orientation = new Integer(settings.getString("Screen_Orientation", "0"));
		switch(Orientation){
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so a changed setting takes effect when the user returns to this
		// screen.
		setOrientation();
	}
}
