package com.solletia.kuaiwan.kb.ui.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * The related-games gallery of the detail screen.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery implements MyAdapterView<SpinnerAdapter> {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final MyAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(MyGallery.this, view, position, id);
			}
		});
	}
}
