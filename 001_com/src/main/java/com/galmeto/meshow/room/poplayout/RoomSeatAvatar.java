/*
 * Shows a seat avatar with a pink rounded-rectangle outline drawn over it. Sizes come from screen
 * width and density: the view is taken as a quarter of the screen wide, and the outline is a 40
 * dp-tall box centred horizontally. setAvatarPath shows a placeholder chosen by sex at once,
 * cancels any earlier load and starts an AvatarLoadTask when the path is non-empty.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.R;

/**
 * This class for show user avatar in open-seat
 */
public class RoomSeatAvatar extends ImageView {
    private String avatarPath;
    private AsyncTask avatarTask;
    private Paint borderPaint = new Paint();
    // pink border
    private RectF borderRect = new RectF();
    private final int avatarSize = AppConfig.screenWidth / 4;
    /**
     * This is the horizontal gap that centres a 40 dp box in the quarter-screen width. For
     * example, with a 1080 px screen at density 3, avatarSize is 270 and the gap is (270 - 120) /
     * 2 = 75.
     */
    private final int borderOffset = (int) ((avatarSize - 40 * AppConfig.density) / 2);
    private final float borderWidth = 1 * AppConfig.density;
    private final float cornerRadius = 4 * AppConfig.density;

    Context context;

    public RoomSeatAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#FF3973"));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        // The box is inset a further 1.5 dp on each side. At density 3 that gives left 79.5, top
        // 4.5, right 190.5 and bottom 115.5.
        borderRect.left = borderOffset + 1.5f * AppConfig.density;
        borderRect.top = 1.5f * AppConfig.density;
        borderRect.right = avatarSize - borderRect.left;
        borderRect.bottom = 40 * AppConfig.density - borderRect.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn after the image so that it sits on top.
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius,
                borderPaint);
    }

    /**
     * set the user logo path for "seat"
     */
    public void setAvatarPath(String logo, int actorSex, boolean isOpened) {
        new StringBuilder().append(actorSex).append(" setAvatarPath:").append(logo);
        // If the path equals the current one, the method returns and leaves the running load and
        // the image untouched. A null avatarPath never matches, so the next call always proceeds.
        if (avatarPath != null && avatarPath.equals(logo)) {
            return;
        }
        if (avatarTask != null) {
            // cancel(true) asks the earlier task to stop and interrupts its thread if it is
            // running.
            avatarTask.cancel(true);
        }
        // Sex code 1 gets the men placeholder; every other value gets the women placeholder.
        if (actorSex == 1) {
            setImageResource(R.drawable.kk_default_avatar_small_men);
        } else {
            setImageResource(R.drawable.kk_default_avatar_small_women);
        }
        if (!TextUtils.isEmpty(logo)) {
            AsyncTask task = new AvatarLoadTask(this,
                    isOpened);
            // The path is stored only when a load starts. An empty logo clears it, so any later
            // non-empty logo loads again.
            avatarPath = logo;
            avatarTask = task;
            task.execute(new String[]{logo});
        } else {
            avatarPath = null;
        }
    }

}
