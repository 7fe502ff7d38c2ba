/*
 * Builds a bottom sheet for picking a sleep timer from the R.array.minutes entries. When the sheet
 * is built, the checked row and the minutes label are restored from two preference keys. Tapping a
 * row stores its position and starts MusicService with action.music.sleep.timer and that number of
 * minutes. Tapping the title clears both keys and sends 0 minutes. Between onStart and onStop the
 * dialog is registered with the app's message handlers, so "message.sleep.timer" messages update
 * the minutes label.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.SleepTimer;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SleepTimerAdapter;
import log.Logger;

public class SleepTimerDialog extends Dialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, IMirizoMessageHandler {

    protected View rootView;
    protected Context context;
    private SleepTimerAdapter timerAdapter;
    private TextView timerText;
    /**
     * Holds the stored row index, where -1 means no row is checked. Clicks compare against it to
     * decide whether the preference and the check marks need updating.
     */
    private int checkedPosition;

    public SleepTimerDialog(Context context) {
        super(context, R.style.Theme_Mirizo_Dialog_Translate);
        this.context = context;
        setupView(R.layout.dialog_sleep_timer);
    }

    private void setupView(int layout) {
        rootView = LayoutInflater.from(context).inflate(layout, null);
        setCanceledOnTouchOutside(true);
        timerText = rootView.findViewById(R.id.tv_timer_minutes);
        TextView timerTv = rootView.findViewById(R.id.tv_title_timer);
        ImageButton closeBtn = rootView.findViewById(R.id.ib_timer_close);


        RecyclerView timerList = rootView.findViewById(R.id.rv_sleep_timer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        timerList.setLayoutManager(linearLayoutManager);
        timerAdapter = new SleepTimerAdapter(null);
        timerList.setAdapter(timerAdapter);
        setContentView(rootView);
        // 初始化

        List<SleepTimer> newData = new ArrayList<>();
        String[] defaultValues = context.getResources().getStringArray(R.array.minutes);
        // A missing position key reads as -1 and a missing minutes key as 0, so a fresh install
        // shows the off label with no row checked.
        checkedPosition = PreferenceUtils.getInt("sleep.timer.checked.position", -1);
        int selectMinutes = PreferenceUtils.getInt("sleep.timer.checked.minutes", 0);
        if (selectMinutes == 0) {
            timerText.setText(R.string.sleep_timer_off);
        } else {
            timerText.setText(String.format(context.getString(R.string.sleep_timer_minutes), String.valueOf(selectMinutes)));
        }
        Logger.e("SleepTimerDialog visible position " + checkedPosition);
        for (int i = 0; i < defaultValues.length; i++) {
            // Only the row whose index equals checkedPosition is checked. A stored index that is
            // at least the array length checks nothing.
            if (checkedPosition < 0 || checkedPosition != i) {

                SleepTimer timer = new SleepTimer(defaultValues[i], false);
                newData.add(timer);
            } else {
                SleepTimer timer = new SleepTimer(defaultValues[i], true);
                newData.add(timer);
            }
        }
        Window window = getWindow();
        // 从底部动画弹出
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show_translate_animation);
        // 去除dialog边缘留出的空隙 控制实际长宽等比例正确
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.track_header_height);
        int footerHeight = context.getResources().getDimensionPixelSize(R.dimen.album_header_total_height);
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.playlist_height);
        // Adds one extra row height beyond the entries. For example, a 56 px header, 8 entries of
        // 48 px and a 100 px footer give 56 + 384 + 48 + 100 = 588 px.
        lp.height = headerHeight + (newData.size() * rowHeight) + rowHeight + footerHeight;
        window.setAttributes(lp);
        timerAdapter.setNewData(newData);

        // 设置事件监听
        timerTv.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        timerAdapter.setOnItemClickListener(this);

    }


    @Override
    public void onMessage(KeyValue message) {
        if ("message.sleep.timer".equals(message.getKey())) {
            // The value is cast to int, and 0 shows the off label, the same rule that setupView
            // applies to the stored minutes.
            int minutes = (int) message.getValue();
            if (minutes == 0) {
                timerText.setText(R.string.sleep_timer_off);
            } else {
                timerText.setText(String.format(context.getString(R.string.sleep_timer_minutes), String.valueOf(minutes)));
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 取消关闭
            case R.id.ib_timer_close:
                dismiss();
                break;
            case R.id.tv_title_timer:
                // Unchecks every row in place and redraws them all. The keys are then removed so
                // the next dialog opens in the off state, and the service is sent 0 minutes.
                List<SleepTimer> sleepTimers = timerAdapter.getData();
                for (int i = 0; i < sleepTimers.size(); i++) {
                    sleepTimers.get(i).isChecked = false;
                }
                timerAdapter.notifyDataSetChanged();
                PreferenceUtils.removeKey("sleep.timer.checked.position");
                PreferenceUtils.removeKey("sleep.timer.checked.minutes");
                checkedPosition = -1;
                timerText.setText(R.string.sleep_timer_off);
                Intent timerIntent = new Intent(context.getApplicationContext(), MusicService.class);
                timerIntent.setAction("action.music.sleep.timer");
                timerIntent.putExtra("ext.sleep.timer.minutes", 0);
                context.startService(timerIntent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so messages reach this dialog only while it
        // is started.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Re-tapping the already checked row skips the preference write and the redraw, but still
        // restarts the timer below. For example, with checkedPosition 0, a tap on row 2 stores 2,
        // checks row 2, unchecks row 0 and redraws both rows.
        List<SleepTimer> sleepTimers = adapter.getData();
        SleepTimer timer = sleepTimers.get(position);
        if (checkedPosition != position) {
            PreferenceUtils.putInt("sleep.timer.checked.position", position);

            timer.isChecked = true;
            // The bounds check keeps a stale stored index from reaching sleepTimers.get.
            if (checkedPosition >= 0 && checkedPosition < sleepTimers.size()) {
                sleepTimers.get(checkedPosition).isChecked = false;
                adapter.notifyItemChanged(checkedPosition);
            }
            adapter.notifyItemChanged(position);
        }
        // Each entry of R.array.minutes has to parse as an integer, because this value is both
        // shown in the toast and sent to the service.
        int selectMinutes = Integer.parseInt(timer.minutes);
        ToastUtils.showBottomTextToast(this.getContext().getApplicationContext(), String.format(this.getContext().getString(R.string.sleep_timer_set), selectMinutes));
        Intent timerIntent = new Intent(context.getApplicationContext(), MusicService.class);
        timerIntent.setAction("action.music.sleep.timer");
        timerIntent.putExtra("ext.sleep.timer.minutes", selectMinutes);
        context.startService(timerIntent);
        dismiss();
    }


}
