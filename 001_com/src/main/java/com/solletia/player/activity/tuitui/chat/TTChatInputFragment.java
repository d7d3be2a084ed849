package com.solletia.player.activity.tuitui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solletia.player.R;

/**
 * The input bar of the web chat: the text box, the send button, the emotion button (item 2) and
 * the share button (item 1). Everything goes to the ChatInputListener.
 */
public class TTChatInputFragment extends Fragment {
	private EditText editText;
	private ImageButton emotionButton;
	private Button sendButton;
	private Button shareButton;
	private ChatInputListener inputListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_input_fragment, container, false);
		editText = (EditText) view.findViewById(R.id.chat_input_text);
		emotionButton = (ImageButton) view.findViewById(R.id.chat_input_emotion);
		sendButton = (Button) view.findViewById(R.id.chat_input_send);
		shareButton = (Button) view.findViewById(R.id.chat_input_share);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputListener != null && inputListener.onTextSubmit(editText.getText().toString())) {
					editText.setText("");
					inputListener.onInputCleared();
				}
			}
		});
		emotionButton.setOnClickListener(new ItemClick(2));
		shareButton.setOnClickListener(new ItemClick(1));
		return view;
	}

	public void setInputListener(ChatInputListener listener) {
		inputListener = listener;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEmotionButtonIcon(int resId) {
		emotionButton.setImageResource(resId);
	}

	public void setSendButtonBackground(int resId) {
		sendButton.setBackgroundResource(resId);
	}

	/** Style 0 is the room chat, with the share button */
	public void setStyle(int style) {
		shareButton.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
	}

	public void setMaxLength(int length) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/** Back to typing: the box takes the focus and the keyboard opens */
	public void resetInput() {
		editText.requestFocus();
		InputMethodManager imm = getInputManager();
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = getInputManager();
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void hideKeyboard() {
		hideSoftInput();
	}

	private InputMethodManager getInputManager() {
		return getActivity() == null ? null
				: (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private class ItemClick implements View.OnClickListener {
		final int position;

		ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (inputListener != null) {
				inputListener.onItemSelected(position);
			}
		}
	}
}
