package com.solletia.player.core.website;

import com.solletia.player.widget.TitleBarItem;
import com.solletia.player.widget.adapter.data.DataItem;
import com.solletia.player.widget.adapter.data.HotsiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址大全: loads one page of hot sites through HotSiteController. The server is asked for the
 * sites up to the end of the page and the page's own slice is handed on; a page past the last
 * site starts over at the first one. Results come on the thread that made the loader.
 */
public class HotsitesLoader implements HotSiteListener {

    /** 每页条数 */
    static final int PAGE_SIZE = 20;

    private final HotSiteController controller = new HotSiteController();

    private HotsitesListener listener;

    private int page;

    public HotsitesLoader() {
        controller.setListener(this);
    }

    public void setListener(HotsitesListener listener) {
        this.listener = listener;
    }

    public void loadHotsites(int page) {
        this.page = page;
        controller.requestHotSites((page + 1) * PAGE_SIZE);
    }

    @Override
    public void onHotSitesLoaded(List<DataItem> items) {
        if (listener == null) {
            return;
        }
        if (items == null) {
            listener.onHotSitesLoaded(null);
            return;
        }
        int start = page * PAGE_SIZE;
        if (start >= items.size()) {
            // 已是最后一页之后: 从头开始
            start = items.size() > 0 ? (start % items.size()) / PAGE_SIZE * PAGE_SIZE : 0;
        }
        List<HotsiteItem> hotsites = new ArrayList<HotsiteItem>();
        for (int i = start; i < items.size() && i < start + PAGE_SIZE; i++) {
            DataItem data = items.get(i);
            HotsiteItem item = new HotsiteItem();
            item.name = data.name;
            item.url = data.url;
            item.iconUrl = data.iconUrl;
            item.params = new TitleBarItem(0, 0);
            item.params.title = data.name;
            item.params.text = data.url;
            hotsites.add(item);
        }
        listener.onHotSitesLoaded(hotsites);
    }
}
