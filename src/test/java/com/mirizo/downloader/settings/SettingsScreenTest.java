package com.mirizo.downloader.settings;

import static com.mirizo.downloader.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.BaseActivity;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.SelectFolderActivity;
import com.mirizo.downloader.ui.dialog.RateAppDialog;
import com.mirizo.downloader.ui.fragment.SettingsFragment;
import com.mirizo.downloader.ui.services.ApkUpdateService;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.lang.reflect.Method;

import app.dialog.AboutDialog;
import app.dialog.ShareDialog;
import app.media.DownloadHelper;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    static Intent nextServiceOf(Application app, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void wifiOnlyIsSavedAndHandedToTheDownloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", SettingsFragment.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class, open).setup().get();
        settle();
        Switch wifi = activity.findViewById(R.id.download_only_on_wifi);
        assertTrue(wifi.isChecked());

        wifi.performClick();
        settle();
        assertFalse(PreferenceUtils.getBoolean2("only.download.on.wifi", true));
        assertEquals("action.notify.download.onlywifi", nextServiceOf(app, DownloadService.class).getAction());

        // the Amazon region picked is the one the home screen's Amazon tile reads
        activity.findViewById(R.id.amazon_region).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_layout).performClick();
        assertEquals("jp", PreferenceUtils.getString2("amazon.region", "auto"));
        assertEquals("JP", ((TextView) activity.findViewById(R.id.amazon_region_value)).getText().toString());
    }

    @Test
    public void rateShareAndAboutOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", SettingsFragment.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class, open).setup().get();
        settle();

        // about shows the about dialog and asks the update service for a check; share shows the share sheet
        StandInServer.start();
        StandInServer.get().publishRelease(2, "not a signed apk".getBytes());
        activity.findViewById(R.id.about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        Intent check = nextServiceOf(app, ApkUpdateService.class);
        assertEquals("action_check_apk", check.getAction());
        // the dialog shows the newer release the check finds
        Robolectric.buildService(ApkUpdateService.class, check).create().startCommand(0, 1);
        TextView status = about.findViewById(R.id.tvItem2);
        for (int i = 0; i < 20 && status.getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        assertTrue(status.getText().toString().endsWith("2"));
        about.dismiss();
        activity.findViewById(R.id.settings_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // after a download the analysis screens ask for a rating at most every 30 days
        Method rating = BaseActivity.class.getDeclaredMethod("showRatingDialogIfNeeded");
        rating.setAccessible(true);
        assertFalse((Boolean) rating.invoke(activity));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateAppDialog && rate.isShowing());
        rate.findViewById(R.id.close_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) rating.invoke(activity));
    }

    @Test
    public void theFolderChosenInThePickerReceivesTheDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/mine").getCanonicalFile();
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Intent open = new Intent(app, SelectFolderActivity.class).putExtra("ext.folder", folder.getPath());
        SelectFolderActivity activity = Robolectric.buildActivity(SelectFolderActivity.class, open).setup().get();
        settle();

        activity.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131296596).performClick();
        settle();

        assertEquals(99, shadowOf(activity).getResultCode());
        assertEquals(folder.getPath(), shadowOf(activity).getResultIntent().getStringExtra("ext.folder"));
        // the download code saves the next video under it
        assertEquals(new File(folder, "MiriZo/Video").getPath(), new DownloadHelper(app).getSaveDirectory("movie"));

        // the storage row in settings sets the app's own download folder back
        Intent settings = new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", SettingsFragment.class.getName());
        FragmentActivity screen = Robolectric.buildActivity(FragmentManagerActivity.class, settings).setup().get();
        settle();
        screen.findViewById(R.id.settings_storage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        String shown = ((TextView) screen.findViewById(R.id.settings_storage_path)).getText().toString();
        assertTrue(shown.startsWith(app.getExternalFilesDir(null).getCanonicalPath()));
        assertEquals(new File(shown, "MiriZo/Video").getPath(), new DownloadHelper(app).getSaveDirectory("movie"));
    }
}
