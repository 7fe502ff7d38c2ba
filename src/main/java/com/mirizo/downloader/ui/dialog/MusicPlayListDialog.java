/*
 * Shows the play queue as a list dialog anchored to the bottom of the screen, with buttons to
 * cycle the play mode, clear the queue and export it. Every user action is reported to an
 * OnMusicPlayListListener; the dialog does not control playback itself. Callers fill it through
 * showPlayList or updatePlayList, which copy the given songs into playList, find the current song
 * by url and rebuild the adapter in refreshUi; setCurrentPlay later moves the highlight without a
 * rebuild. playList, currentIndex and mode are the state every handler shares. The mode is an int
 * from 0 to 2 that picks both the mode icon and the count string.
 */
package com.mirizo.downloader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.PlayListFragment;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.utils.FileNameUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MusicPlayAdapter;

public class MusicPlayListDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Receives every action from the dialog. release sets it to null and no setter restores it, so
     * after that mode clicks and item taps do nothing.
     */
    private OnMusicPlayListListener listener;

    /**
     * Play mode 0, 1 or 2; onClick cycles it 0→1→2→0. Any other value leaves the icon and count
     * text as they were.
     */
    private int mode;

    private Context context;

    /**
     * Never reassigned: updatePlayList and the clear button change its contents in place, so the
     * same list object is the one handed to each new adapter.
     */
    private List<MusicPlay> playList = new ArrayList<>();

    private RecyclerView recyclerView;

    private ImageButton modeButton;

    private ImageButton clearButton;

    private ImageButton exportButton;

    private LinearLayout controlsLayout;

    // 当前播放的位置
    private int currentIndex = 0;

    /**
     * Replaced on every refreshUi and null until the first updatePlayList, so setCurrentPlay must
     * not run before updatePlayList or showPlayList.
     */
    private MusicPlayAdapter adapter;

    private TextView countText;

    /**
     * Builds all views at once, so recyclerView, the buttons and countText exist before any other
     * method runs; the list stays empty until updatePlayList.
     */
    public MusicPlayListDialog(Context context, OnMusicPlayListListener listener) {
        super(context, R.style.musicListDialogTheme);
        this.context = context;
        this.listener = listener;

        initView(R.layout.dialog_music_play_list);
    }

    /**
     * Creates a fresh adapter over playList, marks the entry at currentIndex as current,
     * reattaches both click listeners and redraws the mode icon and count. currentIndex must be
     * below playList.size() whenever the list is non-empty, as updatePlayList ensures; the clear
     * button reaches here with an empty list, so no entry is marked.
     */
    private void refreshUi() {
        adapter = new MusicPlayAdapter(playList);
        MusicPlay currentPlay = null;
        if (playList != null && playList.size() != 0) {
            currentPlay = playList.get(currentIndex);
        }
        adapter.setCurrentPlay(currentPlay);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        adapter.setOnItemChildClickListener(this);

        // Each mode has its own count format; for example, mode 1 with five songs formats
        // select_music_total_count_4 with "5".
        switch (mode){
            case 0:
                modeButton.setImageResource(R.drawable.selector_music_mode_loop);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_1), String.valueOf(playList != null && playList.size() != 0 ? playList.size():0)));
                break;
            case 1:
                modeButton.setImageResource(R.drawable.selector_music_mode_one);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_4), String.valueOf(playList!=null&&playList!=null&&playList.size()!=0?playList.size():0)));
                break;
            case 2:
                modeButton.setImageResource(R.drawable.selector_music_mode_order);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_3), String.valueOf(playList!=null&&playList!=null&&playList.size()!=0?playList.size():0)));
                break;
        }
    }

    /**
     * Inflates the layout with no parent and pins the window to the bottom, full width, at a fixed
     * dp_370 height. It also wires the three control buttons to onClick. The RecyclerView gets its
     * vertical layout manager only here, because refreshUi only swaps adapters.
     */
    public void initView(int layoutId) {

        View view = LayoutInflater.from(context).inflate(layoutId, null);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.music_dialog_anim);
        // Clearing the decor view padding lets the MATCH_PARENT width reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.dp_370);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        recyclerView = view.findViewById(R.id.play_list);

        modeButton = view.findViewById(R.id.mode_button);
        clearButton = view.findViewById(R.id.clear_button);
        exportButton = view.findViewById(R.id.export_button);

        controlsLayout = view.findViewById(R.id.controls_layout);

        modeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        countText = view.findViewById(R.id.text_count);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        this.setContentView(view);
    }

    /**
     * 设置当前正在播放的音乐
     */
    public void setCurrentPlay(MusicPlay play) {
        // Keeps the first url match. If play is null or not found, currentIndex keeps its old
        // value. Unlike refreshUi, this reuses the existing adapter.
        if (play != null && playList != null) {
            for (int i = 0; i < playList.size(); i++) {
                if (play.url.equals(playList.get(i).url)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        recyclerView.scrollToPosition(currentIndex);

        MusicPlay currentPlay = null;
        if (playList != null && playList.size() != 0) {
            currentPlay = playList.get(currentIndex);
        }
        adapter.setCurrentPlay(currentPlay);


        // A full refresh is needed because both the old and the new current rows must redraw, and
        // the old row's index has already been overwritten.
        adapter.notifyDataSetChanged();

        switch (mode){
            case 0:
                modeButton.setImageResource(R.drawable.selector_music_mode_loop);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_1), String.valueOf(playList != null && playList.size() != 0 ? playList.size():0)));
                break;
            case 1:
                modeButton.setImageResource(R.drawable.selector_music_mode_one);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_4), String.valueOf(playList!=null&&playList!=null&&playList.size()!=0?playList.size():0)));
                break;
            case 2:
                modeButton.setImageResource(R.drawable.selector_music_mode_order);
                countText.setText(String.format(context.getString(R.string.select_music_total_count_3), String.valueOf(playList!=null&&playList!=null&&playList.size()!=0?playList.size():0)));
                break;
        }
    }

    /**
     * Clears the adapter's current mark, drops the listener and empties playList. The views
     * remain, so updatePlayList can refill the dialog later.
     */
    public void release(){
        if(adapter != null){
            adapter.clearCurrentPlay();
        }
        listener = null;
        playList.clear();
    }

    @Override
    public void onClick(View v) {
        // Tells the listener the new mode before it updates the icon, the field and the count.
        // With no listener the click is ignored and mode stays the same.
        if (v.getId() == R.id.mode_button) {
            if (listener == null) return;
            if (mode == 0) {
                listener.onModeChanged(1);
                modeButton.setImageResource(R.drawable.selector_music_mode_one);
                mode = 1;
                countText.setText(String.format(context.getString(R.string.select_music_total_count_4), String.valueOf(playList!=null&&playList.size()!=0?playList.size():0)));
            } else if (mode == 1) {
                listener.onModeChanged(2);
                modeButton.setImageResource(R.drawable.selector_music_mode_order);
                mode = 2;
                countText.setText(String.format(context.getString(R.string.select_music_total_count_3), String.valueOf(playList!=null&&playList.size()!=0?playList.size():0)));
            } else if (mode == 2) {
                listener.onModeChanged(0);
                modeButton.setImageResource(R.drawable.selector_music_mode_loop);
                mode = 0;
                countText.setText(String.format(context.getString(R.string.select_music_total_count_1), String.valueOf(playList!=null&&playList.size()!=0?playList.size():0)));
            }
        } else if (v.getId() == R.id.clear_button) {
            // Ignored when the list is empty. Otherwise it starts MusicService with action
            // "action.clean" through the application context, then empties the local list. The
            // listener is not called.
            if(playList == null || playList.size() == 0) return;
            // 清空播放列表
            Intent cleanIntent = new Intent(context.getApplicationContext(), MusicService.class);
            cleanIntent.setAction("action.clean");
            context.getApplicationContext().startService(cleanIntent);

            playList.clear();
            adapter.notifyDataSetChanged();
            // Rebuilds with an empty list, so no song is marked current; currentIndex is left as
            // is until updatePlayList resets it to 0.
            refreshUi();
        } else if (v.getId() == R.id.export_button) {
            // Turns each MusicPlay into a PlayList record, with the file extension stripped from
            // the name and an empty string as the fifth argument. It then opens PlayListFragment
            // inside FragmentManagerActivity. The ArrayList goes in as a Serializable extra, so
            // PlayList must be serializable.
            if(playList == null || playList.size() == 0) return;
            ArrayList<PlayList> exportList = new ArrayList<>();
            for (MusicPlay info : playList) {
                boolean analyzeInfo = info.analyzeInfo;
                String id = info.videoId;
                String name = info.name;
                String author = info.actorName;
                String duration = info.duration;
                String url = info.url;
                exportList.add(new PlayList(url, id, FileNameUtils.removeFileExtension(name), info.thumbnail, "", duration, author, analyzeInfo));
            }

            // 导出播放列表
            Intent intent = new Intent(context, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
            intent.putExtra("ext.data", exportList);
            context.startActivity(intent);
        }
    }

    /**
     * Runs updatePlayList and then show(), so the list, mode and highlight are in place before the
     * dialog appears.
     */
    public void showPlayList(List<MusicPlay> playList, int mode, MusicPlay currentPlay, boolean showControl) {
        updatePlayList(playList, mode, currentPlay, showControl);

        show();
    }

    /**
     * Copies the caller's songs into playList, so later changes to the caller's list are not seen
     * here; a null list keeps the old contents. Example: a new list of 3 songs, currentPlay not
     * among them, and currentIndex at 4. The search leaves 4, the range check resets it to 0, and
     * song 0 is highlighted. A null currentPlay also keeps the previous index.
     */
    public void updatePlayList(List<MusicPlay> playList, int mode, MusicPlay currentPlay, boolean showControl) {
        if (this.playList != null && playList != null) {
            this.playList.clear();
            this.playList.addAll(playList);
        }

        this.mode = mode;

        if (currentPlay != null && this.playList != null) {
            for (int i = 0; i < this.playList.size(); i++) {
                if (currentPlay.url.equals(this.playList.get(i).url)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        if (currentIndex >= this.playList.size()) {
            currentIndex = 0;
        }

        refreshUi();

        recyclerView.scrollToPosition(currentIndex);

        // GONE rather than INVISIBLE, so the hidden controls row also gives up its space.
        if (showControl) {
            controlsLayout.setVisibility(View.VISIBLE);
        } else {
            controlsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only asks the listener to play the tapped song. currentIndex and the highlight change
        // only when the caller later calls setCurrentPlay or updatePlayList.
        if (playList == null) return;
        MusicPlay play = playList.get(position);
        if (listener != null) {
            listener.onPlay(play);
        }
    }

    /**
     * A child-view tap removes that row's song. Removing the playing song moves to the next one,
     * wrapping to the first, and plays it. Removing any other song keeps the current song and
     * finds its new index by url.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MusicPlay currentItemPlay = null;
        MusicPlay nextPlay = null;

        // 点击的是当前播放项
        boolean isRepeatPoint = currentIndex == position;

        if (isRepeatPoint) {

            // Wrap example with 3 songs: removing the playing song at 2 sets currentIndex to 0,
            // and removing the one at 0 sets it to 1.
            if (currentIndex + 1 >= playList.size()) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }

            // With a single song the wrap lands back on position, so nextPlay stays null and the
            // branch that closes and stops runs.
            if(currentIndex < playList.size() && currentIndex != position){
                nextPlay = playList.get(currentIndex);
            }

            if (listener != null) {
                // The wrapped index is always in range when the list is non-empty, so nextPlay is
                // null only when no other entry remains.
                if(playList.size() == 0 || nextPlay == null){
                    // The last song was removed: the dialog closes and playback stops before the
                    // song is reported and dropped from the adapter.
                    dismiss();

                    listener.onStopPlay();
                    listener.onRemoveSong(playList.get(position));
                    this.adapter.remove(position);

                    listener.onStopPlay();

                }else {
                    listener.onStopPlay();
                    listener.onRemoveSong(playList.get(position));

                    this.adapter.remove(position);
                    // Songs after the removed row move up one slot. Example: playing at 1 of 4,
                    // the next song at 2 is now at 1. A wrap to 0 needs no shift.
                    if (currentIndex > position) {
                        currentIndex--;
                    }

                    listener.onPlay(nextPlay);

                    recyclerView.scrollToPosition(currentIndex);
                }
            }
        } else {

            if (playList != null) {
                // The playing song is captured before removal because rows after the removed one
                // shift down by one.
                currentItemPlay = playList.get(currentIndex);

                if (listener != null) {
                    listener.onRemoveSong(playList.get(position));
                }

                if(this.adapter != null) {
                    this.adapter.remove(position);
                }

                // Finds the current song again by url. Example: playing at 3, removing 1, the song
                // is now found at 2. onCurrentChanged then reports that same song after the list
                // has shrunk.
                if (currentItemPlay != null && playList != null) {
                    for (int i = 0; i < playList.size(); i++) {
                        if (currentItemPlay.url.equals(playList.get(i).url)) {
                            currentIndex = i;
                            break;
                        }
                    }
                }

                if(listener != null){
                    listener.onCurrentChanged(currentItemPlay);
                }
            }
        }

        // The count has changed, so the icon and text are redrawn for the current mode.
        if (mode == 0) {
            modeButton.setImageResource(R.drawable.selector_music_mode_loop);
            countText.setText(String.format(context.getString(R.string.select_music_total_count_1), String.valueOf(playList != null && playList.size() != 0 ? playList.size():0)));
        } else if (mode == 1) {
            modeButton.setImageResource(R.drawable.selector_music_mode_one);
            countText.setText(String.format(context.getString(R.string.select_music_total_count_4), String.valueOf(playList != null && playList.size() != 0 ? playList.size():0)));
        } else if (mode == 2) {
            modeButton.setImageResource(R.drawable.selector_music_mode_order);
            countText.setText(String.format(context.getString(R.string.select_music_total_count_3), String.valueOf(playList != null && playList.size() != 0 ? playList.size():0)));
        }
    }

    /**
     * onModeChanged gets 0, 1 or 2. In every removal of the playing song, onStopPlay comes before
     * onRemoveSong, and onRemoveSong is called before the adapter drops the row.
     */
    public interface OnMusicPlayListListener {
        void onModeChanged(int mode);

        void onStopPlay();

        void onPlay(MusicPlay play);

        void onRemoveSong(MusicPlay play);

        void onCurrentChanged(MusicPlay play);
    }
}
