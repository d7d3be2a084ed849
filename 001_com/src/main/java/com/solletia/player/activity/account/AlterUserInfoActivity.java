/*
 * Lets a logged-in user view and edit their profile: avatar, nickname, sex, birthday and
 * province/city. onCreate starts a location loader and runs loadUserInfo on a worker thread. That
 * method loads the province list, may pick a default city from a cached location, then posts
 * fillUserInfo to fill the rows and set infoLoaded. Row taps open pickers that update only fields
 * and summaries. The save action sends those fields through UserInfoApi, while a new avatar is
 * uploaded as soon as the camera/crop or gallery result is decoded. finish reports any change both
 * as the activity result and as a broadcast.
 */
package com.solletia.player.activity.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.activity.account.picker.CityDataHelper;
import com.solletia.player.activity.account.picker.CityPickerDialog;
import com.solletia.player.activity.account.picker.CityPickerListener;
import com.solletia.player.activity.account.picker.DefaultCityResult;
import com.solletia.player.activity.account.picker.HeadSourceDialog;
import com.solletia.player.activity.account.bean.CityBean;
import com.solletia.player.activity.account.bean.ProvinceBean;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.account.UserInfoApi;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.location.city.LocationLoader;
import com.solletia.player.core.location.city.LocationResult;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.vip.VipUserExtra;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.PreferenceItemView;
import com.solletia.player.widget.PreferenceItemListener;
import com.solletia.player.widget.adapter.SelectChangeListener;
import com.solletia.player.widget.dialog.BirthdayPickerDialog;
import com.solletia.player.widget.dialog.ChoiceListener;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the listener for its own preference rows, the city picker and the birthday picker
 * (onScrollEnd). The fields below are what submitUserInfo, onUserInfoSaved and buildResultJson
 * read, so every picker must write both the row summary and the matching field.
 */
public class AlterUserInfoActivity extends BaseActionBarActivity implements
		CityPickerListener, ChoiceListener, PreferenceItemListener {

	private final String logTag = "AlterUserInfoActivity";

	/** sex choice request code in choice dialog */
	private final int SEX_REQUEST_CODE = 10;

	/** male sex code */
	private final int SEX_MALE = 0;

	/** female sex code */
	private final int SEX_FEMALE = 1;

	/**
	 * Internal sex index: -1 unknown, SEX_MALE (0) or SEX_FEMALE (1), matching the item order in
	 * showSexDialog. The server codes are the reverse, "1" for male and "0" for female, and
	 * fillUserInfo, submitUserInfo, onUserInfoSaved and buildResultJson translate between them.
	 */
	private int sex = -1;

	/** user clicks a city item */
	private int selectedProvinceIndex = -1;

	/**
	 * Index of the chosen city within the chosen province's city list; -1 until fillUserInfo
	 * matches the stored city or the user picks one.
	 */
	private int selectedCityIndex = -1;

	/**
	 * Indices derived from the device location by initDefaultCity; showCityPicker uses them only
	 * when the user has no selected index of their own.
	 */
	private int defaultProvinceIndex = -1;

	private int defaultCityIndex = -1;

	/**
	 * File name passed to CityDataHelper.loadProvinces to build the provinces list.
	 */
	private final String PROVINCE_CITY_FILE = "province_city.json";

	/**
	 * Width and height in pixels requested from the gallery and crop intents, and the width passed
	 * to bitmap decoding in extractBitmap.
	 */
	private final int AVATAR_SIZE = 128;
	
	private final int MAX_NAME_LENGTH = 15;

	/** album pick and crop request code */
	private final int REQUEST_PICK_PHOTO = 100;

	/** camera shot request code */
	private final int REQUEST_CAMERA = 101;

	private final int ACTION_BACK = 3;
	private final int ACTION_SAVE = 4;
	private final int ACTION_EXTRA_5 = 5;
	private final int ACTION_EXTRA_6 = 6;

	/** province list and user current selection */
	private List<ProvinceBean> provinces;
	/**
	 * Current choice; null means no province or city, which is sent as null and written as "" by
	 * buildResultJson.
	 */
	private ProvinceBean selectedProvince;
	private CityBean selectedCity;

	/** indicate that user header or user info is changed in this page */
	boolean headChanged;
	/**
	 * userInfoChanged is reset in onCreate and read by finish together with headChanged; when
	 * either is true, finish returns RESULT_OK and sends the broadcast.
	 */
	boolean userInfoChanged;

	/**
	 * Becomes true only after fillUserInfo has filled the rows. submitUserInfo and uploadHead do
	 * nothing while it is false, and hideLoading clears it after a failed load.
	 */
	private boolean infoLoaded;

	/**
	 * Both pickers are created lazily on first use and then reused, so later opens keep their
	 * listener and titles and only receive fresh data and a new selection.
	 */
	private CityPickerDialog cityPickerDialog;
	private BirthdayPickerDialog birthdayPicker;

	PreferenceItemView headerItem;
	private PreferenceItemView nickNameItem;
	private PreferenceItemView sexItem;
	private PreferenceItemView birthdayItem;
	private PreferenceItemView cityItem;

	// user location loader
	LocationLoader cityLoader;

	private String birthday;
	private String nickName;
	/**
	 * Head URL read from VipManager in fillUserInfo; buildResultJson reports it as "head".
	 */
	String headUrl;

	/**
	 * One path from AppConfig shared by three steps: the camera writes its shot there, the crop
	 * page reads it, and uploadHead passes it to UserInfoApi together with the bitmap.
	 */
	String headImagePath;

	/**
	 * Current progress dialog. showProgress sets it and its dismiss listener clears it, so
	 * dismissProgress after a dismissal finds null and does nothing.
	 */
	Dialog progressDialog;

	private ViewGroup progressPanel;
	private ProgressBar progressBar;

	private UserInfoApi userInfoApi;

	/**
	 * Carries results from worker threads (loadUserInfo, decodeHeadAsync, showToast callers) back
	 * through posted runnables; it is created in onCreate before any of those threads start.
	 */
	Handler handler;

	/**
	 * Back item on the left and save item on the right; onActionBarItemClicked tells them apart by
	 * item id 0 and 1.
	 */
	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig actionBarConfig = new ActionBarConfig();
		// left item
		actionBarConfig.leftItem = new ListItemData(0, ACTION_BACK);
		actionBarConfig.leftItem.title = getString(R.string.back);
		// title
		actionBarConfig.title = getString(R.string.account_alter_module_title);

		// right item
		actionBarConfig.rightItem = new ListItemData(1, ACTION_SAVE);
		actionBarConfig.rightItem.title = getString(R.string.save);
		return actionBarConfig;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_setting);

		progressPanel = (ViewGroup) findViewById(R.id.progress_panel);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		headerItem = (PreferenceItemView) findViewById(R.id.item_user_header);
		nickNameItem = (PreferenceItemView) findViewById(R.id.item_nick_name);
		sexItem = (PreferenceItemView) findViewById(R.id.item_sex);
		birthdayItem = (PreferenceItemView) findViewById(R.id.item_birthday);
		cityItem = (PreferenceItemView) findViewById(R.id.item_city);

		headerItem.setOnItemListener(this);
		birthdayItem.setOnItemListener(this);
		sexItem.setOnItemListener(this);
		nickNameItem.setOnItemListener(this);
		cityItem.setOnItemListener(this);

		// Must exist before loadUserInfo starts below, because that worker posts its results
		// through handler.
		handler = new AlterUserInfoHandler(this);

		// head image
		headImagePath = AppConfig.getHeadImagePath();

		userInfoChanged = false;

		// city loader
		cityLoader = new LocationLoader(this);
		// The loader is created and started before the worker thread, because loadUserInfo reads a
		// cached location from cityLoader or asks it for a fresh one.
		cityLoader.setListener(new AlterUserInfoLocationListener(this));
		cityLoader.start();

		// The user-info request runs off the main thread; loadUserInfo posts the UI work back.
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				loadUserInfo();
			}

		});
	}

	@Override
	public void onItemClick(PreferenceItemView sender) {
		switch (sender.getId()) {
		case R.id.item_user_header:
			// alter user header
			showHeadSourceDialog();
			break;

		case R.id.item_nick_name:
			// alter user nick name
			showNickNameDialog();
			break;

		case R.id.item_sex:
			// alter user sex
			showSexDialog();
			break;

		case R.id.item_birthday:
			// alter user birthday
			showBirthdayPicker();
			break;

		case R.id.item_city:
			// alter user city
			showCityPicker();
			break;
		}
	}

	@Override
	public void onItemToggled(PreferenceItemView sender, boolean isChecked) {
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		// Item id 0 is the back item and 1 the save item, as built in getActionBarConfig.
		if (item.getItemId() == 0) {
			// back
			finish();
		} else if (item.getItemId() == 1) {
			// save
			submitUserInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, so the avatar stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera shot is not used directly. The image written to headImagePath goes to the
			// crop page, whose result returns as REQUEST_PICK_PHOTO and so joins the gallery path.
			case REQUEST_CAMERA:
				// camera shot
				openCropPage();
				break;
			// Gallery picks and crop results both end here; decoding runs off the main thread, and
			// only a non-null bitmap is uploaded.
			case REQUEST_PICK_PHOTO: {
				// album
				decodeHeadAsync(data);
			}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so that changed data is still returned; other
		// keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * determine head source
	 */
	private void showHeadSourceDialog() {
		HeadSourceDialog headSourceDialog = new HeadSourceDialog(this);
		headSourceDialog.setOnChoiceListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which 1 opens the camera and 2 the gallery; any other value does nothing.
				if (which == 1) {
					// open camera picker
					openCamera();
				} else if (which == 2) {
					// open album picker
					openGallery();
				}
			}
		});

		headSourceDialog.show();
	}

	/**
	 * Asks a camera app to save a full image to headImagePath through the "output" extra. If the
	 * intent cannot be started, the exception is caught and a toast says no camera was found.
	 */
	final void openCamera() {
		Log.v(logTag, "redirectSelectCamera");
		try {
			File image = new File(headImagePath);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE",
					null);
			intent.putExtra("output", Uri.fromFile(image));
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {

			Toast.makeText(this, R.string.account_alter_can_not_find_camera,
					Toast.LENGTH_LONG).show();
		}
	}

	final void openGallery() {
		Log.v(logTag, "redirectSelectPhotos");
		try {
			// Gallery request with crop extras for a 1:1 square of AVATAR_SIZE pixels.
			// "return-data" asks for the bitmap in the result's "data" extra, which extractBitmap
			// checks first.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", AVATAR_SIZE);
			intent.putExtra("outputY", AVATAR_SIZE);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
		} catch (Exception e) {

			Toast.makeText(this, R.string.account_alter_can_not_find_album,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * open crop page
	 */
	protected void openCropPage() {
		// Crops the camera shot stored at headImagePath into an AVATAR_SIZE square. The result
		// comes back under REQUEST_PICK_PHOTO, so onActivityResult treats it like a gallery pick.
		// If no crop activity can be started, a toast reports it.
		try {
			File output = new File(headImagePath);
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(Uri.fromFile(output), "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", AVATAR_SIZE);
			cropIntent.putExtra("outputY", AVATAR_SIZE);
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, REQUEST_PICK_PHOTO);
		} catch (Exception e) {

			Toast.makeText(this,
					R.string.account_alter_can_not_find_photo_crop,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes on an AsyncTasks worker because extractBitmap may read files or query a content
	 * provider. Only a non-null bitmap is posted on to uploadHead, so a failed decode ends without
	 * any message.
	 */
	private void decodeHeadAsync(final Intent intent) {

		AsyncTasks.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap head = extractBitmap(intent);
				if (head != null) {
					// back to UI thread
					handler.post(new Runnable() {

						@Override
						public void run() {
							uploadHead(head);
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a single-choice list with initChoice pre-selected (-1 when sex is unknown). A
	 * checkIndex of -1 changes nothing, and the dialog is dismissed in every case. requestCode is
	 * passed through to applySexChoice.
	 */
	private void showChoiceDialog(final int requestCode, String[] items,
			int initChoice) {
		SelectChangeListener listener = new SelectChangeListener() {

			@Override
			public void onSelectChange(Dialog dialog, int checkIndex) {
				Log.v(logTag, "checkIndex:" + checkIndex);
				if (checkIndex != -1) {
					applySexChoice(requestCode, checkIndex);
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}

		};
		DialogHelper.showChoiceDialog(this, items, initChoice,
				getString(R.string.cancel), 0, listener);
	}

	/**
	 * Only SEX_REQUEST_CODE is handled. Index 0 shows the male label and any other index the
	 * female label, and the raw index is stored in sex. For example, tapping the second item
	 * stores 1, which is later sent as server code 0.
	 */
	private void applySexChoice(int requestCode, int checkIndex) {
		switch (requestCode) {
		case SEX_REQUEST_CODE: {
			String sex = null;
			if (checkIndex == SEX_MALE) {
				sex = getString(R.string.account_info_sex_male);
			} else {
				sex = getString(R.string.account_info_sex_female);
			}
			sexItem.setSummary(sex);
			this.sex = checkIndex;
			break;
		}
		default:
			break;
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * called when user info is saved, update the cached user info
	 */
	final void onUserInfoSaved() {
		// Starts at 1, the server code for male; a female index gives 0 and an unknown index -1.
		// For example, sex = 1 gives sexCode 0.
		int sexCode = 1;
		VipUserExtra extra = null;
		dismissProgress();
		// finish runs before the cache update, but it reads only this activity's fields, so the
		// returned data does not depend on VipManager.
		finish();
		// The cached user data is patched in place with the values just sent, and an empty
		// birthday is stored as null.
		UserInfoData data = VipManager.getInstance().getUserInfoData();
		if (data != null) {
			if (sex != SEX_MALE) {
				sexCode = sex == SEX_FEMALE ? 0 : -1;
			}
			String provinceCode = selectedProvince != null ? ""
					+ selectedProvince.getCode() : null;
			String cityCode = selectedCity != null ? ""
					+ selectedCity.getCode() : null;
			String birthdayValue = birthday != null && !"".equals(birthday) ? birthday
					: null;
			String provinceName;
			if (selectedProvince != null) {
				provinceName = selectedProvince.getName();
			} else {
				provinceName = null;
			}
			String cityName;
			if (selectedCity != null) {
				cityName = selectedCity.getName();
			} else {
				cityName = null;
			}
			data.birthday = birthdayValue;
			data.sex = "" + sexCode;
			data.city = cityCode;
			data.province = provinceCode;
			// An extra with the display names is created only when at least one name is known;
			// otherwise null is stored, which replaces any previous extra.
			if (provinceName != null || cityName != null) {
				extra = new VipUserExtra();
				extra.cityName = cityName;
				extra.provinceName = provinceName;
			}
			VipManager.getInstance().setUserExtra(extra);
		}
		// A full refresh from the server then runs on a worker thread; its return value is not
		// used here.
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				VipManager.getInstance().requestUserInfo();
			}

		});
	}

	/**
	 * Runs on a worker thread. The province list is loaded before fillUserInfo is posted, because
	 * fillUserInfo and initDefaultCity index into provinces. A default city is looked up only when
	 * the stored extra lacks a province or city name: a cached location is used at once, otherwise
	 * cityLoader.requestLocation(3) asks for a fresh one. Any other result posts a toast and
	 * hideLoading.
	 */
	final void loadUserInfo() {

		String result = VipManager.getInstance().requestUserInfo();
		if (result == "success") {

			// find default city
			loadProvinces();
			VipUserExtra extra = VipManager.getInstance().getUserExtra();
			if (extra == null || extra.provinceName == null
					|| "".equals(extra.provinceName.trim())
					|| extra.cityName == null || "".equals(extra.cityName.trim())) {
				LocationResult location = cityLoader.getCachedLocation(this);
				if (location != null) {
					initDefaultCity(location.cityCode);
				} else {
					cityLoader.requestLocation(3);
				}
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					// extract user info
					fillUserInfo();
				}

			});

		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					showToast(getString(R.string.account_alter_can_not_get_user_info_ser));
					hideLoading();
				}

			});

		}
	}

	/**
	 * Can be called from worker threads because the toast is posted through handler; a null
	 * message is ignored.
	 */
	final void showToast(final String message) {
		if (message != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(AlterUserInfoActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Called after a failed load: the panel stays but with a transparent background, the spinner
	 * disappears, and infoLoaded false blocks saving and avatar upload.
	 */
	public void hideLoading() {
		// keep the panel but make its background transparent
		progressPanel.setBackgroundColor(0);
		progressBar.setVisibility(View.GONE);

		infoLoaded = false;
	}

	/**
	 * Does nothing when the user is not logged in, which leaves the progress panel up and
	 * infoLoaded false.
	 */
	public void fillUserInfo() {
		boolean status = VipManager.getInstance().isLogin();
		if (status) {
			headUrl = VipManager.getInstance().getHeadUrl();
			
			String head = VipManager.getInstance().getHeadUrl();
			String nick_name = VipManager.getInstance().getNickName();
			// An empty nickname or birthday leaves the field null, and submitUserInfo sends it as
			// null.
			if (nick_name != null && !"".equals(nick_name)) {
				this.nickName = nick_name;
			}
			
			String birthDay = VipManager.getInstance().getBirthday();
			if (birthDay != null && !"".equals(birthDay)) {
				this.birthday = birthDay;
			}
			
			String sexCode = VipManager.getInstance().getSex();
			// get sex
			String sex = null;
			// Server codes "1" and "0" map to SEX_MALE and SEX_FEMALE; any other code leaves sex
			// and the summary unset.
			if (sexCode != null) {
				if (sexCode.equals("1")) {
					sex = getString(R.string.account_info_sex_male);
					this.sex = SEX_MALE;
				} else if (sexCode.equals("0")) {
					sex = getString(R.string.account_info_sex_female);
					this.sex = SEX_FEMALE;
				}
			}

			String provinceCodeStr = VipManager.getInstance().getProvinceCode();
			String cityCodeStr = VipManager.getInstance().getCityCode();

			// check city code
			ProvinceBean province = null;
			CityBean city = null;
			// Codes must be numeric and must match an entry. For example, a province code found at
			// index 3 sets selectedProvinceIndex to 3, and the city is then searched only inside
			// that province. An unknown province drops the city as well.
			if (StringUtils.isNumber(provinceCodeStr)) {
				int provinceCode = Integer.parseInt(provinceCodeStr);
				int provinceIndex = CityDataHelper.indexOfProvince(provinces, provinceCode);
				if (provinceIndex != -1) {
					province = provinces.get(provinceIndex);
					selectedProvinceIndex = provinceIndex;
				}

				if (province != null) {
					// validate city
					if (StringUtils.isNumber(cityCodeStr)) {
						int cityCode = Integer.parseInt(cityCodeStr);
						int cityIndex = CityDataHelper.indexOfCity(province, cityCode);
						if (cityIndex != -1) {
							city = (CityBean) province.getCitys().get(cityIndex);
							selectedCityIndex = cityIndex;
						}
					}
				}
			}

			// The summary becomes "Province City", the province name alone, or an empty string.
			String location = "";
			if (province != null) {
				location += province.getName();
			}

			if (city != null) {
				location = location + " " + city.getName();
			}

			this.selectedProvince = province;
			this.selectedCity = city;

			// fill in
			String defaultHead = AppConfig.getDefaultHead();
			headerItem.setIconUrl(head, defaultHead);
			nickNameItem.setSummary(nick_name);
			sexItem.setSummary(sex);
			birthdayItem.setSummary(birthDay);
			cityItem.setSummary(location);

			// hide progress
			progressPanel.setVisibility(View.GONE);

			// From here on, saving and avatar upload are enabled.
			infoLoaded = true;
			
		} 
	}

	/**
	 * submit user info
	 */
	public void submitUserInfo() {
		// Ignored until fillUserInfo has set infoLoaded. userInfoApi is created lazily and shared
		// with uploadHead.
		if (infoLoaded) {
			if (userInfoApi == null) {
				userInfoApi = new UserInfoApi();
			}

			String accountId = getAccountId();

			/** nick name is null, means not alter */
			String nickName = this.nickName == null || "".equals(this.nickName) ? null
					: this.nickName;

			/**
			 * user sex is -1, means that not altered or invalid sex
			 */
			int sex = -1;
			// Maps the internal index to the server code: SEX_MALE sends 1, SEX_FEMALE sends 0,
			// and an unset sex stays -1.
			if (this.sex == SEX_MALE) {
				sex = 1;
			} else if (this.sex == SEX_FEMALE) {
				sex = 0;
			}

			String provinceCode = this.selectedProvince == null ? null : ""
					+ this.selectedProvince.getCode();

			String cityCode = this.selectedCity == null ? null : ""
					+ this.selectedCity.getCode();

			String birthday = this.birthday == null || "".equals(this.birthday) ? null
					: this.birthday;

			// The response goes to AlterUserInfoResponseListener, which is given this activity. A
			// false return means no request was started, so a toast is shown instead of the
			// progress dialog.
			boolean requestSent = userInfoApi.alterUserInfo(new AlterUserInfoResponseListener(
					this), this, accountId, nickName, sex, provinceCode,
					cityCode, birthday);
			if (!requestSent) {
				String message = getString(R.string.account_alter_can_not_alter_user_info);
				showToast(message);
			} else {
				String progressMessage = getString(R.string.account_alter_info_saving);
				// Not cancelable, so it stays up until code dismisses it.
				showProgress(progressMessage, false);
			}
		}
	}

	@Override
	public void finish() {
		// The same three extras go to the caller's result and to a broadcast; userInfo is null if
		// buildResultJson threw. With no changes, the result is RESULT_CANCELED and no broadcast
		// is sent.
		if (headChanged || userInfoChanged) {
			String ret = null;
			try {
				ret = buildResultJson();
			} catch (Exception e) {

			}

			Intent data = new Intent();
			data.putExtra("isAlterUserHead", headChanged);
			data.putExtra("isAlterUserInfo", userInfoChanged);
			data.putExtra("userInfo", ret);
			setResult(RESULT_OK, data);

			Intent intent = new Intent("QvodPlayer.ALTER_USER_INFO");
			intent.putExtra("isAlterUserHead", headChanged);
			intent.putExtra("isAlterUserInfo", userInfoChanged);
			intent.putExtra("userInfo", ret);
			sendBroadcast(intent);
		} else {
			setResult(RESULT_CANCELED);
		}

		super.finish();
	}

	@Override
	public void onScrollEnd(String result) {
		// Birthday picker callback. The result string is stored as the birthday, and
		// showBirthdayPicker later splits it on "-".
		Log.v(logTag, "onDialogScrollEnd:" + result);
		birthdayItem.setSummary(result);
		birthday = result;
	}

	private void showNickNameDialog() {
		View contentView = getLayoutInflater().inflate(
				R.layout.alter_name_panel, null);

		final EditText nameEditView = (EditText) contentView
				.findViewById(R.id.edit_nick_name);
		// add name length limiter
		nameEditView.addTextChangedListener(new NameLengthWatcher(this,
				nameEditView));
		// Prefills the current name with the cursor at its end; with no name, the field starts
		// empty.
		if (nickName != null) {
			nameEditView.setText(nickName);
			// move cursor to end
			nameEditView.setSelection(nameEditView.getText().length());
		}
		nameEditView.requestFocus();

		final Dialog dialog = DialogHelper.showCustomDialog(this, contentView,
				getString(R.string.account_alter_nick_name),
				getString(R.string.cancel), 0,
				getString(R.string.confirm), 1,
				false, false);

		// Button 1 is confirm and 0 is cancel. On confirm, setNickName ignores an empty string, so
		// clearing the field keeps the old name.
		DialogHelper.setOnButtonClickListener(new DialogClickListener() {

			@Override
			public boolean onClick(DialogInterface dialogInterface, int which) {
				if (which == 1) {
					String nickName = nameEditView.getText().toString();
					setNickName(nickName);
				}
				dialog.dismiss();
				return true;
			}
		});

		// Hides the soft keyboard whenever the dialog closes, whichever button closed it.
		DialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				InputMethodManager systemService = (InputMethodManager) AlterUserInfoActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				systemService.hideSoftInputFromWindow(
						nameEditView.getWindowToken(), 0);

			}

		});
	}

	private void showSexDialog() {
		String[] sexes = new String[] { getString(R.string.account_info_sex_male),
				getString(R.string.account_info_sex_female) };

		// sex, -1 when unknown, is the pre-selected index.
		showChoiceDialog(SEX_REQUEST_CODE, sexes, sex);
	}

	private void showBirthdayPicker() {
		// Built once with a range from 1 January 1900 to the current time.
		if (birthdayPicker == null) {
			// min date
			Calendar minDate = Calendar.getInstance();
			minDate.set(Calendar.YEAR, 1900);
			minDate.set(Calendar.MONTH, 0);
			minDate.set(Calendar.DAY_OF_MONTH, 1);

			// max date
			Calendar maxDate = Calendar.getInstance();
			birthdayPicker = new BirthdayPickerDialog(this, minDate, maxDate);
			birthdayPicker.setBackEnabled(true);
			birthdayPicker.setListener(this);
			birthdayPicker
					.setHeaderTitle(getString(R.string.account_alter_select_birthday));
			birthdayPicker
					.setButtonText(getString(R.string.account_alter_set_title));
		}

		int year = 0;
		int month = 0;
		int day = 0;
		// With no birthday, the picker opens 18 years before today. Calendar.MONTH is zero-based,
		// so 1 is added: March (2) becomes 3, which matches the second field parsed from a stored
		// birthday.
		if (birthday == null) {
			Calendar curCalendar = Calendar.getInstance();
			year = curCalendar.get(Calendar.YEAR) - 18;
			month = curCalendar.get(Calendar.MONTH) + 1;
			day = curCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			String[] dates = birthday.split("-");
			year = Integer.parseInt(dates[0]);
			month = Integer.parseInt(dates[1]);
			day = Integer.parseInt(dates[2]);
		}

		birthdayPicker.setDate(year, month, day);
		birthdayPicker.show();
	}

	private void showCityPicker() {
		if (cityPickerDialog == null) {
			cityPickerDialog = new CityPickerDialog(this);
			cityPickerDialog.setListener(this);
			cityPickerDialog
					.setHeaderTitle(getString(R.string.account_alter_select_city));
			cityPickerDialog.setButtonText(getString(R.string.account_alter_set_title));
		}

		// init selected index
		int firstIndex = 0;
		int secondIndex = 0;
		// Each index prefers the user's own choice, then the location default, then 0.
		if (selectedProvinceIndex != -1) {
			firstIndex = selectedProvinceIndex;
		} else if (defaultProvinceIndex != -1) {
			firstIndex = defaultProvinceIndex;
		}
		if (selectedCityIndex != -1) {
			secondIndex = selectedCityIndex;
		} else if (defaultCityIndex != -1) {
			secondIndex = defaultCityIndex;
		}

		// The province list is set on every open, because it is loaded later on a worker thread.
		cityPickerDialog.setProvinces(provinces);
		cityPickerDialog.setSelection(firstIndex, secondIndex);
		cityPickerDialog.show();
	}

	@Override
	public void onLocationSelected(int firstId, int secondId,
			ProvinceBean province, CityBean city) {
		// A selection missing either the province or the city is ignored. The indices are kept so
		// that reopening the picker starts at this choice.
		if (province != null && city != null) {
			Log.v(logTag, "onLocationSelect:" + province.getName() + " - "
					+ city.getName());
			String location = province.getName() + " " + city.getName();
			cityItem.setSummary(location);
			this.selectedProvince = province;
			this.selectedCity = city;
			this.selectedProvinceIndex = firstId;
			this.selectedCityIndex = secondId;
		}
	}

	private void loadProvinces() {
		provinces = CityDataHelper.loadProvinces(this, PROVINCE_CITY_FILE);
	}

	private Bitmap extractBitmap(final Intent data) {
		// Tries three sources in order: a bitmap in the "data" extra, decoding the returned URI,
		// and a file path from the provider's "_data" column. Schemes other than content and file
		// go to decodeFile with the URI string, while content and file URIs go to decodeUri.
		// Decode errors become null and fall through to the next source. Null is returned when
		// there is no URI, no cursor, or nothing decodes.
		final int requestWidth = AVATAR_SIZE; // request size of final result

		// get bitmap from the return data.
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null) {
			// get bitmap from the data.
			final Uri uri = data.getData();
			if (uri == null)
				return null;
			final String uriString = uri.toString();
			final String uriScheme = uri.getScheme();
			try {
				if ((!"content".equals(uriScheme)) && (!"file".equals(uriScheme)))
					bitmap = BitmapUtils.decodeFile(uriString, requestWidth,
							Bitmap.Config.ARGB_4444, true, true);
				else
					bitmap = BitmapUtils.decodeUri(this, uri, requestWidth,
							Bitmap.Config.ARGB_4444, true, true, false);
			} catch (Exception e) {
				bitmap = null;
			}
			if (bitmap == null) {
				// get the real path of the uri
				@SuppressWarnings("deprecation")
				final Cursor cursor = managedQuery(uri,
						new String[] { "_data" },
						null, null, null);
				if (cursor == null)
					return null;
				final int index = cursor
						.getColumnIndex("_data");
				if (index >= 0 && cursor.moveToFirst()) {
					final String path = cursor.getString(index);
					if (path != null) {
						try {
							bitmap = BitmapUtils.decodeFile(path, requestWidth,
									Bitmap.Config.ARGB_4444, true, true);
						} catch (Exception e) {
							bitmap = null;
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * upload head bitmap
	 * 
	 * @param bitmap
	 *            head
	 */
	private void uploadHead(Bitmap bitmap) {
		// Requires loaded info. Progress is shown before the upload starts and is dismissed by
		// onHeadUploaded.
		if (infoLoaded && bitmap != null) {

			String progressMessage = getString(R.string.account_alter_head_saving);
			showProgress(progressMessage, false);

			// save to user
			if (userInfoApi == null) {
				userInfoApi = new UserInfoApi();
			}

			String accountId = getAccountId();
			userInfoApi.uploadHead(new AlterUserInfoResponseListener(
					this), this, accountId, headImagePath, bitmap);
		}
	}

	/**
	 * show the uploaded head
	 * 
	 * @param bitmap
	 *            head
	 */
	void onHeadUploaded(Bitmap bitmap) {
		// A null bitmap keeps the old icon, but progress is still dismissed and the success toast
		// still shown.
		if (bitmap != null) {
			headerItem.setIcon(bitmap);
		}
		dismissProgress();
		showToast(getString(R.string.account_alter_head_save_suc));
	}

	/**
	 * set user nick name
	 * 
	 * @param nickName
	 *            user nick name
	 */
	private void setNickName(String nickName) {
		if (!"".equals(nickName)) {
			nickNameItem.setSummary(nickName);
			this.nickName = nickName;
		}
	}

	private void showProgress(String progressMessage, boolean cancelable) {
		// Each call replaces progressDialog with a new dialog.
		progressDialog = ProgressDialogs.showProgressDialog(this, null,
				progressMessage);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog = null;
			}
		});
	}

	void initDefaultCity(int cityCode) {
		// Computes the default indices only while one of them is still unset, and only once
		// provinces is loaded; a city code with no match leaves them at -1.
		if (defaultProvinceIndex == -1 || defaultCityIndex == -1) {
			if (provinces != null) {
				Log.v(logTag, "initDefaultSelectCity");
				DefaultCityResult result = CityDataHelper.findDefaultCity(provinces,
						cityCode);
				if (result != null) {
					Log.v(logTag, "initDefaultSelectCity find default index");

					defaultProvinceIndex = result.provinceIndex;
					defaultCityIndex = result.cityIndex;
				}
			}
		}
	}

	private String buildResultJson() {
		// nick
		String nick = nickName == null ? "" : nickName;

		// birth day
		String birthDay = birthday == null ? "" : birthday;

		// province code
		String provinceCodeStr = (selectedProvince == null) ? ""
				: "" + selectedProvince.getCode();

		// province name
		String provinceName = (selectedProvince == null) ? ""
				: selectedProvince.getName();

		// city code
		String cityCodeStr = selectedCity == null ? "" : ""
				+ selectedCity.getCode();

		// city name
		String cityName = (selectedCity == null) ? "" : selectedCity.getName();

		// head
		String head = headUrl == null ? "" : headUrl;

		// sex
		String sexStr = "";
		if (sex == 0) {
			sexStr = "1";
		} else if (sex == 1) {
			sexStr = "0";
		}

		// json
		String jsonTemplate = "{\"nick\":\"%1$s\",\"birthDay\":\"%2$s\",\"sex\":\"%3$s\",\"provinceCode\":\"%4$s\",\"provinceName\":\"%5$s\",\"cityCode\":\"%6$s\",\"cityName\":\"%7$s\",\"head\":\"%8$s\"}";
		// Only the free-text values pass through escapeJson (nick, names and head URL); birthday,
		// sex and the numeric codes are inserted as they are.
		String json = String.format(jsonTemplate, escapeJson(nick), birthDay, sexStr,
				provinceCodeStr, escapeJson(provinceName), cityCodeStr,
				escapeJson(cityName), escapeJson(head));
		return CipherUtils.encrypt(json, AppConfig.USER_INFO_KEY);
	}

	private static String escapeJson(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private String getAccountId() {
		// The account id is read from VipManager on every call rather than cached.
		VipManager mgr = VipManager.getInstance();
		return mgr.getAccountId();
	}

}
