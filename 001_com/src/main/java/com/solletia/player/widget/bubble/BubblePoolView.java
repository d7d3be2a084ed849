/*
 * Draws an animated pool of bubbles on one custom view and keeps redrawing while any of them
 * moves. Bubbles pass through four lists: incoming and staged ones are merged by pushBubbleLayer
 * into a new entry of bubbleLayers, at most maxLayers layers are kept, and dismissed or trimmed
 * bubbles move to recycledBubbles until their exit animation ends. initLayout, called from
 * onLayout, must build the layout first, since the move, drift and fly-to animations read layout,
 * centerPoint and anchorPoint. onDraw paints background, refresh pulse or static overlay, every
 * bubble list and the center frame, runs a pending idle action once nothing moves, and
 * re-invalidates until all animations finish.
 */
package com.solletia.player.widget.bubble;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.solletia.player.activity.StyleableIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.bubble.anim.FadeAnimation;
import com.solletia.player.widget.bubble.anim.PivotScaleAnimation;
import com.solletia.player.widget.bubble.layout.BubbleConfig;
import com.solletia.player.widget.bubble.layout.BubbleConfigFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BubblePoolView extends View {

	/**
	 * Upper bound on bubbleLayers; pushBubbleLayer calls trimExtraLayers to drop layers past it.
	 */
	private int maxLayers = 2;// 最多k层

	private RefreshCallback refreshCallback;
	/**
	 * Set through setBubbleSource; its observer is registered while the view is attached and
	 * dropped on detach.
	 */
	BubbleSource source;
	private BubbleObserver sourceObserver;


	/**
	 * Also the length of the launch and fly-to animations; the center frame uses it plus 10 ms.
	 */
	private long defaultDuration = 1000;// 默认过度动画的时间
	/**
	 * Length of each exit animation built by dismissBubbles; exposed through getShortDuration.
	 */
	private long shortDuration = 800;// 气泡消失动画的时间
	/**
	 * Length of the single-bubble exit built by dismissBubble.
	 */
	private long quickDuration = 500;// 快速动画的时间
	long moveDuration = 800;

	private int columnCount, rowCount;
	private int spacingX, spacingY;
	private float baseWidth, baseHeight;
	private float leftMargin, topMargin;

	private Drawable centerDrawable, backgroundDrawable, overlayDrawable;

	private float density;

	List<BubbleItem> incomingBubbles; // 刚刚进来的
	List<BubbleItem> stagedBubbles; // 准备进入图层
	private List<List<BubbleItem>> bubbleLayers; // 图层的气泡
	/**
	 * Bubbles kept only to draw their exit animation; onDraw drops each one whose animation has
	 * ended.
	 */
	private List<BubbleItem> recycledBubbles;// 废弃的气泡
	/**
	 * Null while no refresh pulse runs; drawRefreshFrames keeps up to three staggered pop frames
	 * in it.
	 */
	private LinkedList<BubbleFrame<Drawable>> refreshFrames;
	
	
	/**
	 * Column and row counts saved from the freshly built layout so syncLayoutState can restore
	 * them.
	 */
	private int layoutColumns;
	private int layoutRows;

	BubbleItem focusedBubble;

	/**
	 * Clamp for launch moves; set to half the bubble width in initLayout, as is throwDistance for
	 * single dismissals.
	 */
	private float spreadDistance;

	float throwDistance;
	private Runnable pendingAction;
	/**
	 * Set by setIdleAction and cleared by onDraw before it runs pendingAction, so each request
	 * runs at most once.
	 */
	private boolean actionPending;

	/**
	 * Point the bubbles move toward: the horizontal middle of the view, 50 dp above its vertical
	 * middle.
	 */
	private float[] centerPoint;

	private BubbleFrame centerFrame;

	/**
	 * Point near the bottom of the layout that fly-to animations start from.
	 */
	private float[] anchorPoint;
	BubbleConfig layout;
	/**
	 * Largest height a layout was built for; initLayout only rebuilds when the height grows past
	 * it.
	 */
	private int maxLayoutHeight;
	/**
	 * Copy of the slot table taken when the layout is built, kept apart so later changes to
	 * layout.slotTable leave it intact.
	 */
	private int[] layoutSnapshot;
	/**
	 * Slot counters set in initLayout: currentSlot starts at 0 and tailSlot sits half a row size
	 * before the end of the slot table.
	 */
	int currentSlot;
	int slotLimit;
	int tailSlot;
	int slotCount;


	public BubblePoolView(Context context) {
		this(context, null);
	}

	public BubblePoolView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(11)
	public BubblePoolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index into StyleableIds.bubblePoolView; the array is recycled
		// once every value is copied out.
		TypedArray d = context.obtainStyledAttributes(attrs,
				StyleableIds.bubblePoolView, 0, 0);
		// Defaults when an attribute is missing: two columns, two rows, spacing 4, base size -1
		// and margins 0.
		columnCount = d.getInt(0, 2);
		rowCount = d.getInt(1, 2);
		spacingX = d.getInt(5, 4);
		spacingY = d.getInt(4, 4);
		baseWidth = d.getDimension(2, -1);
		baseHeight = d.getDimension(3, -1);
		leftMargin = d.getDimension(6, 0);
		topMargin = d.getDimension(7, 0);
		centerDrawable = d.getDrawable(8);
		backgroundDrawable = d.getDrawable(9);
		overlayDrawable = d.getDrawable(10);
		d.recycle();
		// Converts the dp constants used below, the 10 dp drift and the 50 dp center lift, into
		// pixels.
		density = getResources().getDisplayMetrics().density;
		incomingBubbles = new ArrayList<BubbleItem>();
		stagedBubbles = new ArrayList<BubbleItem>();
		bubbleLayers = new ArrayList<List<BubbleItem>>();
		recycledBubbles = new LinkedList<BubbleItem>();
	}

	/**
	 * Builds an AnimationSet with one shared interpolator from translate, scale and fade parts,
	 * leaving out each part whose arguments show no change. The arguments are from X, from Y, to
	 * X, to Y in pixels; the size used to initialize the parts; from and to alpha; from scale X,
	 * from scale Y, to scale X and to scale Y. For example the center frame passes zero positions,
	 * alpha 0.1 to 1 and scale 0 to 1, so it gets only scale and fade.
	 */
	final Animation buildAnimation(float weight, float weight0,
			float weight1, float toY, int width, int height, float weight2, float toAlpha,
			float weight3, float weight4, float toScaleX, float toScaleY,
			long duration) {
		AnimationSet animationSet = new AnimationSet(true);
		// Any non-zero scale value adds the part, so a move that scales from 1 to 1 still carries
		// a scale animation.
		if (weight3 != 0 || toScaleX != 0 || weight4 != 0 || toScaleY != 0) {
			PivotScaleAnimation scaleAnimation = new PivotScaleAnimation(
					weight3, toScaleX, weight4, toScaleY, 0, width / 2, 0,
					height / 2);
			scaleAnimation.initialize(width, height, getWidth(), getHeight());
			scaleAnimation.setDuration(duration);
			animationSet.addAnimation(scaleAnimation);
		}
		if (weight != 0 || weight0 != 0 || weight1 != 0 || toY != 0) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, weight, Animation.ABSOLUTE, weight1,
					Animation.ABSOLUTE, weight0, Animation.ABSOLUTE, toY);
			translateAnimation
					.initialize(width, height, getWidth(), getHeight());
			translateAnimation.setDuration(duration);
			animationSet.addAnimation(translateAnimation);
		}
		if (weight2 != toAlpha) {
			FadeAnimation fadeAnimation = new FadeAnimation(weight2, toAlpha);
			fadeAnimation.setDuration(duration);
			animationSet.addAnimation(fadeAnimation);
		}
		return animationSet;
	}

	/**
	 * Endless horizontal sway of 10 dp: the CycleInterpolator runs seven swings each way inside
	 * each 25 s pass and REVERSE replays the pass backward. With density 2 the offset reaches plus
	 * or minus 20 px. The start offset lets callers put bubbles out of step.
	 */
	private Animation createDriftAnimation(long startOffset) {
		int layoutbubbleWidth = (int) layout.bubbleWidth;
		int layoutbubbleHeight = (int) layout.bubbleHeight;

		float drift = 10 * density; // movement range
		long duration = 25000;// cycle time
		int repeatCount = Animation.INFINITE;
		int repeatMode = Animation.REVERSE;

		TranslateAnimation animation = new TranslateAnimation(0, drift, 0, 0);
		animation.initialize(layoutbubbleWidth, layoutbubbleHeight, getWidth(),
				getHeight());
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		animation.setRepeatMode(repeatMode);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(new CycleInterpolator(7.0f));
		return animation;
	}

	/**
	 * Moves a bubble toward the center point, shifted by half a bubble, the layout margins and the
	 * bubble's own offset, while it fades from 1 to toAlpha and scales from 1 to toScale.
	 */
	private Animation createBubbleMoveAnimation(BubbleItem t,
			float maxDist, float toAlpha, float toScale, long duration) {
		float fromX = 0;
		float fromY = 0;
		float toX, toY;
		float fromAlpha = 1;
		float fromScaleX = 1;
		float fromScaleY = 1;
		float toScaleX = toScale;
		float toScaleY = toScale;
		int width = (int) layout.bubbleWidth;
		int height = (int) layout.bubbleHeight;

		float up = layout.marginX;
		float down = layout.marginY;
		float bw = layout.bubbleWidth;
		float bh = layout.bubbleHeight;
		float[] loc = t.getLocation();

		toX = centerPoint[0] - bw / 2 + up + t.getOffsetX();
		toY = centerPoint[1] - bh / 2 + down + t.getOffsetY();

		float absX = loc[0];
		float absY = loc[1];
		absX = (toX - absX);
		absY = (toY - absY);

		// maxDist -1 keeps the full distance. Otherwise each axis moves 30% of the gap when the
		// gap fits within maxDist, or exactly maxDist toward the target when it is larger: with
		// maxDist 50 a gap of 40 becomes 12 and a gap of -120 becomes -50.
		if (maxDist != -1) {
			if (Math.abs(absX) <= maxDist) {
				absX *= 0.3f;
			} else {
				absX = absX > 0 ? maxDist : -maxDist;
			}

			if (Math.abs(absY) <= maxDist) {
				absY *= 0.3f;
			} else {
				absY = absY > 0 ? maxDist : -maxDist;
			}
		}

		// The translation runs from 0 to the computed delta, so it is relative to where the bubble
		// is already drawn.
		return buildAnimation(0, 0, absX, absY, width, height, fromAlpha,
				toAlpha, fromScaleX, fromScaleY, toScaleX, toScaleY, duration);
	}

	/**
	 * Pulse that grows the view-sized overlay from 1x to 3.5x around the view center over 3300 ms.
	 * With true it starts opaque and fades out from 900 to 3300 ms; with false it fades in over
	 * the first 1200 ms and out over the remaining 2100 ms, so both variants end transparent at
	 * 3300 ms.
	 */
	private Animation createPopAnimation(boolean layout) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation popAnimation = new PivotScaleAnimation(1.0f, 3.5f, 1.0f,
				3.5f, 0, getWidth() / 2, 0, getHeight() / 2);
		popAnimation.initialize(getWidth(), getHeight(), getWidth(),
				getHeight());
		popAnimation.setDuration(3300);
		animationSet.addAnimation(popAnimation);
		if (layout) {
			FadeAnimation fadeAnimation = new FadeAnimation(1.0f, 0);
			fadeAnimation.setDuration(2400);
			fadeAnimation.setStartOffset(3300 - 2400);
			animationSet.addAnimation(fadeAnimation);
		} else {

			FadeAnimation fadeAnimation = new FadeAnimation(0, 1.0f);
			fadeAnimation.setDuration(1200);
			animationSet.addAnimation(fadeAnimation);
			FadeAnimation fadeAnimation2 = new FadeAnimation(1.0f, 0);
			fadeAnimation2.setStartOffset(1200);
			fadeAnimation2.setDuration(3300 - 1200);
			animationSet.addAnimation(fadeAnimation2);
		}
		return animationSet;
	}

	/**
	 * Brings a bubble in from the anchor point to its place: the translation starts at the anchor
	 * minus the location and half a cell and ends at 0, while the bubble grows from 0.2 to scale
	 * and fades from 0.3 to alpha, all over defaultDuration, with the pivot at the middle of the
	 * scaled size.
	 */
	final Animation createFlyToAnimation(float[] location, float scale, float alpha) {
		float bw = (layout.bubbleWidth + layout.marginX) / 2;
		float bh = (layout.bubbleHeight + layout.marginY) / 2;

		float toX = anchorPoint[0] - location[0] - bw;
		float toY = anchorPoint[1] - location[1] - bh;
		float w = layout.bubbleWidth * scale;
		float h = layout.bubbleHeight * scale;
		
		
		Animation loc = new TranslateAnimation(Animation.ABSOLUTE, (float)toX, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, (float)toY, Animation.ABSOLUTE, 0);
		loc.initialize((int)w, (int)h, getWidth(), getHeight());
		loc.setDuration(defaultDuration);

		
		float fromAlpha = 0.3f;
		float fromScaleX = 0.2f;
		float fromScaleY = 0.2f;
		float toScaleX = scale;
		float toScaleY = scale;
		PivotScaleAnimation scaleAni = new PivotScaleAnimation(fromScaleX,
				toScaleX, fromScaleY, toScaleY, 0, w / 2, 0, h / 2);
		scaleAni.initialize((int)w, (int)h, getWidth(), getHeight());
		scaleAni.setDuration(defaultDuration);

		FadeAnimation fadeAni = new FadeAnimation(fromAlpha, alpha);
		fadeAni.setDuration(defaultDuration);

		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(scaleAni);
		animSet.addAnimation(fadeAni);
		animSet.addAnimation(loc);
		return animSet;
	}

	/**
	 * Looks up a bubble by id in incomingBubbles, then stagedBubbles, then every layer, and
	 * returns the list and index holding it, or null when none has it. An earlier list wins, but
	 * inside bubbleLayers the break only leaves the current layer, so a match in a later layer
	 * replaces one found in an earlier layer.
	 */
	BubbleLocation findBubbleLocation(int id) {
		int index;
		List<BubbleItem> list = null;

		BubbleItem target = null;
		int offset = 0;
		
		int i = 0;

		list = incomingBubbles;
		index = offset;
		while (true) {
			if (i >= list.size()) {
				offset = index;
				break;
			}
			BubbleItem item = list.get(i);
			if (item.getId() == id) {
				target = item;
				offset = i;
				break;
			}
			i++;
		}
		index = offset;
		
		if (target == null) {
			List<BubbleItem> localList = stagedBubbles;
			for (i = 0; i < localList.size(); i++) {
				BubbleItem bb = (BubbleItem) localList.get(i);
				if (bb.getId() == id) {
					target = bb;
					index = i;
					list = localList;
					break;
				}
			}
		}
		if (target == null) {
			List<List<BubbleItem>> allLayers = bubbleLayers;
			for (i = 0; i < allLayers.size(); i++) {
				List<BubbleItem> localList = (List) allLayers.get(i);
				for (int j = 0; j < localList.size(); j++) {
					BubbleItem bb = (BubbleItem) localList.get(j);
					if (bb.getId() == id) {
						index = j;
						list = localList;
						target = bb;
						break;
					}
				}
			}
		}
		if (target == null) {
			return null;
		}
		BubbleLocation loc = new BubbleLocation(this);
		loc.bubble = target;
		loc.list = list;
		loc.index = index;
		return loc;
	}

	/**
	 * Pushes each bubble one layer deeper: it moves toward the center clamped by spreadDistance,
	 * fades to 0.5 and shrinks to 0.8 over defaultDuration, then gets a fresh drift with a random
	 * start delay of up to 5 s so neighbours sway out of step.
	 */
	private void launchBubbles(List<BubbleItem> bubbles, int level) {
		if (bubbles != null) {
			Iterator<BubbleItem> iterator = bubbles.iterator();
			while (iterator.hasNext()) {
				BubbleItem item = iterator.next();
				int layer = item.getLayer() + 1;
				Animation boost = createBubbleMoveAnimation(item,
						spreadDistance, 0.5f, 0.8f, defaultDuration);
				item.setMotion(boost, 0, 0, layer);
				Animation drift = createDriftAnimation((long) (Math.random() * 5000));
				item.setDriftAnimation(drift);
			}
		}
	}

	/**
	 * Draws the refresh pulse and returns true whenever refreshFrames is set, which keeps onDraw
	 * redrawing and hides the static overlay. A fade-in pop is added when fewer than three frames
	 * exist and the newest started at least 1100 ms ago; since one pop lasts 3300 ms, this settles
	 * at three rings 1100 ms apart.
	 */
	private boolean drawRefreshFrames(Canvas canvas) {
		boolean handled = false;
		LinkedList<BubbleFrame<Drawable>> frames = refreshFrames;
		if (frames != null) {
			if (frames.size() < 3) {
				BubbleFrame<Drawable> last = frames.getLast();
				if (AnimationUtils.currentAnimationTimeMillis() - last.getStartTime() >= 1100) {
					Animation popAnim = createPopAnimation(false);

					BubbleImage image = new BubbleImage();
					image.setDrawable(overlayDrawable);

					BubbleFrame<Drawable> frame = new BubbleFrame<Drawable>();
					frame.setContent(image);
					frame.startAnimation(popAnim);

					frames.addLast(frame);
				}
			}
			int size = frames.size();
			BubbleFrame<Drawable> finished = null;
			// Frames are drawn from newest to oldest, so the oldest lands on top; the loop ends
			// holding the lowest-index frame whose drawFrame returned false.
			for (int i = size - 1; i >= 0; --i) {
				BubbleFrame<Drawable> f = frames.get(i);
				if (f.drawFrame(canvas)) {
					continue;
				}
				finished = f;
			}
			// A finished frame is removed, and when the newest frame is at least 1100 ms old it is
			// reused at the tail with alpha 0 and a new pop instead of allocating another.
			if (finished != null) {
				frames.remove(finished);
				BubbleFrame<Drawable> last = frames.getLast();
				long cur = AnimationUtils.currentAnimationTimeMillis();
				if (cur - last.getStartTime() < 1100) {
					handled = true;
				} else {
					frames.addLast(finished);
					Animation loopAnim = createPopAnimation(false);
					finished.getContent().setAlpha(0);

					finished.startAnimation(loopAnim);
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Draws every non-null bubble and returns true if any drawBubble call returned true; drawing
	 * goes on after the first active one so each bubble is painted.
	 */
	private boolean drawBubbles(Canvas canvas, List<BubbleItem> bubbles) {
		boolean handled = false;
		if (bubbles != null) {
			int size = bubbles.size();
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					BubbleItem bubble = bubbles.get(i);
					if (bubble == null) {
						continue;
					}
					boolean active = bubble.drawBubble(canvas);
					if (!handled && active) {
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	/**
	 * Null and empty lists count as idle.
	 */
	private boolean isListIdle(List<BubbleItem> bubbles) {
		if(bubbles == null || bubbles.size() == 0){
			return true;
		}
		for(BubbleItem bubble : bubbles){
			if(bubble.isAnimating()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Releases a bubble and keeps it in recycledBubbles only while it still animates after
	 * release, so that animation can finish drawing before onDraw discards it.
	 */
	private void recycleBubble(BubbleItem item) {
		if (item != null) {
			item.release();
			if (item.isAnimating()) {
				recycledBubbles.add(item);
			}
		}
		
	}

	/**
	 * Called after recycled bubbles are drawn, so each bubble's last frame is painted before it is
	 * removed; removal goes through the iterator to keep the scan valid.
	 */
	private void removeDeadBubbles(List<BubbleItem> bubbles) {
		if(bubbles == null || bubbles.size() == 0){
			return;
		}
		Iterator<BubbleItem> iterator = bubbles.iterator();
		while(iterator.hasNext()){
			if(!iterator.next().isAnimating()){
				iterator.remove();
			}
		}
	}

	/**
	 * Called from every onDraw pass that finds nothing animating, so the callback can fire more
	 * than once.
	 */
	private void notifyRefreshStopped() {
		Log.v("BobblePoolView", "notifyStopRefreshView");
		if (this.refreshCallback != null) {
			refreshCallback.onRefreshStopped();
		}
	}

	/**
	 * True only when no bubble in incoming, staged or any layer is animating; recycled bubbles are
	 * not checked, so an idle action can run while exits still play.
	 */
	private boolean isIdle() {
		boolean res = false;
		
		do {
			if(!isListIdle(incomingBubbles)) break;
			if(!isListIdle(stagedBubbles)) break;
			if(bubbleLayers.size()>0) {
				for(List<BubbleItem> layer : bubbleLayers){
					if(!isListIdle(layer)){
						return false;
					}
				}
			}
			return true;
		} while (false);

		return res;
	}

	/**
	 * Restores the layout's slot table and column and row counts to the values saved at build
	 * time, cloning the snapshot so the layout's copy can change without touching it. Does nothing
	 * before a layout exists.
	 */
	final void syncLayoutState() {
		if (layout != null) {
			layout.slotTable = (int[]) layoutSnapshot.clone();
			layout.layoutColumns = layoutColumns;
			layout.layoutRows = layoutRows;
		}
	}

	/**
	 * pushBubbleLayer adds one layer per call, so with maxLayers 2 a third layer causes layer 0,
	 * the oldest, to be removed and its bubbles passed to recycleBubble.
	 */
	private void trimExtraLayers() {
		int extraLayerCount = bubbleLayers.size() - maxLayers;
		if (extraLayerCount > 0) {
			Log.v("BobblePoolView", "移除多余图层：" + extraLayerCount);
			for (int i = 0; i < extraLayerCount; ++i) {
				List<BubbleItem> list = bubbleLayers.remove(i);
				for(BubbleItem bubble : list){
					recycleBubble(bubble);
				}
			}
		}
	}

	/**
	 * Starts the pulse only when none is running, seeding the list with one pop that begins opaque
	 * and fades out; drawRefreshFrames then adds fading-in pops after it, and invalidate starts
	 * the redraw loop.
	 */
	public void startRefreshAnimation() {
		if (refreshFrames == null) {
			LinkedList<BubbleFrame<Drawable>> list = new LinkedList<BubbleFrame<Drawable>>();
			Animation popAnim = createPopAnimation(true);

			BubbleImage image = new BubbleImage();
			image.setDrawable(overlayDrawable);
			BubbleFrame<Drawable> frame = new BubbleFrame<Drawable>();
			frame.setContent(image);
			frame.startAnimation(popAnim);
			list.add(frame);
			refreshFrames = list;
			invalidate();
		}
	}

	/**
	 * Sends every bubble toward the center with an exit that fades and shrinks to 0, empties the
	 * lists and restores the saved slot state; the bubbles keep drawing from recycledBubbles until
	 * their animations end. distance is the clamp for createBubbleMoveAnimation, and -1 moves them
	 * the full way.
	 */
	public void dismissAll(float distance) {
		if (incomingBubbles.size() > 0) {
			dismissBubbles(incomingBubbles, distance);
			incomingBubbles.clear();
		}
		if (stagedBubbles.size() > 0) {
			dismissBubbles(stagedBubbles, distance);
			stagedBubbles.clear();
		}
		if (bubbleLayers.size() > 0) {
			for (List<BubbleItem> list : bubbleLayers) {
				dismissBubbles(list, distance);
			}
			bubbleLayers.clear();
		}
		focusedBubble = null;

		syncLayoutState();
		invalidate();
		
		Log.v("BobblePoolView", "dismissAndShrinkAll");
	}

	/**
	 * Moves the observer from the old source to the new one; passing null only unregisters.
	 */
	public void setBubbleSource(BubbleSource source) {
		if(this.source != null && sourceObserver != null){
			this.source.unregisterObserver(sourceObserver);
		}
		this.source = source;
		
		if(this.source != null){
			sourceObserver = new BubbleObserver(this);
			this.source.registerObserver(sourceObserver);
		}
	}

	/**
	 * Gives one bubble a quick exit toward the center clamped by throwDistance, clears focus if it
	 * held it, and hands it to recycledBubbles to draw until the exit ends.
	 */
	public void dismissBubble(BubbleItem item) {
		if (focusedBubble == item) {
			focusedBubble = null;
		}
		Animation anim = createBubbleMoveAnimation(item, throwDistance,
				0f, 0f, quickDuration);
		item.setExitAnimation(anim);
		recycledBubbles.add(item);
	}

	public void setRefreshCallback(RefreshCallback callback) {
		this.refreshCallback = callback;
	}

	/**
	 * The runnable runs once, from onDraw, on the first pass where isIdle holds; a second call
	 * before then replaces the first runnable.
	 */
	public void setIdleAction(Runnable run) {
		this.actionPending = true;
		this.pendingAction = run;
		invalidate();
	}

	/**
	 * Unlike dismissBubble this sets the motion with layer 0 and uses shortDuration; dismissAll
	 * empties the source list afterwards.
	 */
	public void dismissBubbles(List<BubbleItem> bubbles, float distance) {
		for (BubbleItem t : bubbles) {
			Animation anim = createBubbleMoveAnimation(t, distance, 0f,
					0f, shortDuration);
			t.setMotion(anim, 0, 0, 0);
			recycledBubbles.add(t);
		}
	}

	/**
	 * Builds the bubble layout and the derived points, distances and center frame, then discards
	 * all bubbles since their positions belong to the old layout. It only rebuilds when no layout
	 * exists or the size changed, and the new height is larger than any built before; a smaller
	 * height keeps the old layout.
	 */
	public void initLayout(boolean sizeChanged, int width, int height, int colCount, int rowCount,
			float baseWidth, float baseHeight, int spanX, int spanY) {
		if ((layout == null || sizeChanged) && height > maxLayoutHeight) {
			maxLayoutHeight = height;
			Log.v("BobblePoolView", "initView");
			layout = BubbleConfigFactory.createConfig(width, (int) (height
					- this.leftMargin - 0), colCount, rowCount, baseWidth,
					baseHeight, spanX, spanY);
			layoutSnapshot = (int[]) layout.slotTable.clone();
			layoutColumns = layout.layoutColumns;
			layoutRows  = layout.layoutRows;
			slotLimit = (layout.totalRows - layout.rowSize - 1)
					* layout.stepSize;
			slotCount = layout.slotTable.length;
			// The anchor sits half a frame plus the margin from the left, and topMargin above the
			// bottom of the given height.
			anchorPoint = new float[] {
					layout.frameWidth / 2 + layout.marginX,
					height - this.topMargin };
			// With density 2 and a view 800 px high, the center point sits at y = 400 - 100 = 300.
			float oy = getHeight()/2 - (50 * density);
			centerPoint = new float[] { getWidth() / 2, oy };
			
			currentSlot = 0;
			tailSlot = layout.slotTable.length  - layout.rowSize/2;
			spreadDistance = layout.bubbleWidth/2;
			throwDistance = layout.bubbleWidth/2;
			centerFrame = new BubbleFrame();
			
			// Without a center drawable the frame gets no animation or position, but still holds
			// an image with that null drawable.
			if(centerDrawable !=null){
			    int cw = centerDrawable.getIntrinsicWidth();
	            int ch = centerDrawable.getIntrinsicHeight();
	            centerDrawable.setBounds(0, 0, cw, ch);
			    // Scales from 0 to 1 and fades from 0.1 to 1, centered on centerPoint by
			    // subtracting half the intrinsic size.
			    Animation animation = buildAnimation(0, 0, 0, 0, cw, ch, 0.1f, 1.0f, 0, 0, 1.0f, 1.0f, defaultDuration+10);
			    float screenRatioX = (float) centerPoint[0]- cw/2;
	            float screenRatioY = (float) centerPoint[1] - ch/2;
	            centerFrame.setAnimation(animation);
	            centerFrame.setX(screenRatioX);
	            centerFrame.setY(screenRatioY);
			}
            BubbleImage bubbleImage = new BubbleImage();
            bubbleImage.setDrawable(centerDrawable);
            centerFrame.setContent(bubbleImage);
            // The overlay is stretched to the full layout size so the pop animations scale it
            // around the view center.
            if(overlayDrawable != null)
            overlayDrawable.setBounds(0, 0, width, height);
			clearAll();
		}
	}

	public void stopRefreshAnimation() {
		refreshFrames = null;
		// Restores full opacity for the static overlay when one was configured.
		if (overlayDrawable != null) {
			overlayDrawable.setAlpha(255);
		}
		invalidate();
	}

	/**
	 * Advances the pool by one layer: existing layers, at most maxLayers of them counting from
	 * index 0, are launched deeper, incoming bubbles join the staged ones and are launched too,
	 * and the result becomes a new layer at the end of bubbleLayers. Staged and incoming end
	 * empty, then trimExtraLayers drops the oldest layer if the count exceeds maxLayers.
	 */
	public void pushBubbleLayer() {
		Log.v("BobblePoolView", "scaleCamera");
		if (bubbleLayers.size() > 0) {
			int count = bubbleLayers.size();
			if (count > maxLayers) {
				count = maxLayers;
			}
			for (int i = count - 1; i >= 0; --i) {
				List<BubbleItem> list = bubbleLayers.get(i);
				launchBubbles(list, 2);
			}
		}

		stagedBubbles.addAll(incomingBubbles);
		incomingBubbles.clear();
		launchBubbles(stagedBubbles, 1);

		// A new list is needed because stagedBubbles is cleared and reused right after.
		List<BubbleItem> list = new ArrayList<BubbleItem>();
		list.addAll(stagedBubbles);
		stagedBubbles.clear();

		bubbleLayers.add(list);
		trimExtraLayers();
	}

	public void stopCenterAnimation() {
	    if(centerFrame !=null){
	        centerFrame.stop();
	    }
	}

	/**
	 * -1 turns off the distance clamp, so bubbles travel the full way to the center.
	 */
	public void dismissAllNow() {
		dismissAll(-1.0f);
	}

	/**
	 * Drops every bubble at once, recycled ones included, with no exit animation.
	 */
	public void clearAll() {
		incomingBubbles.clear();
		stagedBubbles.clear();
		bubbleLayers.clear();
		recycledBubbles.clear();
		focusedBubble = null;
	}

	public long getShortDuration() {
		return shortDuration;
	}
	
	/**
	 * Unlike isIdle this counts recycledBubbles, so it stays true while exit animations still
	 * draw.
	 */
	public boolean hasBubbles(){
		if(stagedBubbles != null && stagedBubbles.size() > 0){
			return true;
		}
		if(incomingBubbles != null && incomingBubbles.size() > 0){
			return true;
		}
		if(recycledBubbles != null && recycledBubbles.size() > 0){
			return true;
		}
		if(bubbleLayers.size() > 0){
			for(int i = bubbleLayers.size()-1; i>=0; --i){
				List<BubbleItem> list = bubbleLayers.get(i);
				if(list.size() > 0){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registers again when the view returns after a detach, which left sourceObserver null.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(source !=null && sourceObserver == null){
			sourceObserver = new BubbleObserver(this);
			source.registerObserver(sourceObserver);
		}
	}

	/**
	 * Clearing sourceObserver lets onAttachedToWindow register a fresh one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(source !=null){
			source.unregisterObserver(sourceObserver);
			sourceObserver = null;
		}
	}

	/**
	 * Paint order sets stacking: background, refresh pulse or static overlay, layers, staged,
	 * incoming, exiting bubbles, and the center frame last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean layersActive = false;
		
		if(backgroundDrawable != null){
			backgroundDrawable.draw(canvas);
		}
		
		
		boolean refreshing = drawRefreshFrames(canvas);
		if(!refreshing){
			if(overlayDrawable != null){
				overlayDrawable.draw(canvas);
			}
		}
		
		// Layers are drawn from the last index down to 0, so layer 0 is painted over the newer
		// ones.
		if(bubbleLayers.size()>0){
			for(int i = bubbleLayers.size()-1; i>=0; --i){
				List<BubbleItem> bubbles = bubbleLayers.get(i);
				boolean layerActive = drawBubbles(canvas, bubbles);
				if(!layersActive && layerActive){
					layersActive = true;
				}
			}
		}

		boolean stagedActive = drawBubbles(canvas, stagedBubbles);
		boolean incomingActive = drawBubbles(canvas, incomingBubbles);
		boolean recycledActive = drawBubbles(canvas, recycledBubbles);
		removeDeadBubbles(recycledBubbles);

		boolean redraw = false;
		redraw |= layersActive;
		redraw |= stagedActive;
		redraw |= incomingActive;
		redraw |= recycledActive;
		redraw |= refreshing;
		
		// Checked after drawing so it sees this frame's animation state; running the action always
		// requests another pass.
		if(actionPending && isIdle()){
			actionPending = false;
			if(pendingAction !=null){
				pendingAction.run();
				redraw = true;
			}
		}

		boolean centerActive = false;

		if(centerFrame !=null){
		    centerActive = centerFrame.drawFrame(canvas);
		}
		redraw = redraw || centerActive;
		// When nothing animates the view stops invalidating itself and reports that the refresh
		// stopped; an invalidate from elsewhere restarts the loop.
		if (redraw) {
			invalidate();
		}else{
			notifyRefreshStopped();
		}

	}

	/**
	 * Every layout pass feeds the current size and the XML attributes into initLayout, which
	 * decides whether a rebuild is needed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		int height = getHeight();
		initLayout(changed, width, height, this.columnCount, this.rowCount, baseWidth, baseHeight, this.spacingY, this.spacingX);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
