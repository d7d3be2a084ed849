/*
 * Drives the search box: typing fills a dropdown with association items, starting with one local
 * match from SearchAssociator and followed by any list that arrives later through onAssociated.
 * Pressing the editor action or picking an item goes through performJump, which hides the dropdown
 * and keyboard and posts a JumpTask carrying the value and type. searchKeyword and openUrl act in
 * place when hosted by BrowserActivity and otherwise start another screen; searched keywords are
 * recorded with the associator.
 */
package com.solletia.player.activity.website;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.core.ui.UiHelper;
import com.solletia.player.core.website.SearchAssociator;
import com.solletia.player.core.website.AssociateListener;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.MyAutoCompleteTextView;
import com.solletia.player.widget.adapter.SearchAssociateAdapter;
import com.solletia.player.widget.adapter.OnAssociateDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchFragment extends Fragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, AssociateListener, OnAssociateDeleteListener {

    private final static String TAG = "SearchFragment";

    private View searchView;
    private Context context;

    private MyAutoCompleteTextView searchText;
    private ImageButton clearButton;
    private ImageView searchIcon;

    /**
     * Created in inflateView and released in onDestroy; it serves as the adapter's filter and
     * stores recorded and deleted keys.
     */
    private SearchAssociator associateManager;
    private SearchAssociateAdapter associateAdapter;

    /**
     * Shared with the adapter through setItems, so every change here is followed by
     * notifyDataSetChanged; it is created in onCreateView before inflateView passes it on.
     */
    private List<AssociateItem> associateList;

    private Handler handler;

    /**
     * One reusable task; each jump overwrites its type and value before posting.
     */
    private JumpTask jumpTask;

    /**
     * When false, text changes update only the clear button and leave the dropdown contents alone;
     * a jump sets it false and opening the dropdown sets it back.
     */
    private boolean autoAssociate = true;

    /**
     * Re-enables associations, rebuilds the list for the current text, then raises the keyboard
     * and shows the dropdown.
     */
    private void showAssociate() {
        autoAssociate = true;
        String text = searchText.getText().toString();
        updateAssociate(text);

        updateClearButton(text);

        UiHelper.showSoftInput(context, searchText);

        searchText.showDropDown();

    }

    private void inflateView(LayoutInflater inflater) {
        searchView = inflater.inflate(R.layout.fragment_search, null);
        searchIcon = (ImageView) searchView
                .findViewById(R.id.icon_search);
        clearButton = (ImageButton) searchView
                .findViewById(R.id.icon_clear);
        clearButton.setOnClickListener(this);

        searchText = (MyAutoCompleteTextView) searchView
                .findViewById(R.id.search_text);
        associateManager = new SearchAssociator(context);
        associateManager.setListener(this);
        associateAdapter = new SearchAssociateAdapter(context);
        associateAdapter.setFilter(associateManager);
        associateAdapter.setItems(associateList);
        associateAdapter.setOnDeleteListener(this);
        searchText.setAdapter(associateAdapter);
        searchText.setOnItemClickListener(this);
        searchText.setFocusable(true);
        searchText.setThreshold(0);
        searchText.addTextChangedListener(this);
        searchText.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchText.setDropDownVerticalOffset(0);
        searchText.setDropDownHorizontalOffset(0);
        searchText.setOnClickListener(this);
        searchText.setOnFocusChangeListener(this);
        searchText.setOnEditorActionListener(this);
        searchText.setDropDownAnchor(R.id.search_layout);

    }

    /**
     * Rebuilds from scratch: clears the list, adds the single local match if there is one, and
     * sets the keyword on the adapter for display.
     */
    private void updateAssociate(String key) {
        Logger.debug(TAG, "associate key: " + key);
        AssociateItem searchModel = associateManager.associate(key);
        associateList.clear();
        if (searchModel != null) {
            associateList.add(searchModel);
        }
        associateAdapter.setKeyword(key);
        associateAdapter.notifyDataSetChanged();
    }

    private void performJump(String jumpValue,
            int jumpType,
            boolean fromDropDown) {
        Logger.debug(TAG, "performJump value: " + jumpValue);
        autoAssociate = false;

        // Only a dropdown pick closes the dropdown here; the editor action path does not.
        if (fromDropDown) {
            searchText.closeDropDown();
        }
        UiHelper.hideSoftInput(context, searchText);

        if (jumpTask == null) {
            jumpTask = new JumpTask(this);
        }
        jumpTask.jumpType = jumpType;
        jumpTask.jumpValue = jumpValue;

        // The jump runs 50 ms later on the main thread, after the dropdown and keyboard calls
        // above.
        handler.postDelayed(jumpTask, 50);
    }

    private void updateClearButton(String text) {
        // Null and empty text both hide the button.
        if (text != null && text.length() > 0) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    final void searchKeyword(String keyword) {
        // Null and empty keywords are ignored; recording happens after the search is started.
        if (keyword != null && !(keyword.equals(""))) {
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).loadSearchKey(keyword);
            } else {
                Intent searchIntent = new Intent();
                searchIntent.setClass(context,
                        BrowserActivity.class);
                // Outside BrowserActivity the keyword travels as the "searchKey" extra with this
                // action.
                searchIntent.setAction("QvodPlayer.SEARCH_ACTION");
                searchIntent.putExtra("searchKey", keyword);
                context.startActivity(searchIntent);
            }
            associateManager.recordKey(keyword, AssociateItem.TYPE_KEY);
        }

    }

    final void openUrl(String url) {
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).loadNewUrl(url);
        } else {
            PlayerLauncher.openUrlForResult(context, url);

        }
    }

    @Override
    public void onDelete(AssociateItem associateModel) {
        Logger.debug(TAG,
                "onSearchItemDeleteClick associateModel: "
                        + associateModel);
        if (associateModel != null) {
            boolean removed = associateList.remove(associateModel);
            Logger.debug(TAG, "onSearchItemDeleteClick rm: " + removed);
            associateAdapter.notifyDataSetChanged();
            // The entry is removed both from the visible list and from the associator's stored
            // keys, matched by its text.
            associateManager.removeKey(associateModel.text);
        }
    }

    public void setKeyword(final String keyword, boolean auto) {
        if (keyword != null) {
            this.autoAssociate = auto;
            // setText runs afterTextChanged at once, which shows the clear button for non-empty
            // text; hiding it afterwards leaves the button hidden for text set this way.
            searchText.setText(keyword);
            if (clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAssociated(List<AssociateItem> associates, String key) {
        // Appends to whatever updateAssociate placed first; a null or empty result changes
        // nothing.
        if (associates != null && associates.size() > 0) {
            Logger.debug(TAG,
                    "onAsscoiateReceive: " + associates.size());
            for (AssociateItem item : associates) {
                Logger.debug(TAG, "item: " + item.text);
            }

            associateList.addAll(associates);
            associateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String wordToCompare = s.toString();
        if (autoAssociate) {
            updateAssociate(wordToCompare);
        }
        updateClearButton(wordToCompare);
    }

    @Override
    public void beforeTextChanged(CharSequence s,
            int start,
            int count,
            int after) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap reopens the dropdown even when the field already has focus, where
            // onFocusChange would not fire.
            case R.id.search_text:
                searchText.requestFocus();

                showAssociate();

                break;

            case R.id.icon_clear:
                // Setting empty text goes through afterTextChanged, which hides the clear button.
                searchText.setText("");
                searchText.requestFocus();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        // Created before inflateView, which hands it to the adapter.
        associateList = new ArrayList<AssociateItem>();
        inflateView(inflater);
        handler = new Handler();
        return searchView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        associateManager.release();
    }

    @Override
    public boolean onEditorAction(TextView v,
            int actionId,
            KeyEvent event) {
        // Accepts either an editor action with no key event or a key-down event, so a key press
        // jumps once, on the down event.
        if (event == null || event != null
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String keyword = searchText.getText().toString();
            if (!StringUtils.isBlank(keyword)) {
                // Any text containing a dot is treated as a URL, e.g. "example.com" goes as
                // TYPE_URL and "movie" as TYPE_KEYWORD; blank text is not consumed.
                if (keyword.contains(".")) {
                    performJump(keyword, AssociateItem.TYPE_URL,
                            false);
                } else {
                    performJump(keyword, AssociateItem.TYPE_KEYWORD, false);
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug(TAG, "onFocusChange v: " + v + " hasFocus:" + hasFocus);
        if (v.getId() == R.id.search_text && hasFocus) {
            showAssociate();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view,
            int position,
            long id) {
        Logger.debug(TAG, "onItemClick: " + position);
        AssociateItem associateModel = associateAdapter
                .getItemAt(position);
        // A position with no item only closes the dropdown.
        if (associateModel == null) {
            searchText.closeDropDown();
        } else {
            performJump(associateModel.text,
                    associateModel.type, true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
