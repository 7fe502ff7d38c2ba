package com.mirizo.downloader.ui.fragment;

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

import com.chad.library.a.a.f_2;
import com.mirizo.downloader.R;
import com.mirizo.downloader.mvp.view.SearchView;

public class SearchFragment extends BaseFragment3 implements ViewTreeObserver.OnGlobalLayoutListener,
        f_2.b_2, SearchView {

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

    /**
     * title and view_screen need no action. Registering a click listener still makes them
     * clickable, so taps on them are consumed instead of passing through.
     */
    @OnClick({R.id.back, R.id.delete, R.id.open, R.id.title, R.id.view_screen,
            R.id.empty_screen})
    public void click(View view) {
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
        // IME actions can arrive with a null event, so the null check must stay. Because && binds
        // before ||, the enter-key test forms one whole term.
        if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            onKeyboardHide();
            goWeb();
            // Returning true consumes the action, so the keyboard's default handling does not run
            // as well.
            return true;
        }
        return false;
    }

    @OnFocusChange(R.id.title)
    public void focusChange(View v, boolean hasFocus) {
        // Only gaining focus matters here. Losing focus leaves the screen view as it is.
        if (hasFocus) {
            mScreenView.setVisibility(View.GONE);
            textToTextView();
        }
    }

}
