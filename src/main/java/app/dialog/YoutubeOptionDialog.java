/*
 * Builds a two-option dialog for a URL and a title. Both options close the dialog and start an
 * activity with an info object built from the URL and the title, with true as its third argument,
 * put under "ext.media.info" in a Bundle that is sent as the "data" extra. The first option opens
 * the single-item info activity and the second opens the list activity.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.ui.activity.YoutubeInfoActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoListActivity;

public class YoutubeOptionDialog extends BaseTwoOptionDialog {

    private String url;
    private String title;

    public YoutubeOptionDialog(Context context, String url, String title) {
        super(context);
        this.url = url;
        this.title = title;
        // Each set*OptionContent call also stores the active and inactive icon ids that the base
        // class uses when a row is tapped.
        setDialogTitle(R.string.dialog_message_pre_info);
        setFirstOptionContent(R.string.label_single, R.drawable.icon_single_unchecked, R.drawable.icon_single_checked);
        setSecondOptionContent(R.string.muilty_btn_selected, R.drawable.icon_multiple_unchecked, R.drawable.icon_multiple_checked);

    }




    @Override
        public void onSecondOptionSelected() {
        // Dismisses before startActivity. The second option opens the list activity.
        dismiss();
        YoutubeInfo youtubeInfo = new YoutubeInfo(url, title, true);
        Intent intent = new Intent(getContext(), YoutubeInfoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext.media.info", youtubeInfo);
        intent.putExtra("data", bundle);
        getContext().startActivity(intent);

    }

    @Override
    public void onFirstOptionSelected() {
        // Builds the same extras as onSecondOptionSelected, but opens the single-item activity.
        dismiss();
        YoutubeInfo youtubeInfo = new YoutubeInfo(url, title, true);
        Intent intent = new Intent(getContext(), YoutubeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext.media.info", youtubeInfo);
        intent.putExtra("data", bundle);
        getContext().startActivity(intent);
    }
}
