package com.solletia.player.scanmovie.ui;

import android.view.View;

import com.solletia.player.core.api.mapping.scan.CinemaCollectData;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ui.scan.ScanNavigator;
import com.solletia.player.widget.dialog.ProgressDialogs;

/**
 * 影院点击: asks for the tapped cinema's movies; the reply comes to ScanResultActivity.
 */
class CinemaResultListener implements View.OnClickListener
{
	final ScanResultActivity activity;

	CinemaResultListener(ScanResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.loading || !(v.getTag() instanceof CinemaCollectData.Cinema))
		{
			return;
		}
		CinemaCollectData.Cinema cinema = (CinemaCollectData.Cinema) v.getTag();
		activity.cinemaName = cinema.name;
		activity.loading = true;
		activity.progressDialog = ProgressDialogs.show(activity, "", activity.getString(StringIds.loading));
		if (!ScanNavigator.requestCinemaMovies(activity, activity.operateHelper, cinema.id))
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
			activity.loading = false;
		}
	}
}
