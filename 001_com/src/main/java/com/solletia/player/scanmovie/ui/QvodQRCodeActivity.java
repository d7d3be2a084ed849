package com.solletia.player.scanmovie.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码视频列表: the videos a scanned code carries. A tap plays one; add and save (shown when
 * the videos may be downloaded) make download tasks or put them in the private cloud.
 */
public class QvodQRCodeActivity extends Activity implements AdapterView.OnItemClickListener
{
	List<QvodQRCodeData> qrCodeList = new ArrayList<QvodQRCodeData>();
	Handler handler;
	Dialog progressDialog = null;
	boolean saving = false;
	private int taskSrc = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.qvodQRCode);
		handler = new QvodQRCodeHandler(this);

		ArrayList<QvodQRCodeData> list = getIntent().getParcelableArrayListExtra("scanQvodQRCodeData");
		if (list != null)
		{
			qrCodeList = list;
		}
		taskSrc = getIntent().getIntExtra("task_src", 0);
		boolean canDownload = getIntent().getBooleanExtra("scanQvodQRCodeCanDownload", false);

		String imgPath = getIntent().getStringExtra("scanQvodQRCodeImgPath");
		if (imgPath != null)
		{
			((ImageView) findViewById(ViewIds.iv_qrcode)).setImageBitmap(BitmapFactory.decodeFile(imgPath));
		}

		List<String> rows = new ArrayList<String>();
		for (QvodQRCodeData data : qrCodeList)
		{
			String extra = data.getSizeOrDuration();
			rows.add(extra == null ? data.getName() : data.getName() + "  " + extra);
		}
		ListView listView = (ListView) findViewById(ViewIds.resultList);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);

		QvodQRCodeClickListener clickListener = new QvodQRCodeClickListener(this);
		View add = findViewById(ViewIds.addButton);
		View save = findViewById(ViewIds.saveButton);
		add.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);
		add.setVisibility(canDownload ? View.VISIBLE : View.GONE);
		save.setVisibility(canDownload ? View.VISIBLE : View.GONE);
		findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		QvodHashDispatcher.getInstance().playHash(this, qrCodeList.get(position).getHash(),
				QvodHashDispatcher.getInstance().getSourceId(taskSrc), 0);
	}
}
