package com.mirizo.downloader.telemetry;

import static org.junit.Assert.assertTrue;

import com.dorbeTra.ReportDataHelper;
import com.ralnoTo.LifeCycleHelper;
import com.streamfab.utils.AppSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TelemetryTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void eventsAreRecordedUnderTheOutputPath() throws Exception {
        // as the application does at start
        AppSetting.setOutPutPath(dir.getRoot());
        LifeCycleHelper.Companion.getInstance().init();

        LifeCycleHelper.Companion.getInstance().openUrl("https://www.youtube.com/watch?v=abc", "home", "youtube", "", "youtube");
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("feedback");

        String log = new String(Files.readAllBytes(new File(dir.getRoot(), "telemetry.log").toPath()));
        // one line per event: its kind, the user, the JSON
        assertTrue(log, log.matches("(?s)5\t[^\n]*\t[^\n]*watch\\?v=abc.*"));
        assertTrue(log, log.matches("(?s).*\n4\t[^\n]*\t\\[\\{\"name\":\"feedback\"}]\n"));
    }
}
