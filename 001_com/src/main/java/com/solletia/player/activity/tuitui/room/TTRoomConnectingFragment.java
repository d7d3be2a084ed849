/*
 * Shows a title and icon while a room connection is in progress, and reports the cancel button to
 * a CancelListener. showConnecting can be called before or after the view exists. It always stores
 * the values, and createContentView applies the stored ones once the views are found.
 */
package com.solletia.player.activity.tuitui.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.tuitui.TTFragmentBase;

public class TTRoomConnectingFragment extends TTFragmentBase implements
        View.OnClickListener {

    private TextView titleView;
    private ImageView thumbView;
    private ImageButton cancelButton;
    private String title;
    private int iconRes;
    private CancelListener cancelListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.tt_room_connecting, null);

        thumbView = (ImageView) view.findViewById(IdRes.connecting_icon);

        titleView = (TextView) view.findViewById(IdRes.connecting_title);

        cancelButton = (ImageButton) view.findViewById(IdRes.connecting_cancel);
        cancelButton.setOnClickListener(this);
        // Applies whatever showConnecting stored earlier; before any call, the title is null and
        // iconRes is 0.
        showConnecting(title, iconRes);
        return view;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void showConnecting(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
        // titleView and thumbView are assigned together in createContentView, so checking one
        // covers both.
        if (titleView != null) {
            thumbView.setImageResource(iconRes);
            titleView.setText(this.title);
        }
    }

    @Override
    public void onClick(View v) {
        //点击取消按钮
        if (v == cancelButton && cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
