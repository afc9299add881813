/*
 * Sends the keyboard's search action from the query field to SearchFragment.searchByName and
 * consumes it by returning true. Other editor actions return false and are left to default
 * handling.
 */
package cn.lorrilin.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class SearchEditorListener implements OnEditorActionListener {
    final SearchFragment searchFragment;

    SearchEditorListener (SearchFragment fragment) {
        searchFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchFragment.searchByName();
            return true;
        }
        return false;
    }
}
