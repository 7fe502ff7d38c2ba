/*
 * Runs a search screen whose text field either opens a typed web address or builds a YouTube
 * search URL from the text, handing it back to the calling activity before closing. The field's
 * editor action and the open button both lead to goWeb. Focusing the field hides the screen view
 * and moves the cursor to the end, and the global layout callback shows that view again once focus
 * is lost. Tapping a string item in a list fills the field and searches it; the empty-screen tap
 * clears the tag list.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.mvp.view.SearchView;
import com.mirizo.downloader.utils.KeyboardUtils;

import base.BaseFragment;

public class SearchFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        BaseQuickAdapter.OnItemChildClickListener, SearchView {

    @BindView(R.id.delete)
    ImageButton mDeleteButton;
    @BindView(R.id.open)
    ImageButton mOpenButton;
    @BindView(R.id.title)
    EditText mTitleEditText;
    @BindView(R.id.view_screen)
    View mScreenView;
    @BindView(R.id.searchHomeList)
    RecyclerView mHomeGridRecyclerView;
    @BindView(R.id.searchTagList)
    RecyclerView mTagGridRecyclerView;
    @BindView(R.id.tag_title)
    LinearLayout mTagTitleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.diandian_search_layout;
    }

    @OnClick({R.id.back, R.id.delete, R.id.open, R.id.title, R.id.view_screen,
            R.id.empty_screen})
    public void click(View view) {
        // Taps on the title field and the screen view fall through with no action.
        switch (view.getId()) {
            case R.id.back:
                backPress();
                break;
            case R.id.delete:
                mTitleEditText.setText("");
                break;
            case R.id.open:
                goWeb();
                break;
            case R.id.title:
                break;
            case R.id.view_screen:
                break;
            case R.id.empty_screen:
                clearSearchList();
                break;
            default:
                break;
        }
    }

    @OnEditorAction(R.id.title)
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the Enter check applies only when a key event is present,
        // while any of the three IME actions counts on its own. The keyboard is hidden first
        // because goWeb may close the activity.
        if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            onKeyboardHide();
            goWeb();
            return true;
        }
        return false;
    }

    @OnFocusChange(R.id.title)
    public void focusChange(View v, boolean hasFocus) {
        // Only gaining focus acts here; losing it is picked up by onGlobalLayout.
        if (hasFocus) {
            mScreenView.setVisibility(View.GONE);
            textToTextView();
        }
    }

    @Override
    public void backPress() {
        onKeyboardHide();
        getActivity().finish();
    }

    /**
     * A typed address opens as is, other text as a YouTube search (as on the home address bar);
     * the address goes back to the caller as the result data with code 100.
     */
    @Override
    public void goWeb() {
        // Blank or whitespace-only input does nothing and keeps the screen open. Text matching
        // WEB_URL as a whole is used unchanged, with no scheme added; other text is encoded, e.g.
        // cat videos becomes search_query=cat%20videos.
        String text = mTitleEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String url = Patterns.WEB_URL.matcher(text).matches() ? text
                : "https://www.youtube.com/results?search_query=" + Uri.encode(text);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        getActivity().setResult(100, intent);
        getActivity().finish();
    }

    @Override
    public void clearSearchList() {
        // Only a BaseQuickAdapter is emptied; any other adapter is left as it is, but the tag
        // title is hidden in every case.
        if (mTagGridRecyclerView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) mTagGridRecyclerView.getAdapter()).setNewData(null);
        }
        mTagTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHide() {
        // getActivity must be non-null here, as it is dereferenced to reach the application
        // context.
        KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), mTitleEditText);
    }

    @Override
    public void textToTextView() {
        // Puts the cursor after the last character, e.g. at index 5 for a five-letter text.
        mTitleEditText.setSelection(mTitleEditText.getText().length());
    }

    /**
     * Shows the screen view again once the search field has lost its focus.
     */
    @Override
    public void onGlobalLayout() {
        if (mTitleEditText != null && !mTitleEditText.hasFocus()) {
            mScreenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tapped search from the list is searched again.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Items that are not strings are ignored; a string replaces the field's text before goWeb
        // trims and uses it.
        Object item = adapter.getItem(position);
        if (item instanceof String) {
            mTitleEditText.setText((String) item);
            goWeb();
        }
    }
}
