/*
 * Supplies a tab set with exactly one page: the constructor builds a bottom-aligned
 * QscreenMainFragment, and getPage and getPageCount index into that one-element list. As a result
 * the page count is 1 and only position 0 is valid.
 */
package com.solletia.player.activity.qscreen;

import android.view.Gravity;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

public class QscreenPagerAdapter extends TabPage
{

    private List<BasePageFragment> fragments;

    public QscreenPagerAdapter()
    {
        fragments = new ArrayList<BasePageFragment>();
        QscreenMainFragment fragment = new QscreenMainFragment();
        fragment.setGravity(Gravity.BOTTOM);
        fragments.add(fragment);
    }

    @Override
    public BasePageFragment getPage(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getPageCount()
    {
        return fragments.size();
    }
}
