package com.solletia.player.activity.tuitui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationProvider;

/**
 * Shown instead of the web rooms while the device's place is not known.
 */
public class TTLocationLimitFragment extends TTFragmentBase {
	private TextView tipView;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tt_location_limit, null);
		tipView = (TextView) view.findViewById(R.id.location_tip);
		refresh();
		return view;
	}

	/** Shows the place when it is known, else that it is not */
	public void refresh() {
		if (tipView == null || getActivity() == null) {
			return;
		}
		Location loc = LocationProvider.getInstance().getLocation(getActivity());
		if (loc == null) {
			tipView.setText(R.string.location_unavailable);
		} else {
			tipView.setText(loc.city);
		}
	}
}
