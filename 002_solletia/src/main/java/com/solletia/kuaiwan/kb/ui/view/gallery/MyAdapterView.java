package com.solletia.kuaiwan.kb.ui.view.gallery;

import android.view.View;
import android.widget.Adapter;

/**
 * An adapter view of the gallery package; its item clicks name the view itself.
 */
public interface MyAdapterView<T extends Adapter> {

	public interface OnItemClickListener {
		void onItemClick(MyAdapterView<?> parent, View view, int position, long id);
	}

	T getAdapter();
}
