/*
 * Groups digits typed into an EditText into blocks of four separated by spaces. beforeTextChanged
 * records the old length, and afterTextChanged reformats the text only when it grew, using the
 * activity's getSplitFormatText on the text with its spaces removed.
 */
package com.solletia.player.platform.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号输入框监听，每4位加一个空格
 */
class AmountTextWatcher implements TextWatcher
{
    AmountTextWatcher(PhoneChargeActivity _activity, EditText editText)
    {
        activity = _activity;
        this.editText = editText;
    }
    
    final PhoneChargeActivity activity;
    /**
     * Text length just before an edit, compared in afterTextChanged to tell typing from deleting.
     */
    int beforeLen;
    EditText editText;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLen = s.toString().length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        /* 格式转化：加空格 */
        String after = s.toString();
        // Deleting, including deleting a space, is left alone, so the grouping never puts a
        // removed space back.
        if(after.length() > beforeLen)
        {
            String original = after.replace(" ", "");
            String formatItem = activity.getSplitFormatText(original);
            // setText fires this watcher again, so it is detached around the update to avoid
            // recursion.
            editText.removeTextChangedListener(this);
            editText.setText(formatItem);
            // setText resets the selection, so the cursor is put back at the end.
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        }
    }
}
