package com.solletia.player.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solletia.player.utils.StringUtils;

/**
 * 限制用户名长度
 */
class NameLengthWatcher implements TextWatcher
{
    final AlterUserInfoActivity activity;
    private EditText editText;

    public NameLengthWatcher(AlterUserInfoActivity activity, EditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before,
            int count)
    {

    }

    @Override
    public void afterTextChanged(Editable text)
    {

        // Caps the name at 15 using StringUtils.truncate with an empty suffix. setText runs this
        // watcher again, but the text then matches, so nothing loops.
        String subString = StringUtils.truncate(text.toString(), 15, "");
        if (!subString.equals(text.toString()))
        {
            editText.setText(subString);
            // Puts the cursor back at the end after replacing the text.
            editText.setSelection(subString.length());
        }
    }

}
