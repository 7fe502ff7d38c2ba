package com.mirizo.downloader.settings;

import static com.mirizo.downloader.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.FeedbackFragment;
import com.streamfab.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackWithTextIsRecordedAndAnEmptyOneIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (AppSetting.getOutPutPath() == null) {
            AppSetting.setOutPutPath(app.getFilesDir());
        }
        File log = new File(AppSetting.getOutPutPath(), "feedback.log");
        Intent open = new Intent(app, FragmentManagerActivity.class).putExtra("ext.fragment.name", FeedbackFragment.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class, open).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.txtEmail)).setText("me@mail.example");

        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtMessageError).getVisibility());
        assertFalse(log.exists());

        ((EditText) activity.findViewById(R.id.txtMessage)).setText("The download stops at half");
        activity.findViewById(R.id.btnSend).performClick();
        settle();
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("me@mail.example\tThe download stops at half"));
        // the stand-in answers by broadcast; the thank-you screen follows and thanks the user
        Intent next = shadowOf(activity).getNextStartedActivity();
        FragmentActivity thanks = Robolectric.buildActivity(FragmentManagerActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.feedback_thanks), ((TextView) thanks.findViewById(R.id.titleText)).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
