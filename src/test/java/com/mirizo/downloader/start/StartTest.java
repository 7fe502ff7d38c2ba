package com.mirizo.downloader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.dialog.OpenPageDialog;
import com.mirizo.downloader.ui.fragment.VideoBrowserFragment;
import com.mirizo.downloader.ui.fragment.WebsitesFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    private static List<String> texts(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        StartSupport.texts(activity.findViewById(id), texts);
        return texts;
    }

    @Test
    public void startGoesThroughTheSplashToTheHomeSiteGrid() throws Exception {
        Activity main = StartSupport.startToMain();

        assertTrue(main instanceof MainActivity);
        // seven sites, two for the build's language, and "More"
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.rvContent)).getAdapter().getItemCount());
        assertTrue(texts(main, R.id.rvContent).contains("Facebook"));
    }

    @Test
    public void aTypedUrlOpensInABrowserTab() throws Exception {
        FragmentActivity main = (FragmentActivity) StartSupport.startToMain();

        ((TextView) main.findViewById(R.id.etUrl)).setText("http://127.0.0.1:" + StandInServer.get().port() + "/page");
        main.findViewById(R.id.btnGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("BrowserFragment1");
        assertTrue(tab instanceof VideoBrowserFragment);
        assertEquals("http://127.0.0.1:" + StandInServer.get().port() + "/page", tab.getArguments().getString("ext.url"));
        assertEquals("2", ((TextView) main.findViewById(R.id.tab_count)).getText().toString());
        // the home tab is hidden behind the new one
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isHidden());
    }

    @Test
    public void aCopiedLinkIsOfferedByTheOpenPageDialog() throws Exception {
        Activity main = StartSupport.startToMain();

        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vimeo.com/76979871"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenPageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://vimeo.com/76979871", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void moreSitesListsTheSitesAToZ() throws Exception {
        Activity main = StartSupport.startToMain();
        RecyclerView grid = main.findViewById(R.id.rvContent);

        // "More" is the last cell of the grid
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Activity sites = StartSupport.next(main);
        RecyclerView list = sites.findViewById(R.id.website_list);
        StartSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);

        List<String> texts = texts(sites, R.id.website_list);
        assertEquals("A", texts.get(0));
        assertTrue(texts.contains("abc.com"));
    }

    @Test
    public void theScreenHostOpensTheFragmentNamedInItsExtra() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", WebsitesFragment.class.getName());
        Activity host = StartSupport.start(intent);

        assertTrue(((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.id_content_fragment) instanceof WebsitesFragment);
        RecyclerView list = host.findViewById(R.id.rv_websites);
        StartSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(texts(host, R.id.rv_websites).contains("abc.com"));
    }
}
