/*
 * Pages horizontally between child views that each fill the layout's full size, driven by drags,
 * flings and calls from code. onLayout packs non-GONE children side by side, and a page's scroll
 * position is its real index times the width, where getRealIndex skips earlier non-visible
 * children. onInterceptTouchEvent claims a gesture once it moves past the slop, and onTouchEvent
 * drags with scrollBy and on release picks a target. snapToScreen settles on that target through
 * the Scroller, which computeScroll steps frame by frame. In loop mode the ends wrap and
 * dispatchDraw paints the opposite end page beyond each edge.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.solletia.player.util.Log;

public class ScrollLayout extends ViewGroup {
    private static final String TAG = "ScrollLayout";

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    /**
     * Child index, counting hidden children, not the page position; getRealIndex converts it to
     * the page used for scrolling.
     */
    private int mCurScreen;
    private int mDefaultScreen = 0;
    
    /**
     * When true, paging past either end wraps to the other end, and dragging is not clamped to the
     * first and last page.
     */
    private boolean mLoopable = true;
    
    private boolean mIsScrollable = true;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    
	private static final int DIRECTION_LEFT = 0;
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_NONE = 2;

    private static final int SNAP_VELOCITY = 600;

    private int mTouchState = TOUCH_STATE_REST;

    /**
     * Previous x of the finger, updated on every move so each ACTION_MOVE scrolls only by the step
     * since the last event.
     */
    private float mLastMotionX;

    private int mTouchSlop;
    
    /**
     * X where the gesture went down, used on release to test whether the drag covered more than
     * half a page.
     */
    private float mDownX;
    
    /**
     * Makes onBeginMove fire once per gesture; reset on up or cancel.
     */
    private boolean mIsFirstCallBeginMove = true;
    
    private OnMoveListener mOnMoveListener;
    
    public void setLoopable(boolean loopable) {
    	this.mLoopable = loopable;
    }
    
    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;

        // The platform slop plus 20 extra pixels, so a drag must be clearly horizontal before the
        // layout steals it from a child.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() + 20;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // GONE children take no slot, so later children shift left; this matches getRealIndex
            // for GONE children.
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                                 childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the layout's own specs, so every page is exactly one layout wide.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns the scroll after a size or visibility change so the current page stays in
        // view; e.g. real index 2 at width 1080 scrolls to 2160.
        scrollTo(getRealIndex(mCurScreen) * width, 0);
    }

    public void snapToScreen(int whichScreen, boolean animate) {
    	// With no visible child the skip loop below could never stop, so nothing happens.
    	if (getVisibleChildCount() == 0) {
    		return;
    	}
    	if (whichScreen >= getChildCount()) {
    		whichScreen = 0;
    	} else if (whichScreen < 0) {
    		// Below zero wraps to the last child, then steps back to the last visible one,
    		// stopping at child 0.
    		whichScreen = getChildCount() - 1;
    		while (whichScreen > 0 && getChildAt(whichScreen).getVisibility() != VISIBLE) {
    			--whichScreen;
    		}
    	}
    	
    	int direction =DIRECTION_NONE;
    	if (whichScreen > mCurScreen) {
    		direction = DIRECTION_RIGHT;
    	} else if (whichScreen < mCurScreen) {
    		direction = DIRECTION_LEFT;
    	}
    	
    	// Skips non-visible children in the direction of travel, wrapping at either end. E.g.
    	// children A, B (GONE), C with current 0 and target 1: direction is right, so the target
    	// becomes 2, whose real index is 1.
    	while (getChildAt(whichScreen).getVisibility() != VISIBLE) {
    		switch (direction) {
			case DIRECTION_LEFT:
				--whichScreen;
				if (whichScreen < 0) {
					whichScreen = getChildCount() - 1;
				}
				break;
			case DIRECTION_RIGHT:
				++whichScreen;
				if (whichScreen >= getChildCount()) {
					whichScreen = 0;
				}
				break;
			default:
				whichScreen = (whichScreen + 1) % getChildCount();
				break;
			}
    	}
    	
    	Log.d("TESTT", "snapToScreen:" + whichScreen);

    	int realIndex = getRealIndex(whichScreen);
    	// mCurScreen changes before any animation ends, so getCurScreen reports the target at
    	// once.
    	mCurScreen = whichScreen;
    	if (getScrollX() != (getWidth() * realIndex)) {
    		if (animate) {
    			final int distance = (getWidth() * realIndex) - getScrollX();
    			// Animates over 300 ms; computeScroll applies each step after invalidate triggers
    			// a redraw.
    			mScroller.startScroll(getScrollX(), 0, 
    					distance, 0, 300);
    			invalidate();
    		} else {
    			scrollTo(getWidth() * realIndex, 0);
    		}
    	}
    	
    	// Fires even when the position was already correct and no scrolling happened.
    	if (mOnMoveListener != null) {
    		mOnMoveListener.onMoveTo(mCurScreen);
    	}
    }
    
    public void hideScreen(int whichScreen) {
    	if (whichScreen >= 0 && whichScreen < getChildCount()) {
			getChildAt(whichScreen).setVisibility(View.GONE);
			// mCurScreen is not changed; the next measure pass re-aligns the scroll to the current
			// child's new real index.
			requestLayout();
		}
    }
    
    public void showScreen(int whichScreen) {
    	if (whichScreen >= 0 && whichScreen < getChildCount()) {
			getChildAt(whichScreen).setVisibility(View.VISIBLE);
			requestLayout();
		}
    }
    
    /**
     * Subtracts one for each non-visible child before the given index, giving the page slot used
     * for scroll positions; e.g. index 3 with one hidden child before it gives 2.
     */
    public int getRealIndex(int whichScreen) {
    	int ret = whichScreen;
    	for (int i = 0; i < whichScreen; ++i) {
    		if (getChildAt(i).getVisibility() != VISIBLE) {
    			--ret;
    		}
    	}
    	
    	if (ret < 0) {
    		ret = 0;
    	}
    	
    	return ret;
    }

    public void setToScreen(int whichScreen) {
        // Clamps to the child range but does not skip hidden children, does not animate and does
        // not notify the listener.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        
        mCurScreen = whichScreen;
        
        scrollTo((getRealIndex(whichScreen)) * getWidth(), 0);
    }

    /** A drag or a page animation is under way. */
    public boolean isScrolling() {
        return mTouchState != TOUCH_STATE_REST || !mScroller.isFinished();
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    public void computeScroll() {
        // Returns true while the Scroller's animation runs; postInvalidate asks for another frame
        // until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
    /**
     * When false, both touch methods return false, so children keep their events and pages change
     * only through code.
     */
    public void IsScrollable(boolean scrollable) {
    	mIsScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Returns true only when scrolling is enabled, so the layout then consumes every event it
    	// receives.
    	boolean status = false;
    	 if (mIsScrollable) {
    		if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);

            final int action = event.getAction();
            final float x = event.getX();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()){
                    // Stops a running page animation so the finger takes hold of the content where
                    // it currently is.
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mDownX = x;
                break;
            case MotionEvent.ACTION_MOVE:                
                // Moving the finger left gives a positive delta, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                
                if (mLoopable) {
                	scrollBy(deltaX, 0);
                } else {
                	int scrollX = getScrollX();
                	// Last page's scroll position; e.g. 3 visible pages at width 1080 clamp the
                	// drag between 0 and 2160.
                	int offsetX = (getVisibleChildCount() - 1) * getWidth(); 
                	if (scrollX + deltaX <= 0) {
                		scrollTo(0, 0);
                	} else if (scrollX + deltaX >= offsetX) {
                		scrollTo(offsetX, 0);
                	} else {
                		scrollBy(deltaX, 0);
                	}
                }
                
                break;
            case MotionEvent.ACTION_UP:
            	boolean smoothScroll = false;
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, the scale of SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                float offset = x - mDownX;

                // Positive velocity means the finger moved right, toward the previous page. A
                // fling is checked before the half-page distance, so a short fast swipe still
                // changes page.
                if (velocityX > SNAP_VELOCITY) {
                    // Fling hard enough to move left                	
                	if (mCurScreen > 0) {
                		smoothScroll = true;
                	} else {
                		// At the first child in loop mode the target wraps to the last page, so it
                		// jumps without animating; dispatchDraw had shown that page left of the
                		// first during the drag.
                		smoothScroll = false;
                	}
                	
                	if (mLoopable) {
                		snapToScreen(mCurScreen - 1, smoothScroll);
                	} else {
                		if (getRealIndex(mCurScreen) > 0) {
                    		snapToScreen(mCurScreen - 1, smoothScroll);
                    	} else {
                    		// Without looping, the first page has no previous page, so the layout
                    		// springs back to the current page.
                    		snapToScreen(mCurScreen, true);
                    	}
                	}
                } else if (velocityX < -SNAP_VELOCITY) {
                    // Fling hard enough to move right                	
                	if (mCurScreen < getVisibleChildCount() - 1) {
                		smoothScroll = true;
                	} else {
                		// Wrapping from the last page to the first jumps without animation, as on
                		// the other side.
                		smoothScroll = false;
                	}
                	
                	if (mLoopable) {
                		snapToScreen(mCurScreen + 1, smoothScroll);
                	} else {
                		if (getRealIndex(mCurScreen) < getVisibleChildCount() - 1) {
                    		snapToScreen(mCurScreen + 1, smoothScroll);
                    	} else {
                    		snapToScreen(mCurScreen, true);
                    	}
                	}
                } else if (offset > getWidth() / 2) {
                	if (mLoopable) {
                		if (mCurScreen > 0) {
	                		smoothScroll = true;
	                	} else {
	                		smoothScroll = false;
	                	}
	                	
                		snapToScreen(mCurScreen - 1, smoothScroll);
                	} else {
                		if (getRealIndex(mCurScreen) > 0) {
                    		// Without looping, this only snaps when a previous page exists.
                    		snapToScreen(mCurScreen - 1, true);
                    	}
                	}
                } else if (offset < -getWidth() / 2) {
                	if (mLoopable) {
                		if (mCurScreen < getVisibleChildCount() - 1) {
	                		smoothScroll = true;
	                	} else {
	                		smoothScroll = false;
	                	}
	                	
                		snapToScreen(mCurScreen + 1, smoothScroll);
                	} else {
                		if (getRealIndex(mCurScreen) < getVisibleChildCount() - 1) {
                    		snapToScreen(mCurScreen + 1, true);
                    	}
                	}
                } else {
                    // Neither fast nor far enough, so the current page is restored.
                    snapToScreen(mCurScreen, true);
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                // Resetting here lets the next ACTION_DOWN be judged afresh by
                // onInterceptTouchEvent.
                mTouchState = TOUCH_STATE_REST;
                mIsFirstCallBeginMove = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToScreen(mCurScreen, true);
                mTouchState = TOUCH_STATE_REST;
                mIsFirstCallBeginMove = true;
                break;
            }
            status = true;
    	 }

        return status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Returning true steals the rest of the gesture from the child under the finger.
    	boolean ret = true;
    	if (!mIsScrollable) {
    		ret = false;
    	} else {
    		final int action = ev.getAction();
            // Once a drag is under way, later moves go straight to onTouchEvent.
            if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
                return true;
            }

            final float x = ev.getX();
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                // mLastMotionX is set on down and not updated here, so this is the total
                // horizontal travel since the down event.
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    if (mIsFirstCallBeginMove) {
                    	if (mOnMoveListener != null) {
                            mOnMoveListener.onBeginMove();
                        }
                    	mIsFirstCallBeginMove = false;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mDownX = x;
                // Touching down while a page animation runs intercepts at once, letting the user
                // catch a moving page instead of tapping a child.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release the drag
                mTouchState = TOUCH_STATE_REST;
                mIsFirstCallBeginMove = true;
                break;
            default:
            	break;
            }
    		
            // At rest the child keeps the event; only a drag past the slop or a running animation
            // is intercepted.
            if (mTouchState == TOUCH_STATE_REST) {
            	ret = false;
            }
    	}
        return ret;
    }
    
    public void setOnMoveListener(OnMoveListener l) {
        mOnMoveListener = l;
    }
    
    /**
     * onBeginMove fires once when a drag starts; onMoveTo fires after each snapToScreen with the
     * new child index.
     */
    public interface OnMoveListener {
        void onBeginMove();
        void onMoveTo(int whichScreen);
    }

    /**
     * Counts VISIBLE children, so INVISIBLE and GONE both reduce the count.
     */
    public int getVisibleChildCount() {
        int ret = getChildCount();

        for (int i = 0; i < this.getChildCount(); ++i) {
            if (getChildAt(i).getVisibility() != View.VISIBLE) {
                --ret;
            }
        }
        
        if (ret < 0) {
            ret = 0;
        }

        return ret;
    }
    
    /**
     * Returns the first or last visible child, or null if there is none.
     */
    private View findVisibleChild(boolean fromEnd) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(fromEnd ? childCount - 1 - i : i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	if (!mLoopable) {
    		super.dispatchDraw(canvas);
    	} else {
        	int x = getScrollX();
        	int count = getVisibleChildCount();
        	int parentW = getWidth();
        	// A negative scroll means the user dragged before the first page; the last visible
        	// page is drawn one width to the left so the content appears to wrap.
        	if (count > 0 && x < 0) {
				Log.d("TEST", "draw extra left ,scrollX is : " + x);
				
				View lastView = findVisibleChild(true);
				canvas.save();
				// The canvas already carries the scroll offset, and View.draw paints at the
				// child's own origin, so this translation places the page just left of page 0.
				canvas.translate(-parentW, 0);
				canvas.clipRect(0, 0, parentW, this.getBottom());

				lastView.draw(canvas);
				canvas.restore();
			} else if (count > 0 && x > ((count - 1) * parentW)) {
				Log.d("TEST", "draw extra right ,scrollX is : " + x);
				
				View firstView = findVisibleChild(false);
				canvas.save();

				canvas.translate(parentW * count, 0);
				canvas.clipRect(0, 0, parentW, this.getBottom());

				firstView.draw(canvas);
				canvas.restore();
			}
			
			// The normal children are drawn after the extra page and on top of it.
			super.dispatchDraw(canvas);
    	}
    }
}
