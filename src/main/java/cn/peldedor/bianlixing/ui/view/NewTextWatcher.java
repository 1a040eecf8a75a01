/*
 * A base TextWatcher whose two per-change callbacks do nothing, so subclasses implement only
 * afterTextChanged.
 */
package cn.peldedor.bianlixing.ui.view;

import android.text.TextWatcher;

/**
 * TextWatcher whose users only need afterTextChanged.
 */
public abstract class NewTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
