/*
 * Feeds user bubbles to a BubblePoolView: it keeps the user list, builds or reuses a BubbleLayout
 * for each user, and supplies avatar bitmaps. An avatar comes from the loader's cache by user key.
 * When it is absent, a circular default resource avatar is shown while a download tag for that key
 * is queued in the BubbleTagPool, whose loader is the BubbleImageLoader. Users with a negative id
 * are virtual and are also kept in virtualUsers. Bitmap recycling and delayed cache clearing run
 * through handler.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.core.log.image.BubbleAdapterCallback;
import com.solletia.player.core.log.image.BubbleTag;
import com.solletia.player.core.log.image.BubbleTagPool;
import com.solletia.player.core.log.image.ImageCache;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.widget.bubble.BubbleAdapter;
import com.solletia.player.widget.bubble.BubbleConfigBase;
import com.solletia.player.widget.bubble.BubbleImage;
import com.solletia.player.widget.bubble.BubbleItem;
import com.solletia.player.widget.bubble.BubblePoolView;
import com.solletia.player.widget.bubble.BubbleText;
import com.solletia.player.widget.bubble.config.BubbleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserBubbleAdapter extends BubbleAdapter<BubbleUser> implements BubbleAdapterCallback {

    /**
     * Null until the first addUser; getCount treats null as empty.
     */
    List<BubbleUser> bubbles;

    BubbleImageLoader imageLoader;

    ImageCache bitmapCache;

    protected BubbleTagPool<BubbleTag> bubbleManager;

    /**
     * One download tag per user key, reused on later requests; this class only ever adds to it.
     */
    protected HashMap<String, BubbleTag> bubbleTags;

    private Context context;

    private float textSize;

    private BubblePoolView bubblePoolView;

    private int paddingX, paddingY;
    
    private int margin;

    private Interpolator interpolator;

    private float density;

    /**
     * Avatar edge in pixels, 0 until the first getBubbleView computes it from the config.
     */
    private int avatarSize;
    
    private List<BubbleUser> virtualUsers;

    protected Handler handler;
    
    private Runnable clearRunnable;
    
    public UserBubbleAdapter(Context context, BubblePoolView view) {
        this.context = context;
        handler = new Handler();
        
        density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, so density 2 gives textSize 24, 8-pixel paddings and
        // a 2-pixel margin.
        textSize = 12 * density;

        paddingX = (int) (4 * density);
        paddingY = (int) (4 * density);
        //margin为名字与头像的间隔
        margin = (int) (1 * density);

        interpolator = new BounceInterpolator();
        bubblePoolView = view;

        // The same cache is passed to the loader and kept as bitmapCache, so default and
        // downloaded avatars share one map.
        ImageCache cache = new SoftBitmapCache();
        bubbleManager = new BubbleTagPool<BubbleTag>();
        bubbleManager.setCallback(this);

        imageLoader = new BubbleImageLoader(context, cache);
        bubbleManager.setLoader(imageLoader);

        bubbleTags = new HashMap<String, BubbleTag>();
        virtualUsers = new ArrayList<BubbleUser>();
        
        bitmapCache = cache;
        
        // The head directory is created up front because the loader saves downloads under it.
        FileUtils.createDir(CircleBitmapUtil.getHeadPath());
    }

    private Bitmap loadBitmap(BubbleConfig config, int resId) {
        // 如果图片有缓存，则使用缓存
        String key = "" + resId;
        Bitmap bmp = bitmapCache.get(key);
        
        if (bmp == null) {
        	Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        	// The scale fits the resource height to avatarSize, so 116 over a 232-pixel image
        	// gives 0.5. avatarSize must already be nonzero, which getBubbleView ensures before
        	// calling here.
        	float scale = avatarSize / (float) srcBitmap.getHeight();
            
        	bmp = CircleBitmapUtil.createCircleBitmap(context, srcBitmap, scale, Bitmap.Config.ARGB_8888);
            srcBitmap.recycle();

            bitmapCache.put(key, bmp);
        }
        return bmp;
    }

    private void clearData() {
        if (bubbles != null) {
            bubbles.clear();
        }

        virtualUsers.clear();
        // Resetting BubbleConfigBase's id counter makes ids handed out after a clear restart from
        // its initial value.
        BubbleConfigBase.resetIdCounter();
    }

    @Override
    public int getCount() {
        return bubbles == null ? 0 : bubbles.size();
    }

    /**
     * 取得气泡的图片，如果已有则直接使用，否则需要加入异步加载
     * 
     * @param config
     * @param user
     * @param notify
     * @param fastRefresh
     */
    public Bitmap getBubbleBitmap(BubbleConfig config, 
    							  BubbleUser user, 
                                  boolean notify, 
                                  boolean fastRefresh) {
        // 如果内存中有则使用，否则使用默认的头像
        Bitmap bmp;

        // A bitmap already in memory for user.key is returned with no download queued.
        Bitmap cache = imageLoader.getCachedBitmap(user.key, -1);
        if (cache == null) {
        	//如果外部存储不可用，直接显示默认头像
        	if (!StorageUtils.isExternalAvailable()) {
        		bmp = loadBitmap(config, user.avatarResId);
        	} else {
        		BubbleTag tag = bubbleTags.get(user.key);
            
        		if (tag == null) {
        			// 创建一个专用于下载的标记，不用于显示
        			tag = new BubbleTag();
        			tag.setUrl(user.key);
        			tag.setKey(user.key);
                
        			tag.setAvatarUrl(user.avatarUrl);
        			// A new tag starts with loaded set, which isRecyclable reports as recyclable.
        			tag.setLoaded(true);
        			tag.user = user;
                
                
        			bubbleTags.put(user.key, tag);
        		}

        		// The loader scales each finished download to the current avatarSize.
        		imageLoader.setImageSize(avatarSize);
        		// fastRefresh puts the tag at the front of the pool queue, otherwise at the back;
        		// flush runs only when notify is true.
        		if (fastRefresh) {
        			bubbleManager.addFirst(tag);
        		} else {
        			bubbleManager.addLast(tag);
        		}
           
        		if (notify) {
        			bubbleManager.flush();
        		}

        		// The default resource avatar is shown until the download finishes.
        		bmp = loadBitmap(config, user.avatarResId);
        	}
        } else {
            bmp = cache;
        }
        return bmp;
    }

    public BubbleItem getBubbleView(BubbleConfig config, 
    								BubbleUser user, 
    								BubbleItem view) {
        BubbleLayout layout;
        // A reused view is cast back to BubbleLayout and keeps the parts and nickname it was built
        // with; only the head bitmap and sex icon are refreshed below.
        if (view != null) {
            layout = (BubbleLayout) view;
        } else {
            layout = new BubbleLayout(context);
            layout.setOffsetX(paddingX);
            layout.setOffsetY(paddingY);
            // The spacing is static, so this sets it for every layout.
            BubbleLayout.setDefaultSpacing(margin);
            
            BubbleImage image = new BubbleImage(context, density);
            image.setCircle(true);
            layout.setHeadView(image);
            layout.setSexView(new BubbleImage(context, density));

            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            
            BubbleText name = new BubbleText();
            name.setText(user.nickname);
            name.setPaint(paint);
            name.setTextSize(textSize);
            layout.setNameView(name);
        }
        
        // 头像允许的最大高度
        if (avatarSize == 0) {
        	// Computed once, from the first config seen. For example, maxWidth 150 at density 2
        	// gives 150 - 8 - 2 - 24 = 116 pixels.
        	avatarSize = (int)(config.maxWidth - paddingY - margin - textSize);
        }
        
        // notify and fastRefresh are both true, so a missing avatar is queued first and the pool
        // is flushed at once.
        Bitmap bmp = getBubbleBitmap(config, user, true, true);
        BitmapDrawable head = new BitmapDrawable(context.getResources(), bmp);
        layout.getHeadView().setDrawable(head);
        
        // Gender 1 maps to the female icon and 2 to the male; any other value sets no icon.
        int sexRes = -1;
        if (user.gender == 1) {
        	sexRes = DrawableRes.sexFemale;
        } else if (user.gender == 2) {
        	sexRes = DrawableRes.sexMale;
        }
        
        if (sexRes != -1) {
        	// mutate gives this drawable its own state, so changes to it are not shared with other
        	// drawables loaded from the same resource.
        	layout.getSexView().setDrawable(context.getResources().getDrawable(sexRes).mutate());
        }
       
        return layout;
    }

    public void addUser(BubbleUser user) {
        if (user == null) {
            return;
        }

        if (bubbles == null) {
            bubbles = new ArrayList<BubbleUser>();
        }

        bubbles.add(user);
        if (user.id < 0) {
            //虚拟用户编号小于0
        	virtualUsers.add(user);
        }

        addItem(user);
    }

    @Override
    public void bindItem(Object tag) {
        resetBubble((BubbleTag) tag);
    }

    public boolean removeUserById(int id) {
    	boolean retVal = false;
    	
    	
        if (bubbles != null) {

            int idx = -1;
            BubbleUser item = null;
            // The linear search stops at the first user with a matching id.
            for (int i = 0; i < bubbles.size(); ++i) {
                item = bubbles.get(i);
                if (item.id == id) {
                    idx = i;
                    break;
                }

            }
            if (idx != -1) {
                bubbles.remove(idx);
                if (id < 0) {
                    // 如果是虚拟项，还需要从虚拟列表中删除
                    virtualUsers.remove(item);
                }
                removeItem(item);
                retVal = true;
            } else {
                Log.v("UserBobbleAdapter", "removeUser cannot find item");
            }
        }
        
        return retVal;
    }

    /**
     * Returns the tag's loaded flag, or false for null. isRecyclable relies on this, so a tag is
     * recyclable after the adapter sets the flag and not after the loader clears it on a failed
     * download.
     */
    public boolean isRefreshing(BubbleTag tag) {
        return tag == null ? false : tag.isLoaded();
    }

    public void recycleBubbleBitmap(final BubbleTag tag) {
        
        // The flag is set before the early return, so even a tag without a live bitmap becomes
        // recyclable.
        tag.setLoaded(true);
        final Bitmap bmp = tag.getBitmap();
        
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        // Pending loader work for the tag is cancelled at once; the lookup and freeing run later
        // on the handler's thread.
        imageLoader.cancelTag(tag);

        handler.post(new Runnable() {
            
            @Override
            public void run() {
                String key = tag.getUrl();
                boolean found = false;

                // Every user sharing the key is refreshed. Only when none holds it is the bitmap
                // dropped from the cache, detached from the tag and recycled.
                for (BubbleUser user : bubbles) {
                    if (key.equals(user.key)) {
                        refreshItem(user);
                        found = true;
                    }
                }

                if (!found) {
                    bitmapCache.remove(key);
                    Bitmap bmp = tag.getBitmap();
                    tag.setBitmap(null);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                    Log.d("UserBobbleAdapter", "未找到刷新项，回收图片内存");
                }            
            }
        });
    }

    @Override
    public void recycleItem(Object item) {
        recycleBubbleBitmap((BubbleTag) item);
    }

    public boolean removeRandomVirtualUser() {
        int len = virtualUsers.size();
        if (len == 0) {
            Log.v("UserBobbleAdapter", "removeRandomVirtaulUser 虚拟用户数为0");
            return false;
        }

        // idx is in 0..len-1, so len 3 gives 0, 1 or 2.
        int idx = (int) (Math.random() * len);
        // The user leaves virtualUsers here because removeUser only updates bubbles and the base
        // adapter.
        BubbleUser user = virtualUsers.remove(idx);

        boolean ret = removeUser(user);
        Log.v("UserBobbleAdapter", "移除虚拟用户成功 id:" + user.id);

        return ret;
    }

    public boolean removeUser(BubbleUser user) {
        if (user == null) {
            Log.v("UserBobbleAdapter", "removeUser user null");
            return false;
        }

        if (bubbles != null) {
            int idx = -1;
            for (int i = 0; i < bubbles.size(); ++i) {
                BubbleUser item = bubbles.get(i);
                // Matching uses equals, unlike removeUserById, which compares ids.
                if (item.equals(user)) {
                    idx = i;
                    break;
                }

            }
            if (idx != -1) {
                bubbles.remove(idx);
                removeItem(user);
                return true;
            } else {
                Log.v("UserBobbleAdapter", "removeUser cannot find item");
            }
        } else {
            Log.v("UserBobbleAdapter", "removeUser mList null");
        }
        
        return false;
    }

    public void clearBubbles() {
        // Clears without notifyChanged; clearAndRefresh is the variant that also tells the view.
        clearData();
    }

    public void resetBubble(BubbleTag tag) {
        tag.setLoaded(true);
        tag.setBitmap(null);
    }

    @Override
    public boolean isRecyclable(Object tag) {
        return isRefreshing((BubbleTag) tag);
    }

    public void clearAndRefresh() {
        clearData();
        notifyChanged();

        Log.v("UserBobbleAdapter", "clearAndRefreshBobbles");
    }
    
    public void clearCache() {
        // Only downloads are cancelled; cached bitmaps stay until the delayed cache-clear task
        // recycles them.
        imageLoader.cancelAll();
    }
    
    public void delayRecycle() {
    	Log.v("UserBobbleAdapter", "delayRecyleBmp");
    	if (clearRunnable == null) {
    		clearRunnable = new CacheClearTask(this);
    	}
    	
    	// The same runnable is reused, so posting again before it runs queues it once more;
    	// removeCallbacks in cancelDelayRecycle drops every pending post of it.
    	handler.postDelayed(clearRunnable, 1000);
    }
    
    public void cancelDelayRecycle() {
    	if (clearRunnable != null) {
    		handler.removeCallbacks(clearRunnable);
    		// Dropping the reference makes the next delayRecycle build a fresh task.
    		clearRunnable = null;
    	}
    }
    
    public void onDetach() {
    	// Detaching only cancels a pending cache clear; downloads and cached bitmaps are left as
    	// they are.
    	cancelDelayRecycle();
    }
}
