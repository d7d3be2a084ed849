package com.solletia.reader.activity.file.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solletia.player.R;
import com.solletia.reader.core.book.BuiltInReaderManager;

/**
 * The built-in reader as the shelf shows it the first time (in book_shelf_first): a start button.
 * Starting ends the built-in mode and tells the callback, which then shows the books.
 */
public class BuiltInReader {
	private final ViewGroup container;
	private final Button startButton;
	private StartReadCallback callback;

	public BuiltInReader(Context context, View shelfView) {
		container = (ViewGroup) shelfView.findViewById(R.id.book_shelf_first);
		startButton = new Button(context);
		startButton.setId(R.id.book_start_read);
		startButton.setText(R.string.book_start_read);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRead();
			}
		});
		container.addView(startButton);
		container.setVisibility(View.VISIBLE);
	}

	public void setStartReadCallback(StartReadCallback callback) {
		this.callback = callback;
	}

	void startRead() {
		BuiltInReaderManager.getInstance().finish();
		if (callback != null) {
			callback.onStartRead();
		}
	}

	/** Shows the reader again when the shelf comes back in built-in mode. */
	public void resume() {
		if (startButton.getParent() == container) {
			container.setVisibility(View.VISIBLE);
		}
	}
}
