package com.solletia.player.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片预览: shows the image at "groupPosition" of "groupImageList" (or the one "singleImagePath");
 * a tap shows the next one, and leaving hands the last shown position back (result 10,
 * "lastPlayPosition").
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private ArrayList<String> images;
	private int position;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		images = intent.getStringArrayListExtra("groupImageList");
		if (images == null) {
			images = new ArrayList<String>();
			// sourceType 1 (a chat picture) sends one path
			if (intent.getStringExtra("singleImagePath") != null) {
				images.add(intent.getStringExtra("singleImagePath"));
			}
		}
		position = intent.getIntExtra("groupPosition", 0);
		imageView = new ImageView(this);
		imageView.setOnClickListener(this);
		setContentView(imageView);
		show();
	}

	private void show() {
		if (position >= 0 && position < images.size()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position)));
		}
	}

	@Override
	public void onClick(View v) {
		if (images.size() > 0) {
			position = (position + 1) % images.size();
			show();
		}
	}

	@Override
	public void finish() {
		setResult(10, new Intent().putExtra("lastPlayPosition", position));
		super.finish();
	}
}
