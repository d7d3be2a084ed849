package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The list of suggested words under the search box; a tap hands the word and its position on.
 */
public class NAutoCompleteTextViewResultView extends ListView {

	public interface NAutoCompleteSelectedListener {
		void onSelected(int pos, String keyword);
	}

	private final ArrayList<String> words = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private NAutoCompleteSelectedListener listener;

	public NAutoCompleteTextViewResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, words);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onSelected(position, words.get(position));
				}
			}
		});
	}

	public void setAutoCompleteSelectedListener(NAutoCompleteSelectedListener listener) {
		this.listener = listener;
	}

	/** Replaces the shown words. */
	public void addData(ArrayList<String> list) {
		words.clear();
		if (list != null) {
			words.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
