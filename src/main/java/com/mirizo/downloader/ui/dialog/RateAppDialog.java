/*
 * Rating prompt that moves from a star row to a feedback or thanks panel. Each step is recorded as
 * analytics items, sent in one batch when the dialog closes. ratingData collects the stars and
 * star-stage events, and moreData collects button events from the follow-up panels. A star change
 * is handled 200 ms later in reportRating, which picks the panel and logs the star button. The
 * dismiss listener always sends ratingData, adds moreData only if it has items, and then calls the
 * base cancelListener.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbeTra.ReportDataHelper;
import com.dorbeTra.entity.ItemEventData;
import com.dorbeTra.entity.MoreEventData;
import com.dorbeTra.entity.RatingEventData;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.FeedbackFragment;
import com.mirizo.downloader.ui.view.StarRatingView;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * app 评分对话框
 */
public class RateAppDialog extends BaseDialog{
    /**
     * Star-stage event data, starting at 0 stars; it also receives the close event while the stars
     * are still visible.
     */
    private final RatingEventData ratingData = new RatingEventData("google_play_rate_dlg", 0,new ArrayList<>());

    /**
     * Follow-up-stage event data, left out of the report when nothing was clicked there.
     */
    private final MoreEventData moreData = new MoreEventData("google_play_rate_experience_dlg",new ArrayList<>());

    private final LinearLayout starsLayout;
    private final LinearLayout thanksLayout;
    private final LinearLayout feedbackLayout;

    /**
     * Latest value from the star view; reportRating reads it when the delayed call runs.
     */
    private int rating;

    public RateAppDialog(Context context) {
        super(context,R.layout.dialog_rate_app);

        StarRatingView starsView = contentView.findViewById(R.id.stars_view);
        starsLayout = contentView.findViewById(R.id.rate_layout);
        thanksLayout = contentView.findViewById(R.id.thanks_layout);
        feedbackLayout = contentView.findViewById(R.id.feedback_layout);

        // Each change stores the value at once and posts reportRating 200 ms later. Each delayed
        // call reads rating when it runs, so changes within 200 ms each add an event for the
        // latest value.
        starsView.setOnRatingChangeListener(newRating -> {
            Logger.log("newRating:%s", newRating);
            rating = newRating;
            ratingData.setRate_star(newRating);
            starsLayout.postDelayed(this::reportRating, 200);
        });

        Button rateButton = contentView.findViewById(R.id.rate_button);
        Button thanksButton = contentView.findViewById(R.id.thanks_button);
        Button feedbackButton = contentView.findViewById(R.id.feedback_button);
        ImageView closeButton = contentView.findViewById(R.id.close_image);

        rateButton.setOnClickListener(this);
        thanksButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Runs on every dismissal, whatever caused it: a button, the back key or code.
        setOnDismissListener(dialog -> {
            List list  = new ArrayList<>();
            list.add(ratingData);
            if(!moreData.getItem().isEmpty()){
                list.add(moreData);
            }
            ReportDataHelper.Companion.getInstance().sendAnyUIData(list);

            if(RateAppDialog.this.cancelListener != null) {
                RateAppDialog.this.cancelListener.onCancel();
            }
        });

        // A tap outside cannot close the dialog; it closes through its buttons or the back key.
        setCanceledOnTouchOutside(false);
    }

    private void openFeedback() {
        Intent intent = new Intent(context, FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", FeedbackFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Tries the Play Store app first by setting its package. If startActivity throws, for example
     * when no activity can handle the intent, the same details page opens as a web link instead.
     */
    private void openStore() {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.app"));
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
        }
    }

    private void showFeedbackLayout() {
        starsLayout.setVisibility(View.GONE);
        thanksLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    private void showThanksLayout() {
        starsLayout.setVisibility(View.GONE);
        thanksLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.GONE);
    }

    /**
     * Below 4 shows feedback, 4 or more shows thanks. Examples: 3 gives the feedback panel and
     * "btn3Star"; 5 gives thanks and "btn5Star". Any value outside 2 to 5, including 0, is logged
     * as "btn1Star".
     */
    private void reportRating() {
        if(rating < 4) {
            showFeedbackLayout();
        } else {
            showThanksLayout();
        }
        String msgRate;
        if (rating == 2) {
            msgRate = "btn2Star";
        } else if (rating == 3) {
            msgRate = "btn3Star";
        } else if (rating == 4) {
            msgRate = "btn4Star";
        } else if (rating == 5) {
            msgRate = "btn5Star";
        } else {
            msgRate = "btn1Star";
        }
        ItemEventData rateData = new ItemEventData(msgRate,"click","button");
        ratingData.getItem().add(rateData);
    }

    /**
     * No separate confirm action; each button is handled in onClick.
     */
    @Override
    public void onConfirm() {

    }

    /**
     * Each button adds one event and dismisses, which sends the report. The rate and feedback
     * buttons first open the store or the feedback screen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rate_button){
            openStore();
            ItemEventData moreItem = new ItemEventData("pushButtonRate","click","button");
            moreData.getItem().add(moreItem);
            dismiss();
        } else if(v.getId() == R.id.thanks_button){
            ItemEventData itemEventData = new ItemEventData("pushButtonThanks","click","button");
            moreData.getItem().add(itemEventData);
            dismiss();
        } else if(v.getId() == R.id.feedback_button){
            openFeedback();
            ItemEventData moreItem = new ItemEventData("pushButtonFeedback","click","button");
            moreData.getItem().add(moreItem);
            dismiss();
        }else if(v.getId() == R.id.close_image){
            ItemEventData moreItem = new ItemEventData("pushButtonClose","click","button");
            // Close goes into ratingData while the stars are still shown, otherwise into moreData.
            // For example, closing from the thanks panel adds "pushButtonClose" to moreData.
            if(starsLayout.getVisibility() == View.VISIBLE){
                ratingData.getItem().add(moreItem);
            }else{
                moreData.getItem().add(moreItem);
            }
            dismiss();
        }
    }
}
