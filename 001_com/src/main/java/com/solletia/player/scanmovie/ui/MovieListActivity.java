package com.solletia.player.scanmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solletia.player.core.api.mapping.scan.CinemaMovieListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院影片列表: the movies the chosen cinema shows.
 */
public class MovieListActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("scanCinemaName"));
		CinemaMovieListData data = (CinemaMovieListData) getIntent().getSerializableExtra("scanCinemaData");
		List<String> movies = new ArrayList<String>();
		if (data != null && data.movieList != null && data.movieList.movies != null)
		{
			movies.addAll(data.movieList.movies);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, movies));
		setContentView(list);
	}
}
