/*
 * Suggests completions for RegisterActivity's email input by matching the text after the first '@'
 * against the adapter's string items. performFiltering runs on Filter's worker thread and
 * publishResults on the UI thread. publishResults replaces the adapter's items with the matches,
 * or invalidates the dropdown when there are none.
 */
package com.solletia.player.activity.account;

import android.widget.Filter;

import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动填充邮箱补全 功能
 */
class EmailSuggestFilter extends Filter
{
    final RegisterActivity activity;
    ItemListAdapter<String> adapter;

    /**
     * Full list snapshot, taken on the first filtering pass. It is kept because publishResults
     * overwrites the adapter's items with each filtered subset, so later passes must not filter
     * from the adapter.
     */
    List<String> allItems;

    EmailSuggestFilter(RegisterActivity activity,
            ItemListAdapter<String> adapter)
    {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {

        FilterResults filterResults = new FilterResults();


        if (allItems == null)
        {
            allItems = new ArrayList<String>(adapter.getItems());
        }

        int emailPos;

        // Recorded before any early return, so the activity also sees input that produces no
        // suggestions.
        activity.lastInput = constraint.toString();
        String prefixString;
        if (constraint == null || constraint.length() == 0)
        {
            return null;
        }

        prefixString = constraint.toString().toLowerCase();
        Logger.debug("debug", "prefixString: " + prefixString);


        // 匹配邮件
        emailPos = prefixString.indexOf("@");

        // No '@' yet means no suggestions; the null result makes publishResults invalidate the
        // dropdown.
        if (emailPos == -1)
        {
            return null;
        }
        else if (emailPos == prefixString.length() - 1)
        {
            // 刚好输入@
            filterResults.values = allItems;
            filterResults.count = allItems.size();
            return filterResults;
        }

        String realPrefixString = prefixString.substring(emailPos + 1);
        Logger.debug("debug", "prefixString: " + realPrefixString);

        List<String> list = new ArrayList<String>(allItems);
        int count = list.size();

        List<String> newValues = new ArrayList<String>();

        for (int i = 0; i < count; i++)
        {
            String value = list.get(i);
            String valueText = value.toString().toLowerCase();

            if (valueText.endsWith(realPrefixString))
            {
                Logger.debug("debug", "valueText: " + valueText + " - prefixString:"
                        + realPrefixString);

            }
            else if (valueText.startsWith(realPrefixString))
            {
                newValues.add(value);
            }
        }

        filterResults.values = newValues;
        filterResults.count = newValues.size();
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {

        // Now we have to inform the adapter about the new list filtered
        if (results == null || results.values == null)
        {
            activity.dropdownAdapter.notifyDataSetInvalidated();
            return;
        }

        List<String> values = (List<String>) results.values;
        adapter.setItems(values);
        // An empty match list also invalidates the dropdown rather than showing an empty one.
        if (results.count > 0)
        {
            activity.dropdownAdapter.notifyDataSetChanged();
        }
        else
        {
            activity.dropdownAdapter.notifyDataSetInvalidated();
        }
    }
}
