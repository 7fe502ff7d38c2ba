/*
 * Hosts one fragment, created from the fully qualified class name in the "ext.fragment.name" extra
 * and placed into id_content_fragment. initView chooses the window-insets handling from that name
 * before showFragment replaces the container's content. Back presses go to the hosted fragment's
 * onBackPressed when it is a BaseSyncFragment, and activity results are forwarded to whatever
 * fragment currently sits in the container.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import com.mirizo.downloader.R;

import com.mirizo.downloader.ui.fragment.BaseSyncFragment;
import com.mirizo.downloader.ui.fragment.LoginFragment;
import com.mirizo.downloader.ui.fragment.MembershipFragment;
import com.mirizo.downloader.ui.fragment.PlayListFragment2;
import com.mirizo.downloader.ui.fragment.SetNewPasswordFragment;
import com.mirizo.downloader.ui.fragment.SignUpFragment;
import com.mirizo.downloader.ui.fragment.SignUpFragment2;
import com.mirizo.downloader.ui.fragment.VerificationCodeFragment;
import com.mirizo.downloader.ui.fragment.AccountFragment;

public class FragmentManagerActivity extends BaseActivity {
    FrameLayout fragmentContainer;

    /**
     * showFragment uses replace, so the fragment found at the container id is the one currently on
     * screen.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.id_content_fragment);
    }

    /**
     * Back handling is delegated; a hosted fragment that is not a BaseSyncFragment gets nothing
     * from this callback.
     */
    private void refreshCurrentFragment() {
        Fragment f = getCurrentFragment();
        if (f instanceof BaseSyncFragment) {
            ((BaseSyncFragment) f).onBackPressed();
        }

    }

    /**
     * Creates the fragment by class name with no arguments; replace discards any previous
     * fragment, and commit() applies the change asynchronously.
     */
    private Fragment showFragment(String fragmentClassName) {
        Fragment fragment = Fragment.instantiate(this, fragmentClassName);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_content_fragment, fragment).commit();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_manager;
    }

    @Override
    protected boolean shouldApplyInsets() {
        return false;
    }

    @Override
    protected void initView() {
        addBackPressedCallback(this::refreshCurrentFragment);
        fragmentContainer = findViewById(R.id.id_content_fragment);
        String fragmentName = getIntent().getStringExtra("ext.fragment.name");
        // AccountFragment and the seven listed sign-in, membership and playlist fragments all get
        // the bottom-only listener; every other fragment name gets the full insets listener.
        if (AccountFragment.class.getName().equals(fragmentName)) {
            setBottomOnApplyWindowInsetsListener(fragmentContainer);
        } else if (!LoginFragment.class.getName().equals(fragmentName)
                && !SignUpFragment2.class.getName().equals(fragmentName)
                && !SignUpFragment.class.getName().equals(fragmentName)
                && !SetNewPasswordFragment.class.getName().equals(fragmentName)
                && !VerificationCodeFragment.class.getName().equals(fragmentName)
                && !MembershipFragment.class.getName().equals(fragmentName)
                && !PlayListFragment2.class.getName().equals(fragmentName)) {
            setOnApplyWindowInsetsListener(fragmentContainer);
        } else {
            setBottomOnApplyWindowInsetsListener(fragmentContainer);
        }

        showFragment(fragmentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        // The current fragment receives the result explicitly; when the container is empty, the
        // result is skipped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
