package com.solletia.player.utils;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

/**
 * 网址输入监听: only a domain (an optional http scheme, host, port and a closing slash) is taken;
 * anything else is reported as unsupported.
 */
public class UrlTextWatcher implements TextWatcher {

	private static final Pattern DOMAIN = Pattern
			.compile("^((?i)https?://)?[A-Za-z0-9.-]*(:\\d*)?/?$");

	private final ActionBarItemListener listener;

	public UrlTextWatcher(ActionBarItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener == null) {
			return;
		}
		if (DOMAIN.matcher(s.toString()).matches()) {
			listener.onUrlInputRequested();
		} else {
			listener.onUnsupportedUrl();
		}
	}
}
