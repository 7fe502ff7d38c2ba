/*
 * Base screen for talking to MusicService over AIDL. bindMusicService binds the service, registers
 * a local broadcast receiver for play-state, clear-state and playlist actions, and creates the
 * playlist dialog; releaseService undoes each of those steps, so the two calls must be paired.
 * Every command wrapper checks that musicService is connected and prints any RemoteException,
 * returning null, 0 or false when it cannot answer. The service connection and the broadcasts feed
 * the subclass's onPlayStateChanged, onClearStateChanged and refreshUi, while the dialog's
 * listener callbacks route back through the same wrappers.
 */
package com.mirizo.downloader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.dialog.MusicPlayListDialog;
import com.mirizo.downloader.ui.services.IMusicPlayAidlInterface;
import com.mirizo.downloader.ui.services.MusicService;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 一个抽象Activity，用于封装与 MusicService 交互的通用逻辑。
 */
public abstract class BaseMusicActvity extends BaseActivity implements MusicPlayListDialog.OnMusicPlayListListener {
    /**
     * 静态Handler，用于避免内存泄漏。
     */
    public final MusicHandler musicHandler = new MusicHandler(this);

    /**
     * 与 MusicService 通信的接口。
     */
    protected IMusicPlayAidlInterface musicService;

    /**
     * 播放列表对话框。
     */
    protected MusicPlayListDialog playListDialog;

    // 用于接收音乐状态变化的广播接收器
    private MusicStateReceiver stateReceiver;

    // 是否已调用 bindService
    private boolean isServiceBound;



    /**
     * AIDL 服务连接。
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy; from here on, the wrappers below reach the
            // service until it disconnects or releaseService runs.
            musicService = IMusicPlayAidlInterface.Stub.asInterface(service);
            // If either remote call throws, the exception is printed and refreshUi is skipped as
            // well.
            try {
                // 服务连接后，立即获取并显示当前歌曲的状态。
                onPlayStateChanged(musicService.getCurrentSong());
                refreshUi();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost, not on unbindService;
            // the binding stays, and a later onServiceConnected assigns a new proxy.
            musicService = null;
        }
    };



    /**
     * Dialog callback: it forwards the removal to the service and silently drops it while
     * disconnected.
     */
    @Override
    public void onRemoveSong(MusicPlay data) {
        try {
            if (musicService != null) {
                musicService.removeSong(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 模式改变回调。当用户在对话框中切换播放模式时调用。
     *
     * @param modeIndex 新的播放模式索引。
     */
    @Override
    public void onModeChanged(int modeIndex) {
        applyPlayMode(modeIndex);
        refreshUi(); // 立即刷新UI。
    }

    @Override
    public void onStopPlay() {
        stopPlayback();
    }

    /**
     * Dialog callback: it hands the song to the service through the setCurrentSong wrapper.
     */
    @Override
    public void onCurrentChanged(MusicPlay data) {
        setCurrentSong(data);
    }

    /**
     * Shows the requested song at once instead of waiting for the state broadcast; when
     * disconnected, neither the play call nor the UI update happens.
     */
    @Override
    public void onPlay(MusicPlay data) {
        try {
            if (musicService != null) {
                musicService.playSong(data);
                onPlayStateChanged(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 核心方法：绑定音乐服务并注册广播接收器。
     */
    protected void bindMusicService() {
        // BIND_AUTO_CREATE starts the service if it is not already running. The flag is set
        // straight away, so releaseService unbinds even if onServiceConnected never arrives.
        bindService(new Intent(getApplicationContext(), MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        isServiceBound = true;

        // These three actions are exactly the ones MusicStateReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.music.play.state");
        filter.addAction("action.music.play.clean.state");
        filter.addAction("action.music.play.playlistdata");
        stateReceiver = new MusicStateReceiver(this);
        // LocalBroadcastManager only delivers broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stateReceiver, filter);
        // This activity serves as both the dialog's context and its listener, which sends the
        // OnMusicPlayListListener callbacks above.
        playListDialog = new MusicPlayListDialog(this, this);
    }

    /**
     * 核心方法：释放服务资源。
     */
    protected void releaseService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag keeps a repeated release, or a release without bind, from calling it.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        // Cleared here because unbinding does not trigger onServiceDisconnected.
        musicService = null;
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        // Dismisses the dialog before releasing it, so a visible dialog is not released while
        // still on screen.
        if (playListDialog != null && playListDialog.isShowing()) {
            playListDialog.dismiss();
        }
        if (playListDialog != null) {
            playListDialog.release();
            playListDialog = null;
        }
    }

    /**
     * 抽象方法：当播放状态改变时调用。
     */
    public abstract void onPlayStateChanged(MusicPlay data);

    /**
     * Receives the boolean "state" extra of the clear-state broadcast, which defaults to false
     * when it is absent.
     */
    public abstract void onClearStateChanged(boolean state);

    /**
     * Called after the service connects and after each play-mode change from the dialog.
     */
    public abstract void refreshUi();

    public void setCurrentSong(MusicPlay item) {
        try {
            if (musicService != null) {
                musicService.setCurrentSong(item);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用新的播放模式。
     *
     * @param mode 模式索引。
     */
    public void applyPlayMode(int mode) {
        try {
            if (musicService != null) {
                musicService.setPlayMode(mode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放。
     */
    public void stopPlayback() {
        try {
            if (musicService != null) {
                musicService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前播放的音乐。
     *
     * @return 当前播放的 MusicPlay 对象，如果服务未连接或出错则返回 null。
     */
    protected MusicPlay getPlayingMusic() {
        try {
            if (musicService != null) {
                return musicService.getCurrentSong();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the service's duration as is, or 0 when disconnected or on error.
     */
    protected int getDuration() {
        try {
            if (musicService != null) {
                return musicService.getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取播放列表。
     *
     * @return 播放列表，如果服务未连接或出错则返回 null。
     */
    public List getPlayList() {
        // The list is returned raw, without an element type; null means disconnected or an error.
        try {
            if (musicService != null) {
                return musicService.getPlaylist();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前播放模式。
     *
     * @return 当前播放模式索引，如果服务未连接或出错则返回 0。
     */
    protected int getPlayMode() {
        try {
            if (musicService != null) {
                return  musicService.getPlayMode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the service's isBackstage value, or false when disconnected or on error; it is one
     * of the four values pushed to the playlist dialog.
     */
    public boolean isMusicBackstage() {
        try {
            if (musicService != null) {
                return musicService.isBackstage();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 切换播放/暂停状态。
     */
    protected void togglePlayPause() {
        // Reads isPlaying and then issues the opposite command, which takes two separate remote
        // calls.
        try {
            if (musicService != null) {
                if (musicService.isPlaying()) {
                    musicService.pause();
                } else {
                    musicService.play();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放下一首。
     */
    protected void playNext() {
        try {
            if (musicService != null) {
                musicService.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放上一首。
     */
    protected void playPrevious() {
        try {
            if (musicService != null) {
                musicService.previous();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void seekTo(int position) {
        try {
            if (musicService != null) {
                musicService.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换播放模式。
     */
    protected void switchPlayMode() {
        // Cycles the mode 0 → 1 → 2 → 0 and leaves any other value unchanged; it does not refresh
        // the UI itself.
        try {
            if (musicService != null) {
                int mode = musicService.getPlayMode();
                if (mode == 0) {
                    musicService.setPlayMode(1);
                } else if (mode == 1) {
                    musicService.setPlayMode(2);
                } else if (mode == 2) {
                    musicService.setPlayMode(0);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity only weakly and defines no message handling of its own.
     */
    public static class MusicHandler extends Handler {
        private final WeakReference<BaseMusicActvity> activityRef;
        public MusicHandler(BaseMusicActvity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * 接收音乐状态变化广播的静态广播接收器。
     */
    private static class MusicStateReceiver extends BroadcastReceiver {
        /**
         * The weak reference lets a registration that outlives the activity skip delivery instead
         * of keeping the screen in memory.
         */
        private final WeakReference<BaseMusicActvity> activityRef;

        public MusicStateReceiver(BaseMusicActvity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("action.music.play.state".equals(action)) {
                    try {
                        // data is null when the extra is absent; any exception from unparceling or
                        // from the subclass callback is printed and the broadcast is dropped.
                        MusicPlay data = intent.getParcelableExtra("ext.play.data");
                        BaseMusicActvity activity = activityRef.get();
                        if (activity != null) {
                            activity.onPlayStateChanged(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("action.music.play.clean.state".equals(action)) {
                    boolean playing = intent.getBooleanExtra("state", false);
                    BaseMusicActvity activity = activityRef.get();
                    if (activity != null) {
                        activity.onClearStateChanged(playing);
                    }
                } else if ("action.music.play.playlistdata".equals(action)) {
                    BaseMusicActvity activity = activityRef.get();
                    // The playlist broadcast only refreshes the dialog while it is showing,
                    // pulling the list, mode, current song and backstage flag through four
                    // separate service calls.
                    if (activity != null && activity.playListDialog != null && activity.playListDialog.isShowing()) {
                        activity.playListDialog.updatePlayList(activity.getPlayList(), activity.getPlayMode(), activity.getPlayingMusic(), activity.isMusicBackstage());
                    }
                }
            }
        }
    }
}
