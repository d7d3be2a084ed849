/*
 * Shows site suggestions delivered through the OnAssociateListener callback, rendering each with
 * the keyword highlighted through Html.fromHtml. The list starts empty. Each non-null result
 * replaces both the list and the keyword and triggers notifyDataSetChanged. Rows therefore
 * highlight against the keyword that came with their own result.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.associate.SiteAssociateItem;
import com.solletia.player.core.log.associate.AssociateResult;
import com.solletia.player.core.log.associate.OnAssociateListener;

import java.util.ArrayList;
import java.util.List;

public class SiteAssociateAdapter extends BaseAdapter implements OnAssociateListener {

    private List<SiteAssociateItem> sites;
    private LayoutInflater inflater;
    private String keyword;
    
    public SiteAssociateAdapter(Context context) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sites = new ArrayList<SiteAssociateItem>();
    }
    
    /**
     * Builds HTML with the keyword in blue followed by the text after its first match in grey;
     * text before the match is left out. For "xyzabc" with key "ab", the result holds "ab" in blue
     * and "c" in grey. Without a non-empty keyword or a match, the text is returned as is.
     */
    private String highlightKeyword(String site) {
        String resultString = site;
        String key = keyword;
        if(key != null) {
            if(key.length() > 0 && site != null) {
                int index = site.indexOf(key);
                if(index > -1) {
                    resultString = ("<font color='#096fe4'>" 
                            + key + "</font>" 
                            + "<font color='#4d4d4d'>" 
                            + site.substring(index + key.length(), site.length()) + "</font>");
                }
            }
        }
        return resultString;
    }
    
    public SiteAssociateItem getSiteAt(int position) {
        return sites != null && position < sites.size() ? sites.get(position) : null;
    }
    
    @Override
    public void onAssociateFinished(AssociateResult result) {
        // A null result is ignored. A result with a null list logs -1 and leaves the adapter with
        // no rows, since getCount treats a null list as empty.
        if(result != null) {
            Logger.info("QvodSiteAssociateAdapter", "onAssociateFinshed: " + (result.items != null ? result.items.size() : -1));
            this.sites = result.items;
            // Stored together with the list so highlighting always matches the result being shown.
            this.keyword = result.keyword;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return sites != null ? sites.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getSiteAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qvod_site_associate_item, null); 
            holder = new SiteHolder(this);
            holder.siteName = (TextView) convertView.findViewById(R.id.associate_site);
            convertView.setTag(holder);
        } else {
            holder = (SiteHolder)convertView.getTag();
        }
        if(sites != null && sites.size() > position) {
            SiteAssociateItem item = sites.get(position);
            if(item != null && item.text != null) {
                String site = highlightKeyword(item.text);
                holder.siteName.setText(Html.fromHtml(site));
            } 
        }
        return convertView;
    }

}
