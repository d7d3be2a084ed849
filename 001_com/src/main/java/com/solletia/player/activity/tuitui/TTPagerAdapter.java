/*
 * Tab page backed by a public list of page fragments. The constructor adds one TTFragment with
 * page type 48, so the count is one unless other code changes the list.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;

import java.util.ArrayList;
import java.util.List;

public class TTPagerAdapter extends TabPage {

  public TTPagerAdapter() {
    // Field initializers run before the constructor body, so the list declared below already
    // exists here.
    fragments.add(new TTFragment().setPageType(48));
  }

  public List<BasePageFragment> fragments = new ArrayList<BasePageFragment>();

  @Override
  public int getPageCount() {
    return fragments.size();
  }

  @Override
  public BasePageFragment getPage(int position) {
    // A position outside 0..size-1 makes ArrayList throw IndexOutOfBoundsException.
    return fragments.get(position);
  }

}
