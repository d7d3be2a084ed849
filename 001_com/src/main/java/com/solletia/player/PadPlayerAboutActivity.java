/*
 * Shows the about screen: it sets the title bar text, appends the installed package's version name
 * and a styled site label to their text views, and opens the site in a viewer when the label is
 * tapped and a network is available. The back key finishes the activity, and the resource-release
 * hook does nothing.
 */
package com.solletia.player;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.util.OnReleaseResource;
import com.solletia.player.util.PlayerActivity;
import com.solletia.player.util.QvodTools;

public class PadPlayerAboutActivity extends PlayerActivity implements
		OnReleaseResource {
	public static final String TAG = "PadPlayerAboutActivity";
	public static final String OFFICIAL_LINK_WEBSITE = "http://m.videosite.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are looked up and filled before super.onCreate runs at the end of this method.
		setContentView(R.layout.prefrence_about_app);
		TextView title = (TextView) findViewById(R.id.title_bar_without_button_text);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.about_app);
 
		// If the package lookup fails, version keeps this initial value, so the version label is
		// left as the layout defines it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textVersion = (TextView) findViewById(R.id.about_version_code);
		// append keeps the label text from the layout and adds the version after it, for example a
		// label followed by "2.1".
		textVersion.append(version);
		TextView textWebsite = (TextView) findViewById(R.id.about_website);
		textWebsite.append(Html.fromHtml("<I><U><font color=#009bfd>m.videosite.example<font/></I></U>"));
		textWebsite.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (v.getId() == R.id.about_website) {
					// Without a network, the tap does nothing and shows no message.
					if (QvodTools.isNetworkAvailable(PadPlayerAboutActivity.this)) {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(OFFICIAL_LINK_WEBSITE));
						startActivity(intent);
					}
				}
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		switch (keyCode) {
		// Back finishes the screen and returns true so the event is consumed; all other keys go to
		// the parent.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;			
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	@Override
	public void ReleaseResource() {
	}
}
