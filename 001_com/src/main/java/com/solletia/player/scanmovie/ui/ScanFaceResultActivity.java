package com.solletia.player.scanmovie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.scanmovie.ui.operate.MovieSimilarityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 人脸识别结果: the movies matched, most similar first; a tap opens that movie's result page.
 */
public class ScanFaceResultActivity extends Activity implements AdapterView.OnItemClickListener
{
	private List<MovieCollectData> results = new ArrayList<MovieCollectData>();

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<MovieCollectData> list = (List<MovieCollectData>) getIntent().getSerializableExtra("scanResult");
		if (list != null)
		{
			results = new ArrayList<MovieCollectData>(list);
			Collections.sort(results, new MovieSimilarityComparator());
		}
		List<String> names = new ArrayList<String>();
		for (MovieCollectData m : results)
		{
			names.add(m.name);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent i = new Intent(this, ScanResultActivity.class);
		i.putExtra("scanResponseSuc", true);
		i.putExtra("scanResultData", results.get(position));
		startActivity(i);
	}
}
