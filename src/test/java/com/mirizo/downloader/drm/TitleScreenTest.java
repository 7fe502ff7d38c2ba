package com.mirizo.downloader.drm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AmazonFromList;
import com.mirizo.downloader.domain.amazon.AmazonExtInfo;
import com.mirizo.downloader.domain.amazon.parse.Meta;
import com.mirizo.downloader.ui.activity.AmazonTvShowInfoActivity;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.BuyVipDialog;
import com.mirizo.downloader.ui.fragment.VideoBrowserFragment;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.DownloadAuthManager;

import app.db.UserDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A show's title screen lists its episodes and hands the chosen tracks to DownloadFormatServices;
 * a licensed site opens only with its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    // A show as the site analysis gives it: two seasons, three episodes, one bitrate with its tracks.
    private static final String SHOW = "{'strCollection':'The Show','Seasons':["
            + "{'nSeq':1,'strSeasonNameText':'Season 1','Episodes':[{'strTitle':'Pilot','nSeq':1,'strEpisodeID':'e1','nRuntime':1500},"
            + "{'strTitle':'Second','nSeq':2,'strEpisodeID':'e2','nRuntime':1400}]},"
            + "{'nSeq':2,'Episodes':[{'strTitle':'Return','nSeq':1,'strEpisodeID':'e3','nRuntime':1600}]}],"
            + "'currentMetaInfo':{'strTitle':'Pilot','strPlayID':'p1','nDuration':1500,'lstBitrateAdaptionInfos':[{'key':'high',"
            + "'lstResolution':'[{\"1080p\":\"1920x1080\"},{\"720p\":\"1280x720\"}]',"
            + "'lstAudio':'[{\"English\":\"en\"},{\"French\":\"fr\"}]','lstSubtitle':'[{\"English\":\"en\"}]'}]}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aShowListsItsEpisodesAndTheChosenTracksGoToDownloadFormatServices() throws Exception {
        Meta meta = new Gson().fromJson(SHOW, Meta.class);
        MirizoDownloaderApp.getInstance().setPendingItems(new ArrayList<>(meta.getSeasons()));
        AmazonExtInfo ext = new AmazonExtInfo("uuid", "device", "https://www.amazon.example/dp/B01", "pb1",
                meta.getStrCollection(), null, "amazon");
        Intent intent = new Intent(app, AmazonTvShowInfoActivity.class)
                .putExtra("ext.media.info", meta.getCurrentMetaInfo()).putExtra("ext.media.ext.info", ext);
        AmazonTvShowInfoActivity activity = Robolectric.buildActivity(AmazonTvShowInfoActivity.class, intent).setup().get();

        assertEquals("The Show", text(activity, R.id.tv_title));
        assertEquals("2 seasons", text(activity, R.id.tv_duration));
        assertEquals("Selected: 3/3", text(activity, R.id.tv_count_info));
        TextView resolution = activity.findViewById(R.id.resolutionText);
        for (int i = 0; i < 100 && resolution.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("1080p", resolution.getText().toString());

        choose(activity, R.id.resolutionText, 1);
        choose(activity, R.id.audioText, 1);
        assertEquals("720p", resolution.getText().toString());
        assertEquals("English,French", text(activity, R.id.audioText));
        activity.findViewById(R.id.downloadButton).performClick();
        shadowOf(getMainLooper()).idle();

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFormatServices.class.getName(), sent.getComponent().getClassName());
        assertEquals("action.download.amazon.playlist", sent.getAction());
        AmazonFromList request = MirizoDownloaderApp.getInstance().getAmazonFromList();
        assertEquals("1280x720", request.quality);
        assertEquals(Arrays.asList("English", "French"), request.audios);
        assertEquals(Arrays.asList("English"), request.subtitles);
        assertEquals(3, request.seasonLists.size());
        assertEquals("e3", request.seasonLists.get(2).episodeId);
    }

    @Test
    public void withoutTheSiteLicenceTheBuyDialogOpensAndNothingIsQueued() throws Exception {
        // a signed-in free account, stored the way the login screen stores it
        UserDaoImpl users = UserDaoImpl.getInstance(app);
        users.clearUsers();
        users.insertUser("free@mail.example", "pw", "token-1", "0", "0", "0", "0", 0, "0", "device-1", "Cid", "{}");
        DownloadAuthManager.getInstance().refreshUser(app);
        for (int i = 0; i < 100 && !DownloadAuthManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Intent intent = new Intent(app, FragmentManagerActivity.class)
                .putExtra("ext.fragment.name", VideoBrowserFragment.class.getName());
        FragmentManagerActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        ((TextView) activity.findViewById(R.id.title_text_view)).setText("https://www.netflix.example/title/80000001");
        activity.findViewById(R.id.go_button).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static String text(AmazonTvShowInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the option dialog behind a row and taps one of its entries. */
    private static void choose(AmazonTvShowInfoActivity activity, int row, int position) {
        activity.findViewById(row).performClick();
        shadowOf(getMainLooper()).idle();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = content.findViewById(R.id.view_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
    }
}
