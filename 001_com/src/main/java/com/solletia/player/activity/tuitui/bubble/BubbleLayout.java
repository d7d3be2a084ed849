/*
 * Lays out one user bubble from up to three parts: a head image at the offset, a sex icon pinned
 * to the head's top-right corner, and a name centred under the head. layoutContent derives every
 * position from the head's intrinsic size, so the head drawable must be set for the other parts to
 * line up. With no head, its width and height count as zero.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.solletia.player.widget.bubble.BubbleImage;
import com.solletia.player.widget.bubble.BubbleItem;
import com.solletia.player.widget.bubble.BubbleText;

public class BubbleLayout extends BubbleItem {
    private BubbleImage headView;
    
    private BubbleText nameView;
    
    private BubbleImage sexView;
    
    /**
     * Static, so the last value set applies to every layout; it is added to the name's vertical
     * position.
     */
    private static int defaultSpacing;
    
    private float density;
    
    public BubbleLayout(Context context) {
        super();
        density = context.getResources().getDisplayMetrics().density;
    }

    public static void setDefaultSpacing(int sp) {
    	defaultSpacing = sp;
    }
    
    @Override
    public void layoutContent() {
        int width, height;
        int top, right;
        
        if (headView == null || headView.getDrawable() == null) {
        	top = right = 0;
        	width = height = 0;
        } else {
	        BitmapDrawable bd = (BitmapDrawable) headView.getDrawable();
	        width = bd.getIntrinsicWidth();
	        height = bd.getIntrinsicHeight();
	        
	        top = (int) (offsetY * 1f);
	        right = (int) ((offsetX + width) * 1f);
	        bd.setBounds((int) (offsetX * 1f), 
	                	 top, 
	                	 right, 
	                	 (int) ((offsetY + height) * 1f));
        }
        
        // 性别图标对齐头像右上角
        if (sexView != null && sexView.getDrawable() != null) {
        	BitmapDrawable bd = (BitmapDrawable) sexView.getDrawable();
        	// The icon is shrunk to 80% with its right edge on the head's right edge. For example,
        	// a 40x40 icon becomes 32x32 and, with the head spanning x 8 to 124, starts at x 92.
        	float scale = 0.8f;
        	int w, h;
        	w = (int) (bd.getIntrinsicWidth() * scale);
        	h = (int) (bd.getIntrinsicHeight() * scale);
        	
        	int left = (int) (right - w * 1f);
        	bd.setBounds(left,
        				 top, 
        				 (int) (w * 1f + left), 
        				 (int) (h * 1f + top));
        }
        
        if (nameView != null && nameView.getPaint() != null && nameView.getText() != null) {
            // The view's text size is copied to the paint so that measureText below uses it.
            float size = 1f * nameView.getTextSize();
            nameView.getPaint().setTextSize(size);
            
            // Example: offsetX 8, head width 116 and a 36-pixel text width give x = 8 + 40 = 48.
            float textWidth = nameView.getPaint().measureText(nameView.getText());
            //nameview的位置居中
            int x = (int) (offsetX * 1f + (width * 1f - textWidth) / 2f);
            nameView.setX(x);
            
            // The head bottom plus one text size gives the y position. For example, offsetY 8,
            // height 116 and size 24 give 148 before the spacing is added.
            int y = (int) ((offsetY + height + size) * 1f);
            nameView.setY(y + defaultSpacing);
        }
    }

    public void setHeadView(BubbleImage view) {
        headView = view;
        addPart("head", view);
    }
    
    public void setNameView(BubbleText view) {
        nameView = view;
        addPart("name", view);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        
    	// Styles 0 and 1 set the name colour, the head paint colour and a density-scaled stroke
    	// width, and both need the name and head views already set. Any other style leaves the
    	// paints as they are.
    	switch (style) {
        case 0:
            nameView.getPaint().setColor(0xFFFFFFFF);
            headView.getPaint().setColor(0xFF1F90DE);
            headView.getPaint().setStrokeWidth(2 * density);
            break;
            
        case 1:
        	nameView.getPaint().setColor(0xFF565A77);
        	headView.getPaint().setColor(0xFFB1B1B1);
        	headView.getPaint().setStrokeWidth(1 * density);
        	break;
        	
        default:
            break;
        }
    }

    public void setSexView(BubbleImage view) {
    	sexView = view;
    	addPart("sex", view);
    }
    
    public BubbleImage getHeadView() {
        return headView;
    }
    
    public BubbleImage getSexView() {
    	return sexView;
    }
}
