/*
 * Loads timestamped lyrics for the current track and keeps the highlighted line in step with
 * playback. setStrLRCPath starts a background thread that clears mMap and mLstTimeStamp and calls
 * readLrc. readLrc parses the file through analyzeLRC and sorts the stamps. When the file is
 * missing, getCurrLyric searches online, saves the first hit to the same path and posts the map
 * back to the player. refreshLRC and resetParameter read the stamps, mLastIndex and mTimeGap under
 * the instance lock, and results reach the UI only as handler messages.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.solletia.player.IMusicPlayer;
import com.solletia.player.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 歌词服务
 */
public class LrcService {

	
	/**
	 * 歌词文件路径
	 */
	private String mStrLRCPath = "";
	
	/**
	 * 歌词内容
	 */
	private String mStrLRC = "";

	/**
	 * 歌词文件是否存在
	 */
	private boolean mIsLyricExist = false;
	
	/**
	 * 歌词时间键值对
	 */
	private Map<Long, String> mMap = new HashMap<Long, String>();

	/**
	 * 歌词时间排序
	 */
	private List<Long> mLstTimeStamp = new ArrayList<Long>();

	/**
	 * 播放器接口
	 */
	private IMusicPlayer mMusicPlayer = null;
	
	/**
	 * 音频信息
	 */
	private MusicInfor mMusicInfor;

	/**
	 * 上次歌词索引
	 */
	private int mLastIndex = 0;
	
	/**
	 * 是否可重绘
	 */
	private boolean mCanRefreshLRC = true;

	/**
	 * 是否改变
	 */
	private boolean mIsChanged = false;

	/**
	 * 是否第一次
	 */
	private boolean mIsFirst = false;

	/**
	 * 时间跨度
	 */
	private Long mTimeGap = null;
	
	/**
	 * 上下文
	 */
	private Context mContext = null;
	
	/**
	 * 是否未找到歌词
	 */
	private boolean mLyricNotFound = false;
	
	

	private String TAG = "LrcService";

	/**
	 * 实例化
	 * @param context
	 * @param musicPlayer
	 */
	public LrcService(Context context, IMusicPlayer musicPlayer) {
		this.mContext = context;
		this.mMusicPlayer = musicPlayer;
	}

	/**
	 * 刷新歌词
	 */
	public synchronized void refreshLRC() {
		// Syncing needs a lyric file found by readLrc; fallback text from getCurrLyric leaves
		// mIsLyricExist false, so nothing is highlighted or scrolled.
		if (mIsLyricExist) {
			// 无歌词显示时重新加载
			if (mMusicPlayer.getTxtLRC().getText().length() == 0) {
				// An empty lyric view makes this ask the load handler to fill it; the sync below
				// still runs in the same call.
				mMusicPlayer.getHs().getHdlLoadLRC().sendEmptyMessage(0);
			}

			// Finds the last stamp strictly before the current progress, which needs mLstTimeStamp
			// ascending. With stamps 1000, 5000 and 9000 and progress 6000, the loop ends with
			// index 1 and CurrTime 5000. At progress 1000 or less, CurrTime stays null and nothing
			// is posted.
			int index = 0;
			Long CurrTime = null;
			long currentTemp = mMusicPlayer.getCurrentProgress();
			for (int i = 0; i < mLstTimeStamp.size()
					&& currentTemp > mLstTimeStamp.get(i); i++) {
				index = i;
				CurrTime = mLstTimeStamp.get(i);
			}

			if (CurrTime != null && (mLastIndex < index || (index == 0 && mLastIndex == 0 && !mIsFirst))) {
				mIsChanged = true;
				mIsFirst = true;
				StringBuilder builder = new StringBuilder();

				// LineCount sums the extra wrapped rows (rows minus one) of every line up to and
				// including the current one, measured at the view's text size and its width less
				// 10, so the offset covers wrapped text.
				int LineCount = 0;
				for (int i = 0; i < mLstTimeStamp.size()
						&& mLstTimeStamp.get(i) <= CurrTime; i++) {
					// 计算行数
					LineCount = LineCount
							+ (Common.getSentenceLines(
									mMap.get(mLstTimeStamp.get(i)), mMusicPlayer
											.getTxtLRC().getTextSize(),
									mMusicPlayer.getTxtLRC().getWidth() - 10) - 1);
					// builder repeats mStrLRC's layout (each line then a newline, in stamp order)
					// up to the current line, so its length marks where the current line ends
					// inside mStrLRC.
					builder.append(mMap.get(mLstTimeStamp.get(i)));
					builder.append("\n");
				}
				String strLRCTemp = builder.toString();

				// 文字颜色变白
				SpannableStringBuilder ssb = new SpannableStringBuilder(mStrLRC);

				// 歌词内容足够长时才高亮当前句
				if (mStrLRC.length() > strLRCTemp.length() - 1) {
					// The guard keeps setSpan in range. With lines aa, bbb and cc and bbb current,
					// strLRCTemp has length 7, so the span runs from 7 - 3 - 1 = 3 to 6, exactly
					// bbb.
					ssb.setSpan(new ForegroundColorSpan(Color.WHITE), strLRCTemp
							.length()
							- mMap.get(CurrTime).length() - 1, strLRCTemp.length() - 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				Message msg = new Message();
				int ClearlyLineNumber = Common
						.getSentenceLines(mMap.get(CurrTime), mMusicPlayer
								.getTxtLRC().getTextSize(), mMusicPlayer
								.getTxtLRC().getWidth() - 10);
				// msg.what is a vertical offset: minus line height times the rows through the
				// current line, plus 95 in landscape or 275 in portrait, plus half the current
				// line's height. In portrait, with line height 40, index 2, one row and LineCount
				// 0, this gives -40 * 2 + 275 + 20 = 215.
				if (mMusicPlayer.getScreenOrantation() == Configuration.ORIENTATION_LANDSCAPE) {
					msg.what = -mMusicPlayer.getTxtLRC().getLineHeight()
							* (index + ClearlyLineNumber - 1 + LineCount)
							+ 95
							+ mMusicPlayer.getTxtLRC().getLineHeight()
							* ClearlyLineNumber / 2;
				} else {
					msg.what = -mMusicPlayer.getTxtLRC().getLineHeight()
							* (index + ClearlyLineNumber - 1 + LineCount)
							+ 275
							+ mMusicPlayer.getTxtLRC().getLineHeight()
							* ClearlyLineNumber / 2;
				}

				// mTimeGap is the time until the next stamp, or 0 on the last line; CurrTime 5000
				// with next stamp 9000 gives 4000.
				if (index + 1 >= mLstTimeStamp.size()) {
					mTimeGap = 0l;
				} else {
					mTimeGap = mLstTimeStamp.get(index + 1) - CurrTime;
				}
				msg.obj = ssb;
				msg.arg2 = mMusicPlayer.getPlayIndex();
				Bundle b = new Bundle();
				b.putLong("TimeGap", mTimeGap);
				msg.setData(b);
				mMusicPlayer.getHs().getHdlLRCSync().sendMessage(msg);

				// Recording the index keeps later calls on the same line from posting again.
				mLastIndex = index;
			} else if (CurrTime != null) {
				mIsChanged = false;
			}
		}
	}

	/**
	 * 重新设置参数
	 */
	public synchronized void resetParameter() {
		// Recomputes mLastIndex and mTimeGap after a jump, settling one line behind the line now
		// playing so the next refreshLRC posts it. With stamps 1000, 5000 and 9000 and progress
		// 6000, the result is index 0 and CurrTime 1000, so mLastIndex is 0 and mTimeGap is 4000.
		// Before the second stamp is passed, neither field changes.
		int index = 0;
		Long CurrTime = null;
		for (int i = 0; i < mLstTimeStamp.size()
				&& mMusicPlayer.getCurrentProgress() > mLstTimeStamp
						.get(i); i++) {
			index = i - 1;
			if (i > 0) {
				CurrTime = mLstTimeStamp.get(i - 1);
			}
		}
		if (CurrTime != null) {
			if (index + 1 >= mLstTimeStamp.size()) {
				mTimeGap = 0l;
			} else {
				mTimeGap = mLstTimeStamp.get(index + 1) - CurrTime;
			}
			mLastIndex = index;
			Log.i(TAG, "mLastIndex = " + mLastIndex + "  mTimeGap = " + mTimeGap);
		}
	}
	
	/**
	 * 读取歌词文件
	 * @param map
	 */
	private void readLrc(Map<String, String> map) {
		// Decodes an existing file with getCharset's result and sends every line through
		// analyzeLRC. Without a file, it runs getCurrLyric on this same background thread.
		// Exceptions are logged and swallowed, keeping whatever was parsed so far.
		try {
			Log.i(TAG, " readLrc ");
			File f = new File(mStrLRCPath);
			if (f.exists()) {
				Log.i(TAG, " lyric file exist! ");
				mIsLyricExist = true;
				mLyricNotFound = false;
				InputStream is = new BufferedInputStream(
						new FileInputStream(f));
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is, getCharset(f)));
				// Parsing, sorting and rebuilding mStrLRC hold the instance lock, so the
				// synchronized refreshLRC and resetParameter never see a half-filled map or an
				// unsorted list.
				synchronized (this) {
					String strTemp;
					while ((strTemp = br.readLine()) != null) {
						// 分别匹配、归类歌词
						analyzeLRC(strTemp);
					}
					br.close();
					is.close();
					// Stamps arrive in file order, and one line may add several.
					Collections.sort(mLstTimeStamp);
					mStrLRC = map2String();
				}
			} else {
				mIsLyricExist = false;
				mStrLRC = "";
				Log.i(TAG, " lyric file not exist! ");
				getCurrLyric(map);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载歌词
	 * @param map
	 */
	public void getCurrLyric(Map<String, String> map) {
		// 搜索返回歌词列表
		List<Map<String, String>> lstLRC = null;
		if (QvodTools.isNetworkAvailable(mContext)) {
			lstLRC = LrcDownService.searchLyricFromQvod(map.get("Artist"), map.get("Title"));
		} else {
			lstLRC = new ArrayList<Map<String, String>>(0);
		}

		Log.i(TAG, " getCurrLyric : " + lstLRC);
		// 无歌词
		if (lstLRC.size() == 0) {
			// 获取音频信息
			String musicInfor = mMusicInfor.toString(mContext);
			// mMusicInfor is set by setStrLRCPath before its thread reaches here. When it yields
			// no text, a not-found toast is posted and the name from MusicPath is shown instead.
			if (musicInfor.length() == 0) {
				Message msg = Message.obtain();
				msg.obj = mContext.getString(R.string.text_no_found_lyric);
				mMusicPlayer.getHs().getHdlShowToastMain().sendMessage(msg);
				// 当歌词列表为空且无音频信息时，则取传入的音频文件名称为显示内容
				mStrLRC = getMp3FileName(map.get("MusicPath"));
			} else {
				mStrLRC = musicInfor;
			}
			mLyricNotFound = true;
			Log.i(TAG, " Lyric not found !! ");
		} else {
			// Only the first search result is fetched, and it is saved to mStrLRCPath so a later
			// readLrc of that path finds it.
			Map<String, String> tempMap = new HashMap<String, String>();
			// 下载歌词
			String strLRC = LrcDownService.getLyricFromQvod(lstLRC.get(0).get("Url"));
			// 获取歌词文件路径，用以下载歌词后存储歌词
			String strPath = mStrLRCPath;
			// Missing parent directories are created first; an existing file is deleted and
			// recreated, so its old content is replaced.
			try {
				// 设置歌词文件
				File f = new File(strPath);
	            if(!f.exists()) {
	            	// 获取歌词文件目录
	            	String parentString = f.getParent();
	            	if (parentString != null) {
	            		// 创建歌词文件目录
	            		File parentFile = new File(parentString);
		            	if(!parentFile.exists()) {
		            		parentFile.mkdirs();
		            	}
	            	}
	            	// 创建歌词文件
	                f.createNewFile();
	            } else {
	            	// 删除歌词文件
	                f.delete();
	                // 创建歌词文件
	                f.createNewFile();
	            }
	            // 创建文件流
	            FileWriter fw = new FileWriter(f);
	            try {
	            	// 写入歌词文件内容
	            	fw.write(strLRC);
	            	// 强制写入到文件
	            	fw.flush();
	            } finally {
	            	// 关闭文件流
	            	fw.close();
	            }
	            // This flag clears only after the write succeeds; a failed write sets it, but the
	            // map is still posted below.
	            mLyricNotFound = false;
	            Log.i(TAG, " down load lyric success !! ");
			} catch (Exception e) {
				if (e.getMessage() != null) {
					Log.w(Common.LOGCAT_TAG, e.getMessage());
				} else {
					e.printStackTrace();
				}
				mLyricNotFound = true;
			}
			// The map, with LrcPath set to the save path, is sent with mMusicInfor as a
			// two-element Object array to the set-path handler.
			map.put("LrcPath", strPath);
			Message msg = new Message();
			Object[] objs = {map, mMusicInfor};
			msg.obj = objs;
			Log.i(TAG, " Load lyric! !! ");
			mMusicPlayer.getHs().getHdlSetStrLRCPath().sendMessage(msg);
		}
	}

	/**
	 * 解析歌词 一行一行
	 */
	private String analyzeLRC(String LRCText) {
		// Parses only lines that begin with '[' and contain ']'. Each leading tag becomes a stamp,
		// and the text after the last tag is stored under every one, so [00:01.00][00:30.00]Hi
		// maps 1000 and 30000 to Hi. A tag that timeToLong rejects drops the whole line.
		try {
			// 取出歌词时间戳
			String text = LRCText;
			int openPos = text.indexOf("[");
			int closePos = text.indexOf("]");
			if (openPos == 0 && closePos != -1) {
				// 计算可能的标签数
				Long[] time = new Long[getPossiblyTagCount(text)];
				time[0] = timeToLong(text.substring(openPos + 1, closePos));
				if (time[0] == -1) {
					// 时间戳无效时跳过
					return "";
				}
				// 继续解析后续的时间标签
				for (int i = 1; (openPos == 0 && closePos != -1); i++) {
					// The next bracket pair is parsed whenever a ']' remains, even later in the
					// text. The loop goes on only while the rest starts with '['.
					text = text.substring(closePos + 1); // 去掉已解析的标签
					openPos = text.indexOf("[");
					closePos = text.indexOf("]");
					if (closePos != -1) {
						time[i] = timeToLong(text.substring(openPos + 1, closePos));
						if (time[i] == -1) {
							return "";
						}
					} else {
						continue;
					}
				}

				// 将结果写入键值对
				for (int j = 0; j < time.length; j++) {
					// getPossiblyTagCount can leave spare slots, which stay null and are skipped
					// here.
					if (time[j] == null) {
						continue;
					}
					// A stamp already seen on an earlier line takes the newer text in mMap and is
					// added to mLstTimeStamp a second time.
					mMap.put(time[j], text);
					mLstTimeStamp.add(time[j]);
				}
				return text;
			} else {
				return "";
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * Map转String
	 * 
	 * @return
	 */
	private String map2String() {
		// Sorts by key as zero-padded eight-digit text, which matches numeric order below
		// 100,000,000 ms.
		List<Entry<Long, String>> lstMap = new ArrayList<Entry<Long, String>>(
				mMap.entrySet());
		Collections.sort(lstMap,
				new Comparator<Map.Entry<Long, String>>() {
					@Override
					public int compare(Entry<Long, String> o1,
							Entry<Long, String> o2) {
						String strO1 = String.format("%1$08d", o1.getKey());
						String strO2 = String.format("%1$08d", o2.getKey());
						return ((strO1).compareTo(strO2));
					}
				});
		String strRet = "";
		for (int i = 0; i < lstMap.size(); i++) {
			// Entry.toString gives key=value, so cutting after the first '=' keeps the whole text,
			// including any '=' inside it.
			String strTemp = lstMap.get(i).toString();
			strRet = strRet
					+ strTemp.substring(strTemp.indexOf("=") + 1) + "\n";
		}
		return strRet;
	}

	/**
	 * 歌词时间戳转成long
	 * @param Time
	 * @return
	 */
	public long timeToLong(String Time) {
		// "mm:ss.xx" to milliseconds, with a three-digit fraction read as milliseconds and a
		// shorter one as hundredths: "01:02.50" gives 60000 + 2000 + 500 = 62500. Returns -1 when
		// minutes or seconds are missing or not numeric.
		int min = -1;
		int sec = -1;
		int mill = 0;
		String[] timeParts = Time.split(":");
		if (timeParts.length >= 2) {
			if (Common.isNumeric(timeParts[0])) {
				min = Integer.parseInt(timeParts[0]);
			}
			// Only the first two colon fields count, and no fraction leaves mill at 0, so 01:02
			// gives 62000.
			String[] secondParts = timeParts[1].split("\\.");
			if (Common.isNumeric(secondParts[0])) {
				sec = Integer.parseInt(secondParts[0]);
			}
			if (secondParts.length > 1) {
				if (Common.isNumeric(secondParts[1])) {
					mill = Integer.parseInt(secondParts[1]);
					if (secondParts[1].length() < 3) {
						mill = mill * 10;
					}
				}
			}
			if (min != -1 && sec != -1) {
				return min * 60 * 1000 + sec * 1000 + mill;
			}
		}
		return -1L;
	}

	/**
	 * 毫秒数转成时间字符串
	 * @param Time
	 * @return
	 */
	public String integerToTime(int Time) {
		try {
			// 125000 gives 2 minutes and 5 seconds, or 02:05; minutes above 99 print more digits.
			int min = (int) Math.floor(Time / 60000);
			int sec = ((Time % 60000) / 1000);
			String strMin = String.format("%1$02d", min);
			String strSec = String.format("%1$02d", sec);
			return strMin + ":" + strSec;
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 计算可能的标签数
	 * @param Line
	 * @return
	 */
	private int getPossiblyTagCount(String Line) {
		// Takes the larger piece count from splitting at '[' and at ']'. For [00:01][00:30]Hi both
		// give 3, so there are 3 slots for 2 tags.
		int nret = 0;
		String[] strCount1 = Line.split("\\[");
		String[] strCount2 = Line.split("\\]");
		if (strCount1.length == 0 && strCount2.length == 0) {
			nret = 1;
		} else if (strCount1.length > strCount2.length) {
			nret = strCount1.length;
		} else {
			nret = strCount2.length;
		}
		return nret;
	}

	/**
	 * 根据歌曲路径获取歌曲名称
	 * @param musicPath 路径
	 * @return 歌曲名称
	 */
	private String getMp3FileName(String musicPath) {
		// Takes the text between the last '/' and the last '.', so /music/a/song.mp3 gives song.
		// The path needs a '.' after its last '/', or substring throws.
		String strPath = musicPath;
		return strPath.substring(strPath.lastIndexOf("/") + 1, 
				strPath.lastIndexOf("."));
	}

	/**
	 * 获取字符集
	 * @param file
	 * @return
	 */
	public String getCharset(File file) {
		// Defaults to GBK. It checks the first three bytes for UTF-16LE, UTF-16BE or UTF-8
		// byte-order marks. Otherwise it scans the bytes after those three and picks UTF-8 only on
		// a complete three-byte sequence.
		String charset = "GBK";
		byte[] first3Bytes = new byte[3];
		boolean IsMarked = false;
		BufferedInputStream bis = null;
		try {

			bis = new BufferedInputStream(
					new FileInputStream(file));
			bis.mark(0);
			int read = bis.read(first3Bytes, 0, 3);
			if (read != -1) {
				// 文件编码为 Unicode
				if (first3Bytes[0] == (byte) 0xFF
						&& first3Bytes[1] == (byte) 0xFE) {
					charset = "UTF-16LE";
					IsMarked = true;
				} else
				// 文件编码为 Unicode big endian
				if (first3Bytes[0] == (byte) 0xFE
						&& first3Bytes[1] == (byte) 0xFF) {
					charset = "UTF-16BE";
					IsMarked = true;
				} else
				// 文件编码为 UTF-8 带BOM
				if (first3Bytes[0] == (byte) 0xEF
						&& first3Bytes[1] == (byte) 0xBB
						&& first3Bytes[2] == (byte) 0xBF) {
					charset = "UTF-8";
					IsMarked = true;
				}
				if (!IsMarked) {
					int loc = 0;
					// A byte of 0xF0 or more, a stray 0x80 to 0xBF byte or a broken sequence ends
					// the scan on GBK. A valid two-byte pair continues, so plain ASCII stays GBK.
					while ((read = bis.read()) != -1) {
						loc++;
						if (read >= 0xF0) {
							break;
						}
						if (0x80 <= read && read <= 0xBF) {
							break;
						}
						if (0xC0 <= read && read <= 0xDF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {// 双字节 (0xC0 - 0xDF)
							} else {
								break;
							}
						} else if (0xE0 <= read && read <= 0xEF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {
								read = bis.read();
								if (0x80 <= read && read <= 0xBF) {
									charset = "UTF-8";
									break;
								} else {
									break;
								}
							} else {
								break;
							}
						}
					}

				} else {
					bis.reset();
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return charset;
	}
	
	/**
	 * 获取歌词文件路径
	 * @return
	 */
	public String getStrLRCPath() {
		return mStrLRCPath;
	}

	/**
	 * 设置歌词文件路径
	 * @param map
	 * @param musicInfor
	 */
	public void setStrLRCPath(final Map<String, String> map, MusicInfor musicInfor) {
		mStrLRCPath = map.get("LrcPath");
		mMusicInfor = musicInfor;

		mMusicPlayer.getHs().getHdRecoverLayouLRC().sendEmptyMessage(0);

		Log.i(TAG, " setStrLRCPath ! ");
		mIsChanged = false;
		mIsFirst = false;
		// 线程
		Thread loadThread = new Thread() {

			@Override
			public void run() {
				synchronized (LrcService.this) {
					mMap.clear();
					mLstTimeStamp.clear();
				}
				readLrc(map);
				mLastIndex = 0;
				mMusicPlayer.getHs().getHdlLoadLRC().sendEmptyMessage(0);
			}

		};
		loadThread.start();
	}

	/**
	 * 获取歌词文件内容
	 * @return
	 */
	public String getStrLRC() {
		return mStrLRC;
	}

	/**
	 * 设置歌词文件内容
	 * @param strLRC
	 */
	public void setStrLRC(String strLRC) {
		mStrLRC = strLRC;
	}

	/**
	 * 获取Map
	 * @return
	 */
	public Map<Long, String> getMap() {
		return mMap;
	}

	/**
	 * 设置Map
	 * @param map
	 */
	public void setMap(Map<Long, String> map) {
		// Replacing the map or list bypasses readLrc, and refreshLRC expects every listed stamp as
		// a key and the list ascending.
		this.mMap = map;
	}

	/**
	 * 获取歌词时间戳
	 * @return
	 */
	public List<Long> getLstTimeStamp() {
		return mLstTimeStamp;
	}

	/**
	 * 设置歌词时间戳
	 * @param lstTimeStamp
	 */
	public void setLstTimeStamp(List<Long> lstTimeStamp) {
		this.mLstTimeStamp = lstTimeStamp;
	}

	/**
	 * 获取播放器接口
	 * @return
	 */
	public IMusicPlayer getMain() {
		return mMusicPlayer;
	}

	/**
	 * 设置播放器接口
	 * @param mMusicPlayer
	 */
	public void setMain(IMusicPlayer mMusicPlayer) {
		this.mMusicPlayer = mMusicPlayer;
	}

	/**
	 * 获取上一次标签
	 * @return
	 */
	public int getLastIndex() {
		return mLastIndex;
	}

	/**
	 * 设置上一次标签
	 * @param lastIndex
	 */
	public void setLastIndex(int lastIndex) {
		this.mLastIndex = lastIndex;
	}

	/**
	 * 是否可重绘歌词
	 * @return
	 */
	public boolean isCanRefreshLRC() {
		return mCanRefreshLRC;
	}

	/**
	 * 设置重绘歌词
	 * @param canRefreshLRC
	 */
	public void setCanRefreshLRC(boolean canRefreshLRC) {
		this.mCanRefreshLRC = canRefreshLRC;
	}

	/**
	 * 歌词文件是否存在
	 * @return
	 */
	public boolean isIsLyricExist() {
		return mIsLyricExist;
	}

	/**
	 * 设置歌词文件是否存在
	 * @param isLyricExist
	 */
	public void setIsLyricExist(boolean isLyricExist) {
		this.mIsLyricExist = isLyricExist;
	}

	/**
	 * 是否改变
	 * @return
	 */
	public boolean isIsChanged() {
		return mIsChanged;
	}

	/**
	 * 设置是否改变
	 * @param isChanged
	 */
	public void setIsChanged(boolean isChanged) {
		this.mIsChanged = isChanged;
	}

	/**
	 * 是否第一次
	 * @return
	 */
	public boolean isIsFirst() {
		return mIsFirst;
	}

	/**
	 * 设置是否第一次
	 * @param isFirst
	 */
	public void setIsFirst(boolean isFirst) {
		this.mIsFirst = isFirst;
	}

	/**
	 * 获取时间跨度
	 * @return
	 */
	public Long getTimeGap() {
		return mTimeGap;
	}

	/**
	 * 设置时间跨度
	 * @param timeGap
	 */
	public void setTimeGap(Long timeGap) {
		this.mTimeGap = timeGap;
	}

	/**
	 * 检测歌词文件是否存在于SD卡
	 * @return
	 */
	private boolean isLrcExist() {
		// 取歌词文件目录
		QvodTools.getSDPath();
		return true;
	}

	/**
	 * 保存歌词到SD卡
	 * @return
	 */
	private boolean savaLrc(String path, String lrc) {
		boolean saved = false;
		try {
			File f = new File(path);
            if(!f.exists()) {
                f.createNewFile();
            }
            else {
                f.delete();
                f.createNewFile();
            }
            FileWriter fw = new FileWriter(f);
            fw.write(lrc);
            fw.flush();
            fw.close();
            saved = true;
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
			saved = false;
		}
        return saved;
	}
	
	/**
	 * This is true before any load and after a file is read or a download is saved. It is false
	 * after an empty search or a failed save.
	 */
	public boolean isLyricFound() {
		return !mLyricNotFound;
	}
}
