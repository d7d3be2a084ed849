/*
 * Dialog holder with the password title whose content is an inflated password field spanning the
 * width, with the message view hidden. The field can be switched between numeric and text input,
 * both masked, and clearPassword empties it.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;

public class PasswordDialogHolder extends DialogHolder {
	private EditText passwordField;

	public PasswordDialogHolder(Context context) {
		this(context, LayoutIds.dialog, null);
	}

	public PasswordDialogHolder(Context context, int resId, ViewGroup parent) {
		super(context, resId, parent);
		super.setTitle(StringIds.password_dialog_title);

		// Inflated without a parent; addContent with layoutParamsNeeded true supplies match-parent
		// width and wrap-content height.
		View contentView = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_password, null);
		super.addContent(contentView, true, false);
		passwordField = (EditText) contentView.findViewById(IdRes.password_edit);
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}

	public void clearPassword() {
		passwordField.setText("");
	}

	/**
	 * Changing the input type can replace the transformation method, so masking is set again after
	 * each type change.
	 */
	public void setNumericInput() {
		passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public void setPasswordInput() {
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
}
