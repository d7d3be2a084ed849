/*
 * Applies the outcome of footprint loading and deletion to FootStepFragment on the handler's
 * thread, reading and writing the fragment's adapter, progress dialog, footer and paging fields
 * directly. The what code selects the outcome: 1 appends a loaded page, 2 and 3 end a delete with
 * success or failure, and 4 and -1 end a load that produced no page.
 */
package com.solletia.player.activity.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ToastUtils;

import java.util.List;

class FootStepHandler extends Handler {
	final FootStepFragment fragment;
	
	FootStepHandler(FootStepFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// obj carries the loaded items. The footer stays while fewer than totalCount items are
			// shown and is removed once all of them have arrived.
			List result_refresh = (List) msg.obj;
			fragment.adapter.addItems(result_refresh);
			fragment.adapter.notifyDataSetChanged();
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			fragment.loadProgress.setVisibility(View.GONE);
			if (fragment.adapter.getCount() > 0) {
				fragment.footerView.setVisibility(View.VISIBLE);
			}
			if (fragment.adapter.getCount() >= fragment.totalCount) {
				Logger.i("FootStepActivity", "加载完成");
				fragment.listView.removeFooterView(fragment.footerView);
			} else {
				fragment.footerText
						.setText(R.string.radar_footer_click_load_more);
			}

			if (fragment.adapter.getCount() == 0) {
				ToastUtils.show(fragment.activity,
						R.string.radar_foot_is_emplty);
			}
			Logger.i("FootStepActivity", "mPageIndex:" + fragment.currentPage + " - mTotalPage:"
					+ fragment.totalPages + " - count:"
					+ fragment.adapter.getCount());
			break;
		case 2:
			List result_delete = (List) msg.obj;
			fragment.adapter.removeItems(result_delete);
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}

			// Both delete outcomes leave edit mode after the dialog is dismissed.
			fragment.toggleEditMode();
			ToastUtils.show(fragment.activity,
					R.string.radar_foot_delete_suc);
			break;
		case 3:
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			fragment.toggleEditMode();
			ToastUtils.show(fragment.activity,
					R.string.radar_foot_delete_error);
			break;
		case 4:
			fragment.emptyPanel.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
			// 继续执行 -1 的处理
		case -1:
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			// When items are shown and currentPage has not reached totalPages, the footer goes
			// back to its load-more label. An empty list loses the footer instead.
			if (fragment.adapter.getCount() > 0
					&& fragment.currentPage != fragment.totalPages) {
				fragment.loadProgress.setVisibility(View.GONE);
				fragment.footerText
						.setText(R.string.radar_footer_click_load_more);
			} else if (fragment.adapter.getCount() == 0) {
				fragment.listView.removeFooterView(fragment.footerView);
			}
			break;
		default:
			break;
		}
	}
}
