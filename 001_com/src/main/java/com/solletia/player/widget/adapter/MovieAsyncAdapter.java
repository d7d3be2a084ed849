/*
 * Turns a list of MovieItem records into movie_item rows for an AbsListView, loading thumbnails
 * through the inherited image-loading base and a ThumbCache sized to the screen height. getView
 * inflates or reuses a row, picks the thumbnail key, asks loadBitmap for it, then calls
 * bindViewHolder for text, badges, the history bar with its floating label, select-mode controls
 * and the download button. refreshThumbnail later pushes a loaded bitmap into a visible row.
 * Download-button clicks return through onClick, which forwards the tagged row position to the
 * MovieClickListener.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.common.AppLog;
import com.solletia.player.core.common.image.AbsListAdapterBase;
import com.solletia.player.core.common.image.ImageRequestHost;
import com.solletia.player.core.config.FeatureSwitch;
import com.solletia.player.widget.AlphaRelativeLayout;
import com.solletia.player.widget.CircleProgressBar;
import com.solletia.player.widget.SpecificImageView;
import com.solletia.player.widget.adapter.data.MovieItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片列表Adapter
 * 
 */
public class MovieAsyncAdapter extends AbsListAdapterBase implements View.OnClickListener {

	/**
	 * Gap in pixels kept between the history label and the row's right padding; initImageCache
	 * sets it to 3dp.
	 */
	private int progressMargin;
	/**
	 * textWidth and containerWidth are captured on the first bind where they are non-zero and then
	 * reused for every row; while either is 0, the next bind tries again.
	 */
	private int textWidth = 0;
	private int containerWidth = 0;
	private int maxLeftMargin = 0;
	private float density;
	private List<MovieItem> movies;
	private boolean selectMode;
	private MovieClickListener listener;
	/**
	 * Thumbnail cache built in initImageCache and handed to the base class through setCache.
	 */
	private ThumbCache cache;
	private LayoutInflater inflater;
	/**
	 * Whether items in download state 5 get a merge button; read once, in the constructor.
	 */
	private boolean mergeSupported;

	public MovieAsyncAdapter(Context context, ImageRequestHost host, AbsListView listView) {
		super(context, host, listView);
		density = context.getResources().getDisplayMetrics().density;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mergeSupported = FeatureSwitch.isEnabled(this.context, 293, false);

		initImageCache(context);
	}

	@Override
	public void onBindItem(int position, View v) {
		if (movies != null) {
			MovieViewHolder holder = (MovieViewHolder) v.getTag();
			MovieItem item = movies.get(position);
			if (item != null && holder != null) {
				bindViewHolder(v, holder, item, position);
			}
		}
	}

	/**
	 * Builds the ThumbCache at the video_item_image_thumb size, with room for about two and a half
	 * screens of rows. height / h is integer division done first: a 1920 px screen with 160 px
	 * thumbs gives 12, so 12 * 2 + 6 = 30 entries. With 400 px thumbs it gives 4, so 8 + 2 = 10,
	 * which the floor below raises to 15.
	 */
	public void initImageCache(Context context) {
		progressMargin = (int) (3 * density);

		Resources resource = context.getResources();
		int w = (int) resource.getDimension(R.dimen.video_item_image_thumb_width);
		int h = (int) resource.getDimension(R.dimen.video_item_image_thumb_height);
		cache = new ThumbCache(loader);
		cache.setEnabled(true);
		cache.setSize(w, h);

		DisplayMetrics dm = resource.getDisplayMetrics();
		int height = dm.heightPixels;
		int cacheSize = height / h * 2 + (int) (height / h * 0.5f);

		// no less than 15
		if (cacheSize < 15) {
			cacheSize = 15;
		}
		AppLog.debug("AsyncImageAdapter", "heightPixels:" + height + " - cacheSize:" + cacheSize);

		cache.setCapacity(cacheSize);
		setCache(cache);
	}

	/**
	 * Sets every per-item view state except the thumbnail, setting each view in both branches
	 * because rows are recycled and would otherwise keep the previous item's state.
	 */
	public void bindViewHolder(View v, MovieViewHolder holder, MovieItem movieItem, int position) {
		if (movieItem.title != null) {
			holder.nameText.setText(movieItem.title);
		} else {
			holder.nameText.setText("");
		}
		if (movieItem.duration != null) {
			holder.durationText.setText(movieItem.duration);
		} else {
			holder.durationText.setText("");
		}

		// The cloud badge shows for cloud items, type 2, and private items of any type except 0. A
		// private type 0 item gets the private-file badge, and any other item hides the badge.
		if (!movieItem.isCloud && movieItem.type != 2 && (!movieItem.isPrivate || movieItem.type == 0)) {
			if (movieItem.isPrivate) {
				holder.cloudIcon.setImageResource(R.drawable.private_file);
				holder.cloudIcon.setVisibility(View.VISIBLE);
			} else {
				holder.cloudIcon.setVisibility(View.GONE);
			}
		} else {
			holder.cloudIcon.setImageResource(R.drawable.private_cloud);
			holder.cloudIcon.setVisibility(View.VISIBLE);
		}

		// 小喇叭显示
		if (movieItem.isLastPlayed) {
			holder.lastPlayIcon.setVisibility(View.VISIBLE);
		} else {
			holder.lastPlayIcon.setVisibility(View.GONE);
		}

		// 历史百分比
		if (movieItem.historyPercent != 0 && movieItem.historyPercent != 100) {
			holder.historyProgress.setProgress(movieItem.historyPercent);
			holder.historyProgress.setVisibility(View.VISIBLE);

			holder.historyText.setText(movieItem.historyText);
			holder.historyText.setVisibility(View.VISIBLE);

			// measure(0, 0) passes unspecified specs, so it yields the label's natural width
			// rather than its laid-out width.
			if (textWidth == 0) {
				if (holder.historyText.getWidth() > 0) {
					holder.historyText.measure(0, 0);
					textWidth = holder.historyText.getMeasuredWidth();
				}
				AppLog.debug("AsyncImageAdapter", "text Width:" + textWidth);
				AppLog.debug("AsyncImageAdapter", "measure width:" + holder.historyText.getMeasuredWidth());
			}

			if (containerWidth == 0) {
				containerWidth = v.getWidth();
			}
			// The label is centred over the progress point and clamped inside the row. With
			// containerWidth 1000, textWidth 80, right padding 20 and density 2 (progressMargin
			// 6), maxLeftMargin is 894. At 50%, 500 - 40 gives 460. At 99%, 950 is clamped to 894.
			// At 2%, -20 becomes 0.
			maxLeftMargin = containerWidth - textWidth - v.getPaddingRight() - progressMargin;

			int leftMargin = (int) ((movieItem.historyPercent / 100.0f) * (containerWidth) - (textWidth) / 2);
			leftMargin = (leftMargin > maxLeftMargin) ? maxLeftMargin : (leftMargin < 0 ? 0 : leftMargin);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.historyText.getLayoutParams();
			params.leftMargin = leftMargin;
			holder.historyText.setLayoutParams(params);
		} else {
			holder.historyProgress.setProgress(0);
			holder.historyText.setVisibility(View.INVISIBLE);
			holder.historyProgress.setVisibility(View.INVISIBLE);
		}

		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (movieItem.isChecked) {
				holder.checkBox.setImageResource(R.drawable.checkbox_check_2);
			} else {
				holder.checkBox.setImageResource(R.drawable.checkbox_nor_2);
			}

			holder.downloadRateText.setVisibility(View.VISIBLE);
			if (movieItem.totalSize != null) {
				if (movieItem.downloadedSize != null) {
					holder.downloadRateText.setText(movieItem.downloadedSize + "/" + movieItem.totalSize);
				} else {
					holder.downloadRateText.setText(movieItem.totalSize);
				}
			} else {
				holder.downloadRateText.setText("");
			}
			holder.speedText.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.downloadRateText.setVisibility(View.GONE);
			holder.speedText.setVisibility(View.VISIBLE);
			if (movieItem.downloadState == 3 && movieItem.speedHtml != null) {
				holder.speedText.setText(Html.fromHtml(movieItem.speedHtml));
			} else {
				holder.speedText.setText("");
			}
		}
		// Outside select mode, states 1 to 4 show a progress button: state 4 gets the idle
		// background, state 3 the downloading background with the yellow spinner, and states 1 and
		// 2 the wait background with the gray spinner. The position goes into the tag so the
		// shared onClick can tell rows apart.
		if (!selectMode && movieItem.downloadState > 0
				&& movieItem.downloadState <= 4) {
			holder.downloadButton.setVisibility(View.VISIBLE);
			if (movieItem.downloadState == 4) {
				holder.downloadButton.setBackgroundResource(R.drawable.btn_download_idel);
			} else if (movieItem.downloadState == 3) {
				holder.downloadButton.setBackgroundResource(R.drawable.btn_download_dowloading);
			} else {
				holder.downloadButton.setBackgroundResource(R.drawable.btn_download_wait);
			}
			if (movieItem.downloadState == 3) {
				holder.downloadButton.setIndeterminateDrawable(holder.downloadButton.getResources().getDrawable(
						R.drawable.download_progress_yellow));
			} else {
				holder.downloadButton.setIndeterminateDrawable(holder.downloadButton.getResources().getDrawable(
						R.drawable.download_progress_gray));
			}

			holder.downloadButton.setProgress(movieItem.progress);
			holder.downloadButton.setTag(Integer.valueOf(position));
			holder.downloadButton.setOnClickListener(this);

		} else if (movieItem.downloadState == 5 && mergeSupported && !selectMode) {
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.downloadButton.setBackgroundResource(R.drawable.btn_merge_file);

			holder.downloadButton.setProgress(0);
			holder.downloadButton.setTag(Integer.valueOf(position));
			holder.downloadButton.setOnClickListener(this);
		} else {
			holder.downloadButton.setVisibility(View.GONE);
			holder.downloadButton.setOnClickListener(null);
		}
	}

	public void setListener(MovieClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the caller's list by reference, so removeMovies edits it in place; the view is not
	 * refreshed here.
	 */
	public void setMovies(List<MovieItem> movies) {
		this.movies = movies;
	}

	/**
	 * index is the position in movies, and offset is the child index inside listView. The bitmap
	 * is drawn only while the row's thumb tag still equals this item's key, so a row recycled for
	 * another item keeps its image. Type 0 items without thumbUrl are skipped. Returns true on
	 * every path.
	 */
	@Override
	public boolean refreshThumbnail(int index, int offset) {
		if (movies != null && index >= 0 && index < movies.size()) {
			View v = listView.getChildAt(offset);
			MovieViewHolder holder = v == null ? null : (MovieViewHolder) v.getTag();
			if (holder != null && v != null) {
				MovieItem curInfo = movies.get(index);
				String temp;
				if (curInfo.type != 0) {
					temp = curInfo.path;
				} else {
					if (curInfo.thumbUrl == null) {
						return true;
					}
					temp = curInfo.thumbUrl;
				}

				String currentTag = (String) holder.thumb.getTag();
				if (currentTag != null && currentTag.equals(temp)) {
					Bitmap bitmap = loader.getBitmap(temp);
					if (bitmap == null || bitmap.isRecycled()) {
						holder.thumb.setImageResource(R.drawable.movie_default);
					} else {
						holder.thumb.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
					}
				}
			}
		}

		return true;
	}

	public MovieItem getMovie(int position) {
		return movies == null ? null : movies.get(position);
	}

	/**
	 * Matches removed items to list entries by path, taking the first entry for each path. Matches
	 * are gathered separately, so movies is not modified while it is being iterated. Each match's
	 * cached bitmap is dropped by path, and the view is not notified.
	 */
	public void removeMovies(List<MovieItem> removedItems) {
		if (removedItems != null && removedItems.size() != 0) {
			List<MovieItem> vanadroms = movies;
			List<MovieItem> removedMovieItems = new ArrayList<MovieItem>();
			for (MovieItem item : removedItems) {
				for (MovieItem compareItem : vanadroms) {
					if (compareItem.path.equals(item.path)) {
						removedMovieItems.add(compareItem);
						break;
					}
				}
			}
			for (MovieItem item : removedMovieItems) {
				vanadroms.remove(item);
				removeBitmap(item.path);
			}
		}
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		return movies == null ? 0 : movies.size();
	}

	@Override
	public Object getItem(int position) {
		return getMovie(position);
	}

	/**
	 * The holder is created on first inflation and stored as the row tag, which onBindItem and
	 * refreshThumbnail read back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieViewHolder holder;
		if (convertView == null) {
			holder = new MovieViewHolder(MovieAsyncAdapter.this);
			convertView = inflater.inflate(R.layout.movie_item, null);
			holder.panel = (AlphaRelativeLayout) convertView.findViewById(R.id.panel_movie_item);

			holder.thumb = (SpecificImageView) convertView.findViewById(R.id.image_thumb);
			holder.cloudIcon = (ImageView) convertView.findViewById(R.id.image_icon_cloud);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_movie_name);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.downloadRateText = (TextView) convertView.findViewById(R.id.tv_download_rate);
			holder.downloadButton = (CircleProgressBar) convertView.findViewById(R.id.btn_download);
			holder.speedText = (TextView) convertView.findViewById(R.id.tv_speed);
			holder.historyProgress = (ProgressBar) convertView.findViewById(R.id.progress_history);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.btn_check);
			holder.historyText = (TextView) convertView.findViewById(R.id.text_history);
			holder.lastPlayIcon = (ImageView) convertView.findViewById(R.id.image_last_play);
			holder.pressIcon = (ImageView) convertView.findViewById(R.id.image_video_press);
			convertView.setTag(holder);
		} else {
			holder = (MovieViewHolder) convertView.getTag();
		}

		// Only the first row gets a 10dp top padding; others are reset to 0 because recycled views
		// carry padding over.
		if (position == 0) {
			convertView.setPadding(convertView.getPaddingLeft(), (int) (10 * density), convertView.getPaddingRight(),
					convertView.getPaddingBottom());
		} else {
			convertView
					.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(),
							convertView.getPaddingBottom());
		}

		MovieItem item = movies.get(position);

		int type;
		String thumbUrl;
		// Non-zero item types load from path with loader type 1, while type 0 loads from thumbUrl
		// with loader type 0.
		if (item.type != 0) {
			thumbUrl = item.path;
			type = 1;
		} else {
			thumbUrl = item.thumbUrl;
			type = 0;
		}

		Bitmap bitmap = null;
		// The tag records the key this row expects, for refreshThumbnail to check later. A null or
		// empty key skips loading and shows movie_default.
		if (thumbUrl != null && !"".equals(thumbUrl)) {
			holder.thumb.setTag(thumbUrl);
			bitmap = loadBitmap(thumbUrl, position, type);
		}

		if (bitmap == null || bitmap.isRecycled()) {
			holder.thumb.setImageResource(R.drawable.movie_default);
		} else {
			holder.thumb.setImageBitmap(bitmap);
		}
		boolean cloudPress = item.type == 2 || item.type == 3;

		holder.panel.setAlphaEnabled(cloudPress);

		bindViewHolder(convertView, holder, item, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in bindViewHolder; this listener is attached only to
		// download buttons.
		int position = (Integer) v.getTag();
		if (listener != null) {
			listener.onItemClick(position);
		}
	}
}
