/*
 * Toggles the check flag of the folder at the clicked checkbox's tagged position. When the adapter
 * has a selectedPaths list, it then adds or removes that folder's path to match and redraws the
 * list.
 */
package com.solletia.player.widget.adapter;

import android.view.View;

import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.SelectFolderBean;

class SelectFolderCheckListener implements View.OnClickListener {

	final SelectFolderAdapter adapter;

	SelectFolderCheckListener(SelectFolderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View buttonView) {
		int position = (Integer) buttonView.getTag();
		SelectFolderBean folderBean = (SelectFolderBean) adapter.folders.get(position);
		if (folderBean.isCheck()) {
			folderBean.setCheck(false);
		} else {
			folderBean.setCheck(true);
		}

		Logger.debug("SelectFolderAdapter", "onCheckedChanged " + position + " - " + folderBean.isCheck());
		// Without selectedPaths the bean still flips, but nothing is redrawn, so the checkbox
		// image lags until the next bind.
		if (adapter.selectedPaths != null) {
			String path = folderBean.getFilePath();
			if (folderBean.isCheck()) {
				adapter.selectedPaths.add(path);
			} else {
				adapter.selectedPaths.remove(path);
			}
			Logger.debug("SelectFolderAdapter", "SelectPath Size:" + adapter.selectedPaths.size());
			for (String selectPath : adapter.selectedPaths) {
				Logger.debug("SelectFolderAdapter", "SelectPath: " + selectPath);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
