/*
 * Runs music playback as a foreground service: commands arrive as intent actions in
 * onStartCommand, from notification buttons and from local and system broadcasts. To play a track,
 * prepareMusic loads its info in a background task, openMediaPlayer builds a MediaPlayer, and the
 * prepared, completion and error listeners then seek, start, advance or retry. Position, index,
 * list and playState are shared with the serviceHandler, which runs on its own HandlerThread and
 * receives numbered messages. Audio focus is requested before each new player and abandoned
 * whenever one is released. The notification is rebuilt and reposted under id 12 on every change.
 */
package com.mirizo.downloader.ui.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.LoadPlayList;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.utils.BackgroundTask;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.ToastUtils;

import log.Logger;
import media.ActivityNavigator;
import media.PlayListLoader;
import media.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicService extends AbstractMusicService {
    /**
     * Both receivers are created in registerReceivers and unregistered in onDestroy, so those two
     * methods must stay paired.
     */
    private HeadsetReceiver headsetReceiver;
    private PlayUrlReceiver playUrlReceiver;

    /**
     * Kept so abandonAudioFocus can release the same request object that requestAudioFocus
     * registered on API 26+.
     */
    private AudioFocusRequest focusRequest;
    private boolean pausedByFocus = false; // 避免错误恢复播放

    /**
     * Returned from every onBind and also handed to the mediaNotifier built in onCreate.
     */
    private MusicServiceBinder binder = new MusicServiceBinder(this);
    /**
     * At most one timer runs: startSleepTimer cancels the previous one before creating another,
     * and onDestroy cancels it.
     */
    private CountDownTimer sleepTimer;
    private Notification notification;
    private RemoteViews notificationViews;
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    private ActivityNavigator mediaNotifier;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Counts consecutive failed attempts on an online track. It is reset to 0 in onPrepared and in
     * onBeforeTrackChange, so each new track gets three fresh retries.
     */
    private int errorCount = 0;

    // 播放列表
    private LoadPlayList loadedPlayList;
    /**
     * Both loaders are kept only so they can be cancelled, either before a track change or in
     * onDestroy.
     */
    private BackgroundTask musicInfoLoader;
    private BackgroundTask playListLoader;

    /**
     * create the notification object
     **/
    private void createNotification() {
        // Channels exist only from API 26. On older versions the channel id passed to the builder
        // below is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("STREAM_FAB_MUSIC_ID", "PLAYER_MUSIC", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
        }

        Intent notificationIntent = new Intent(this, MusicPlayActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        // Tapping the notification body opens MusicPlayActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on recent API levels.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder = new NotificationCompat.Builder(this, "STREAM_FAB_MUSIC_ID");
        // In onCreate this runs before notificationViews is assigned, so the content starts out
        // null. updateNotification and updatePlayState set the real views later.
        notificationBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name)).setContentIntent(pendingIntent).setAutoCancel(false).setContent(notificationViews).setPriority(-1).setOngoing(true).setCategory("service").setSmallIcon(R.mipmap.icon_music_logo);
        notification = notificationBuilder.build();
    }

    /**
     * 设置播放歌曲
     **/
    private void prepareMusic(final MusicPlay musicPlay) {
        // playState 6 is published before the info load starts. openMediaPlayer later moves it to
        // 1, and the listeners move it on from there.
        playState = 6;
        sendPlayState();

        updateNotification();
        // Any remembered failed playlist load is dropped once a specific track is requested, so a
        // later play() will not retry that stale load.
        loadedPlayList = null;
        serviceHandler.sendEmptyMessage(16);
        // ViewUtils resolves the track's details in the background. The result comes back through
        // onPostExecute into onMusicInfoLoaded. A track whose playPath is empty counts as a
        // failure.
        musicInfoLoader = new ViewUtils(getApplicationContext()) {
            protected void onMusicInfoLoaded(MusicPlay loadedMusicPlay) {
                super.onPostExecute(loadedMusicPlay);

                // On success, the resolved track replaces the list entry with the same url, and
                // only then is the player opened on its playPath.
                if (loadedMusicPlay != null && !TextUtils.isEmpty(loadedMusicPlay.playPath)) {
                    replaceMusicPlay(loadedMusicPlay.url, loadedMusicPlay);
                    openMediaPlayer(loadedMusicPlay.playPath);
                } else {
                    Logger.info("loadMusicInfo url fail");
                    playState = 0;
                    sendPlayState();
                    // Network type 0 is treated as offline: a toast is shown and nothing is
                    // skipped. Any other failure shows a retry toast and, when the list has more
                    // than one entry and the index is in range, moves on to the next track.
                    if (NetworkUtils.getNetworkType(getApplicationContext()) == 0) {
                        ToastUtils.showBottomToast(getApplicationContext(), R.string.no_network_text);
                    } else {
                        ToastUtils.showBottomToast(getApplicationContext(), R.string.download_failed_please_retry_later);
                        if (playList != null && playList.size() > 1 && playIndex < playList.size()) {
                            playNext();
                        }
                    }

                }
            }

            // The loaded result goes to onMusicInfoLoaded; a null value takes the failure branch.
            @Override
            protected void onPostExecute(Object o) {
                onMusicInfoLoaded((MusicPlay) o);
            }

        };
        // Each load gets its own single-thread executor. Calling shutdown right after submitting
        // lets that one task finish, and the thread exits when it is done.
        ExecutorService infoExecutor = Executors.newSingleThreadExecutor();
        musicInfoLoader.executeOnExecutor(infoExecutor, new MusicPlay[]{musicPlay});
        infoExecutor.shutdown();
    }

    /**
     * 加载播放列表
     **/
    private void loadPlayList(final LoadPlayList loadPlayList, final MusicPlay musicPlay) {
        // The flag is true only when there is no request at all. The callback sets it back to
        // false whatever the outcome.
        playListLoaded = loadPlayList == null;
        loadedPlayList = null;
        Logger.info("loadMusicPlayList loadPlaylist " + playListLoaded);
        playListLoader = new PlayListLoader() {
            protected void onPlayListLoaded(List list) {
                playListLoaded = false;
                super.onPostExecute((List) playList);
                // On an empty or null result, a net-cloud request only resets the index to 0. Any
                // other request is remembered in loadedPlayList, so that play() in state 0 can
                // call loadPlayList again with it.
                if (list == null || list.size() == 0) {
                    // The loading is failed. Save the failed collection for future loading
                    if (loadPlayList.isNetCloud) {
                        playIndex = 0;
                    } else {
                        loadedPlayList = loadPlayList;
                    }
                    Logger.info("loadMusicPlayList url fail");
                } else {
                    // On success, the loaded list replaces the queue. The
                    // "action.music.play.playlistdata" local broadcast then lets listeners reload
                    // it.
                    loadedPlayList = null;
                    pendingPlay = false;
                    setPlayList(list, musicPlay);
                    Intent intent = new Intent("action.music.play.playlistdata");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                onPlayListLoaded((List) o);
            }

        };
        ExecutorService listExecutor = Executors.newSingleThreadExecutor();
        playListLoader.executeOnExecutor(listExecutor, new LoadPlayList[]{loadPlayList});
        listExecutor.shutdown();
    }

    /**
     * 创建音乐播放器
     */
    private void openMediaPlayer(String playPath) {
        Logger.info("openMediaPlay path" + playPath);

        // A null or empty path makes this return before anything else, so the current player and
        // the notification stay as they are.
        if (TextUtils.isEmpty(playPath)) {
            return;
        }

        updateNotification();

        try {
            // The old player is released and focus is requested before the new instance is made,
            // so two players never hold focus at once.
            releaseMediaPlayer();
            requestAudioFocus();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24, a local path is served through the app's FileProvider authority as
                // a content Uri. Network paths, and every path below API 24, are parsed directly
                // as a Uri.
                if (!playPath.startsWith("http") && !playPath.startsWith("https")) {
                    Uri metaPlayUri = FileProvider.getUriForFile(getApplicationContext(), "com.mirizo.downloader.fileprovider", new File(playPath));
                    mediaPlayer.setDataSource(getApplicationContext(), metaPlayUri);
                } else {
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(playPath));
                }
            } else {
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(playPath));
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A partial wake lock keeps the CPU running during playback while the screen is off.
            // It needs the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            // Preparation is asynchronous, so playback starts only when
            // preparedListener.onPrepared fires.
            mediaPlayer.prepareAsync();
            playState = 1;
            sendPlayState();
            serviceHandler.sendEmptyMessage(16);
        } catch (IOException e) {
            e.printStackTrace();
            playState = -1;
            Logger.error("startMusic onError " + e.getMessage());
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playState = -1;
            Logger.error("startMusic onError " + e.getMessage());
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * 设置播放列表
     **/
    private void setPlayList(List list, MusicPlay playMusicPlay) {
        if (playList == null) {
            playList = new ArrayList<>();
        }
        // The list is reused and refilled in place, so callers that already hold the list from
        // getPlayList see the new contents.
        playList.clear();
        playList.addAll(list);
        serviceHandler.sendEmptyMessage(0);
        // When the caller is already playing a track, its position in the new list is found with
        // setCurrentIndexByUrl. Otherwise playback starts from index 0.
        playIndex = playMusicPlay == null ? 0 : setCurrentIndexByUrl(playMusicPlay);
        Logger.info("loadMusicPlayList playPlayList currentPlayIndex " + playIndex);
        // Only the null case starts a track here. In the other case the given track is already
        // playing (see action.create.playList), so a handler message is sent instead of restarting
        // it.
        if (playMusicPlay == null) {
            playMusic(getMusicPlayAt(playIndex));
        } else {
            serviceHandler.sendEmptyMessage(2);
        }
    }

    private void registerReceivers() {
        headsetReceiver = new HeadsetReceiver(this);
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Headphone unplug and Bluetooth headset state changes are system broadcasts, so this
        // receiver is registered on the context rather than through LocalBroadcastManager.
        headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");

        // From API 33 the overload that takes an export flag is used, and the receiver is marked
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(headsetReceiver, headsetFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(headsetReceiver, headsetFilter);
        }

        // These two actions are in-app events, delivered through LocalBroadcastManager and handled
        // by PlayUrlReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.music.play.url.success");
        filter.addAction("action.app.check.backstate");
        playUrlReceiver = new PlayUrlReceiver(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(playUrlReceiver, filter);
    }

    /**
     * 释放mediaPlayer
     */
    private void releaseMediaPlayer() {
        // Unlike releasePlayer, this resets instead of stopping, and it publishes no state. It is
        // used just before a new player replaces the old one, and from errorListener, which
        // publishes state itself.
        abandonAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer = null;
            playState = 0;
        }
    }

    private void seekToSavedPosition() {
        Logger.info("seek ");
        // With no usable list entry, the saved position is discarded.
        if (playList == null || playList.size() == 0 || playIndex >= playList.size()) {
            currentPlay = null;
            return;
        }
        // The saved position applies only if the track now at playIndex has the same url as the
        // saved one. For example, a stop at 42000 ms followed by play() on the same track resumes
        // at 42000 ms.
        if (currentPlay != null && ((MusicPlay) playList.get(playIndex)).url.equals(currentPlay.url)) {
            Logger.info("seek position" + currentPlay.position);
            seekTo(currentPlay.position);
        }
        // currentPlay is cleared in every case, so a saved position is used for at most one
        // preparation.
        currentPlay = null;
    }

    /**
     * 开始播放音乐
     */
    private void startPlayback() {
        // Called from onPrepared after any seek. It sets state 3 and refreshes the notification's
        // play/pause icon.
        if (isPlayerActive()) {
            mediaPlayer.start();
            playState = 3;
            sendPlayState();
            updatePlayState();
        }
    }

    private void cancelPlayListLoading() {
        if (playListLoader != null && !playListLoader.isCancelled()) {
            // The loaded flag is cleared together with the cancel, because a cancelled loader may
            // never call the callback that would reset it.
            playListLoaded = false;
            playListLoader.cancel(true);
        }
    }

    private void updatePlayState() {
        // The drawable chosen depends on isPlaying(). The rebuilt notification is posted again
        // with startForeground so the service stays in the foreground.
        if (isPlaying()) {
            notificationViews.setImageViewResource(R.id.notification_play, R.drawable.btn_notificaton_play_normal);
        } else {
            notificationViews.setImageViewResource(R.id.notification_play, R.drawable.btn_notificaton_pause_normal);
        }
        notificationBuilder.setContent(notificationViews);
        notification = notificationBuilder.build();
        startForeground(12, notification);
        isForeground = true;
        mediaNotifier.updatePlaybackState();
    }

    @Override
    public void onPlayListReady() {
        // Posted to the main looper, since the notification is rebuilt from the main thread.
        mainHandler.post(() -> updateNotification());
    }

    /**
     * 取消歌曲信息加载并释放播放器
     **/
    @Override
    public void onBeforeTrackChange() {
        // The pending info load is cancelled first, so its result cannot open a player for the
        // track being left.
        if (musicInfoLoader != null && !musicInfoLoader.isCancelled()) {
            musicInfoLoader.cancel(true);
        }
        // Stop current playback before the player gets destroyed
        releasePlayer();
        sendPlayState();
        // A new track starts with a fresh retry budget in errorListener.
        errorCount = 0;
    }

    /**
     * 释放音乐焦点
     **/
    public void abandonAudioFocus() {
        // Both forms of focus are released: the listener form used below API 26, and the stored
        // request used from API 26.
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }
    }

    /**
     * 进入后台：没有播放任务时停止服务
     **/
    public void moveToBackstage() {
        // The service stops only if an "action.music.stop.slef" command set pendingPlay and
        // nothing is currently posted in the foreground. Otherwise it is marked as backstage and
        // the handler gets message 7. action.backstage in onStartCommand follows the same rule.
        if (pendingPlay && !isForeground) {
            stopForeground(true);
            stopSelf();
        } else {
            backstage = true;
            serviceHandler.sendEmptyMessage(7);
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public List getPlayList() {
        return playList;
    }

    public void play() {
        // An explicit play ends any focus-based pause, so a later focus gain will not start
        // playback a second time.
        pausedByFocus = false;
        if (isPlayerActive() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playState = 3;
            sendPlayState();
            updatePlayState();
        }
        // 重新加载播放列表
        if (playState == 0 && loadedPlayList != null) {
            // In state 0, with no active player, a remembered failed list load is retried first.
            // Otherwise the track at playIndex is prepared from the start, and onPrepared restores
            // any saved position.
            loadPlayList(loadedPlayList, null);
        } else {
            // 有待播放的音乐时在开始播放
            if (playState == 0) {
                playMusic(getMusicPlayAt(playIndex));
            }
        }
    }

    /**
     * 请求音频焦点
     **/
    public void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new request is built on each call and stored, which keeps it paired with
            // abandonAudioFocus.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusListener).build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            if (focusListener != null) {
                audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    public void pause() {
        if (isPlayerActive() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = 4;
            sendPlayState();
            updatePlayState();
        }
        // The position is saved and passed to the handler even when nothing was playing.
        playPosition = getCurrentPosition();
        serviceHandler.sendEmptyMessage(2);
    }

    public void seekTo(int position) {
        // The seek is skipped without an active player, but the handler is still told about the
        // position.
        if (isPlayerActive()) {
            playPosition = position;
            mediaPlayer.seekTo(position);
        }
        serviceHandler.sendEmptyMessage(2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both flags start out false. Later actions and broadcasts change them and use them to
        // decide whether the service may stop itself.
        pendingPlay = false;
        backstage = false;

        mainHandler = new Handler(Looper.getMainLooper());
        // Get the audio manager
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 音乐播放通知
        createNotification();
        // Each button sends a distinct action back to this service's onStartCommand. Each uses its
        // own request code from 1 to 4, so the PendingIntents are kept apart.
        notificationViews = new RemoteViews(getPackageName(), R.layout.layout_music_notification);
        Intent closeIntent = new Intent(getApplicationContext(), MusicService.class);
        closeIntent.setAction("action.stop");
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(), 1, closeIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setOnClickPendingIntent(R.id.notification_close, closePendingIntent);
        Intent playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
        playPauseIntent.setAction("action.play.pause");
        PendingIntent playPausePendingIntent = PendingIntent.getService(getApplicationContext(), 2, playPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setOnClickPendingIntent(R.id.notification_play, playPausePendingIntent);
        Intent nextIntent = new Intent(getApplicationContext(), MusicService.class);
        nextIntent.setAction("action.play.next");
        PendingIntent nextPendingIntent = PendingIntent.getService(getApplicationContext(), 3, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);
        Intent prevIntent = new Intent(getApplicationContext(), MusicService.class);
        prevIntent.setAction("action.play.previous");
        PendingIntent prevPendingIntent = PendingIntent.getService(getApplicationContext(), 4, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setOnClickPendingIntent(R.id.notification_previous, prevPendingIntent);

        // Register the broadcast receiver
        registerReceivers();
        // Creates a thread for playing music
        handlerThread = new HandlerThread("MusicPlayerThread");
        handlerThread.start();
        // Creates a music service handler
        serviceHandler = new ServiceHandler(this, handlerThread.getLooper());
        // 播放状态广播
        mediaNotifier = new ActivityNavigator(binder, getApplicationContext(), mainHandler);
        // The stored value is an index into sleep_timer_times, with -1 when unset. Only in-range
        // indexes restart the timer, using that entry parsed as minutes.
        int sleepCheckedPosition = PreferenceUtils.getInt2("sleep.timer.checked.position", -1);
        String[] timerDataset = getApplicationContext().getResources().getStringArray(R.array.sleep_timer_times);
        if (sleepCheckedPosition > -1 && sleepCheckedPosition < timerDataset.length) {
            startSleepTimer(Integer.parseInt(timerDataset[sleepCheckedPosition]));
        }
        Logger.info("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loaders are cancelled before the player is released, so neither can open a new
        // player afterwards.
        mediaNotifier.release();
        if (musicInfoLoader != null && !musicInfoLoader.isCancelled()) {
            musicInfoLoader.cancel(true);
        }
        if (playListLoader != null && !playListLoader.isCancelled()) {
            playListLoader.cancel(true);
        }
        // Release the player
        releasePlayer();
        // Stop the foreground
        stopForeground(true);
        //Unregister the headset receiver
        unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
        //Unregister the local play url receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(playUrlReceiver);
        playUrlReceiver = null;
        // Remove the message call back
        if (serviceHandler != null) {
            // Queued messages are cleared before the looper thread quits, so none of them runs
            // against a service that has been torn down.
            serviceHandler.removeCallbacksAndMessages(null);
            serviceHandler = null;
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quitSafely();
            handlerThread.interrupt();
            handlerThread = null;
        }

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        abandonAudioFocus();
        Logger.info("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // 开始一首新的音乐
            if ("action.start".equals(action)) {
                // A new queue comes fully from the extras. A missing index means 0, and a missing
                // mode keeps the current playMode. The old player and loader are stopped first.
                pendingPlay = false;
                cancelPlayListLoading();
                onBeforeTrackChange();
                playMode = intent.getIntExtra("ext.play.mode", playMode);
                playIndex = intent.getIntExtra("ext.music.play.index", 0);
                playList = intent.getParcelableArrayListExtra("ext.music.playlist");
                serviceHandler.sendEmptyMessage(0);
                playMusic(getMusicPlayAt(playIndex));
            } else if ("action.play".equals(action)) {
                pendingPlay = false;
                play();
            } else if ("action.pause".equals(action)) {
                pendingPlay = false;
                pause();
            } else if ("action.play.pause".equals(action)) {
                pendingPlay = false;
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if ("action.stop".equals(action)) {
                // The current track is stored in currentPlay with its position, so a later play()
                // resumes from that spot through seekToSavedPosition.
                playPosition = getCurrentPosition();
                currentPlay = getCurrentMusicPlay();
                if (currentPlay != null) {
                    currentPlay.position = playPosition;
                }
                onBeforeTrackChange();
                stopForeground(true);
                isForeground = false;
                serviceHandler.sendEmptyMessage(3);
            } else if ("action.play.next".equals(action)) {
                pendingPlay = false;
                playNext();
            } else if ("action.play.previous".equals(action)) {
                pendingPlay = false;
                playPrevious();
            } else if ("action.music.update.play.state".equals(action)) {
                // The service goes back to the foreground and leaves backstage, so
                // completionListener will once again advance to the next track by itself.
                notification = notificationBuilder.build();
                startForeground(12, notification);
                backstage = false;
                pendingPlay = false;
                serviceHandler.sendEmptyMessage(1);
            } else if ("action.music.stop.slef".equals(action)) {
                // This only marks the service as stoppable. The actual stop happens in
                // moveToBackstage, action.backstage or shutdown.
                pendingPlay = true;
                Logger.info(" isRuning " + isForeground);
            } else if ("action.backstage".equals(action)) {
                if (pendingPlay && !isForeground) {
                    stopForeground(true);
                    stopSelf();
                } else {
                    backstage = true;
                    serviceHandler.sendEmptyMessage(7);
                }
            } else if ("action.add.next".equals(action)) {
                MusicPlay mp = intent.getParcelableExtra("ext.music.data");
                pendingPlay = false;
                // With an empty queue, the track becomes a one-item queue and starts at once.
                // Otherwise handler message 9 receives the track.
                if (playList == null || playList.size() == 0) {
                    cancelPlayListLoading();
                    onBeforeTrackChange();
                    playList = new ArrayList<>();
                    playList.add(mp);
                    playIndex = 0;
                    serviceHandler.sendEmptyMessage(0);
                    playMusic(mp);
                } else {
                    Message message = new Message();
                    message.what = 9;
                    message.obj = mp;
                    serviceHandler.sendMessage(message);
                }
            } else if ("action.create.playList".equals(action)) {
                // Any tracks passed in are played at once. The full list is loaded in the
                // background at the same time, and the playing track is passed along so
                // setPlayList finds its index instead of restarting it.
                String loadUrl = intent.getStringExtra("ext.music.playlist.url");
                boolean isNetCloud = intent.getBooleanExtra("ext.music.playlist.netcloud", false);
                playIndex = intent.getIntExtra("ext.music.play.index", 0);
                playList = intent.getParcelableArrayListExtra("ext.music.playlist");
                MusicPlay musicPlay = null;
                onBeforeTrackChange();
                cancelPlayListLoading();
                if (playList != null && playList.size() > 0) {
                    serviceHandler.sendEmptyMessage(0);
                    musicPlay = getMusicPlayAt(playIndex);
                    playMusic(musicPlay);
                } else {
                    serviceHandler.sendEmptyMessage(15);
                }
                loadPlayList(new LoadPlayList(loadUrl, isNetCloud), musicPlay);
            } else if ("action.playlist.add.queue".equals(action)) {
                // The playlist id is handed to the handler as message 11. The play variant below
                // first stops the current track and then uses message 13.
                String playListId = intent.getStringExtra("ext.music.playlistid");
                Message msg = new Message();
                msg.what = 11;
                msg.obj = playListId;
                serviceHandler.sendMessage(msg);

            } else if ("action.playlist.play".equals(action)) {
                // play from existed playlist
                cancelPlayListLoading();
                onBeforeTrackChange();
                String playListId = intent.getStringExtra("ext.music.playlistid");
                Message msg = new Message();
                msg.what = 13;
                msg.obj = playListId;
                serviceHandler.sendMessage(msg);
            } else if ("action.music.playlist.add.queue".equals(action)) {
                // The tracks to append are handed to the handler as message 12.
                List<MusicPlay> musicPlays = intent.getParcelableArrayListExtra("ext.music.playlist");
                Message msg = new Message();
                msg.what = 12;
                msg.obj = musicPlays;
                serviceHandler.sendMessage(msg);
            } else if ("action.music.sleep.timer".equals(action)) {
                // A missing extra gives 0, which cancels any running timer and clears the stored
                // timer choice.
                int timerMinutes = intent.getIntExtra("ext.sleep.timer.minutes", 0);
                startSleepTimer(timerMinutes);
            } else if ("action.clean".equals(action)) {
                // Stops the current track and any list loading, then sends handler message 15,
                // which is also sent when action.create.playList arrives with no tracks.
                onBeforeTrackChange();
                cancelPlayListLoading();
                serviceHandler.sendEmptyMessage(15);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 后台音乐播放通知
     */
    public void updateNotification() {
        // With an index in range, the text is filled in now and the cover arrives later. Otherwise
        // the title and artist are cleared.
        if (playList != null && playIndex < playList.size()) {
            final MusicPlay musicPlay = (MusicPlay) playList.get(playIndex);
            int size = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.music_notification_image_size);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.aggregatecover)
                    .error(R.mipmap.aggregatecover)
                    .fallback(R.mipmap.aggregatecover)
                    .override(size, size);
            // The cover is loaded as a bitmap at the notification image size. The placeholder,
            // error and fallback options all use the same built-in cover when the thumbnail is
            // missing or fails.
            Glide.with(getApplicationContext()).asBitmap().apply(options).load(musicPlay.thumbnail).into(new SimpleTarget<Bitmap>(size, size) {

                @Override
                public void onResourceReady(Bitmap o, Transition transition) {
                    applyBitmap(o, transition);
                }

                // When the cover is ready, it is set on the shared views and the notification is
                // posted again.
                public void applyBitmap(Bitmap bitmap, Transition transition) {
                    notificationViews.setImageViewBitmap(R.id.notification_cover, bitmap);
                    notification = notificationBuilder.build();
                    startForeground(12, notification);
                    isForeground = true;
                }
            });
            String artistName = musicPlay.actorName;
            // An empty artist is replaced by the localized unknown-artist text.
            if (TextUtils.isEmpty(artistName)) {
                artistName = getApplicationContext().getResources().getString(R.string.unknown_artist_name);
            }

            String musicName = FileNameUtils.removeFileExtension(musicPlay.name);
            notificationViews.setTextViewText(R.id.notification_title, musicName);
            notificationViews.setTextViewText(R.id.notification_artist, artistName);
            notificationBuilder.setContent(notificationViews);
            notification = notificationBuilder.build();
            startForeground(12, notification);
            isForeground = true;
            // Media metadata is sent with the current duration as well.
            mediaNotifier.updateMetadata(musicPlay, getDuration());
        } else {
            notificationViews.setTextViewText(R.id.notification_title, "");
            notificationViews.setTextViewText(R.id.notification_artist, "");
            notificationBuilder.setContent(notificationViews);
            notification = notificationBuilder.build();
            startForeground(12, notification);
        }
    }

    public void startSleepTimer(int sleepTimerMinutes) {
        Logger.info("sleepTimer sleepTimerMinutes " + sleepTimerMinutes);
        // A new call always replaces the previous timer.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        if (sleepTimerMinutes > 0) {
            // The 500 ms padding makes the first tick floor to the full minute count. For 30
            // minutes the total is 1,800,500 ms, so the first tick gives 30, and the ticks that
            // follow give 29, 28 and so on.
            sleepTimer = new CountDownTimer(500 + 60 * 1000L * sleepTimerMinutes, 60 * 1000) {

                @Override
                public void onTick(long l) {
                    Logger.info("sleepTimer onTick minute millisUntilFinished " + l);
                    // The remaining minutes go to the handler as message 14 and, under
                    // "message.sleep.timer", to the app-wide dispatcher.
                    int minute = (int) (l / (60 * 1000));
                    Logger.info("sleepTimer onTick minute" + minute);
                    Message message = new Message();
                    message.what = 14;
                    message.obj = minute;
                    serviceHandler.sendMessage(message);
                    MirizoDownloaderApp.getInstance().dispatchMessage(
                            new KeyValue("message.sleep.timer", minute));
                }

                @Override
                public void onFinish() {
                    Logger.info("sleepTimer onFinish");
                    // When the timer finishes, the stored choice is cleared so onCreate will not
                    // restart it, and 0 is sent out as the remaining minutes.
                    PreferenceUtils.removeKey("sleep.timer.checked.position");
                    PreferenceUtils.removeKey("sleep.timer.checked.minutes");
                    MirizoDownloaderApp.getInstance().dispatchMessage(
                            new KeyValue("message.sleep.timer", 0));
                    // The stop follows the same steps as action.stop, so a later play() resumes at
                    // the saved position.
                    playPosition = getCurrentPosition();
                    currentPlay = getCurrentMusicPlay();
                    if (currentPlay != null) {
                        currentPlay.position = playPosition;
                    }
                    Logger.info("sleepTimer onFinish playPosition " + playPosition);
                    onBeforeTrackChange();
                    stopForeground(true);
                    isForeground = false;
                    serviceHandler.sendEmptyMessage(3);
                }

            }.start();
        } else {
            // A value of 0 or less only clears the stored choice. Any timer that was running has
            // already been cancelled above.
            PreferenceUtils.removeKey("sleep.timer.checked.position");
            PreferenceUtils.removeKey("sleep.timer.checked.minutes");
        }
    }

    @Override
    public void playMusic(MusicPlay musicPlay) {
        // A null track is ignored, so an index outside the list cannot start anything.
        if (musicPlay != null) {
            prepareMusic(musicPlay);
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // A successful prepare clears the retry count.
            errorCount = 0;
            Message message = new Message();
            message.what = 8;
            // Message 8 carries false here. completionListener sends the same message with true
            // when it stops in the background.
            message.obj = false;
            serviceHandler.sendMessage(message);
            mediaNotifier.updateMetadata(getCurrentMusicPlay(), getDuration());
            mediaNotifier.updatePlaybackState();
            playState = 2;
            sendPlayState();
            // Any saved position is applied before start, so playback begins at that spot.
            seekToSavedPosition();
            startPlayback();
            //更新播放进度
            playPosition = getCurrentPosition();
            serviceHandler.sendEmptyMessage(2);
            // 同步播放链接
            computeNextIndex();
            MusicPlay nextPlay = null;
            // Lists with more than one entry prefetch the upcoming track's play url in the
            // background. The track at nextIndex + 1 is used when playMode is 1, and nextIndex
            // otherwise.
            if (playList != null && playList.size() > 1) {
                int position = playMode == 1 ? nextIndex + 1 : nextIndex;
                nextPlay = getMusicPlayAt(position);
            }
            if (nextPlay != null) {
                Intent intent = new Intent();
                intent.setAction("action.sync.playurl");
                intent.setPackage(getApplicationContext().getPackageName());
                intent.putExtra("ext.musicplay", nextPlay);
                SyncPlayUrlService.enqueuePlayUrl(getApplicationContext(), intent);
            }
            Logger.info("startMusic onPrepared");
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int eventCode, int extra) {
            // The position is read before the player is released, so it can be stored on the
            // failed track.
            playPosition = getCurrentPosition();
            serviceHandler.sendEmptyMessage(2);
            Logger.error("startMusic onError framework_err" + eventCode + " impl_err " + extra + " lastPosition " + playPosition);
            playState = -1;
            // The broken player is released without resetting its state.
            releaseMediaPlayer();
            sendPlayState();
            MusicPlay musicPlay = getCurrentMusicPlay();
            if (musicPlay != null) {
                // The failed track becomes currentPlay with its position, so a retry resumes where
                // the failure happened.
                musicPlay.position = playPosition;
                currentPlay = musicPlay;
                String playPath = musicPlay.playPath;
                // A local file that is missing or has no path causes a skip to the next track when
                // the queue has more than one entry. A local file that exists is not retried.
                if (!musicPlay.isOnLine) { // 本地文件
                    File file = TextUtils.isEmpty(playPath) ? null : new File(playPath);
                    if (file == null || !file.exists()) {
                        Logger.error("startMusic onError playLocal file not exist");
                        ToastUtils.showBottomToast(getApplicationContext(), R.string.music_file_not_found);
                        if (playList != null && playList.size() > 1 && playIndex < playList.size()) {
                            playNext();
                        }
                    }
                } else {
                    // After three failures with no network, retrying stops and only a toast is
                    // shown.
                    if (errorCount >= 3 && NetworkUtils.getNetworkType(getApplicationContext()) == 0) {
                        ToastUtils.showBottomToast(getApplicationContext(), R.string.no_network_text);
                        return true;
                    }
                    // An online track with a path is prepared again while errorCount is below 3,
                    // so there are at most three retries before errorListener gives up.
                    if (!TextUtils.isEmpty(playPath) && errorCount < 3) {
                        playMusic(musicPlay);
                        errorCount++;
                    }
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playState = 5;
            Logger.info("startMusic onCompletion isBackstage" + backstage);
            sendPlayState();
            // In the background, unless isD3310Premium() is true, playback stops here and the
            // handler gets message 8 with true. Nothing advances in that case.
            if (backstage && !isD3310Premium()) { // 后台播放将收到播放完成的消息
                releasePlayer();
                Message message = new Message();
                message.what = 8;
                message.obj = true;
                serviceHandler.sendMessage(message);
            } else {
                // nextIndex was computed in onPrepared for this track. A null track at that index
                // ends playback and drops the foreground notification.
                playIndex = nextIndex;
                releasePlayer();
                Logger.info("startMusic onCompletion nextIndex " + nextIndex);
                MusicPlay musicPlay = getMusicPlayAt(playIndex);
                if (musicPlay == null) {
                    stopForeground(true);
                    isForeground = false;
                    return;
                } else {
                    playMusic(musicPlay);
                }
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            Logger.info("startMusic onInfo " + i + " i1 " + i1);
            // Returning false means the event was only logged and not handled.
            return false;
        }
    };

    public void shutdown() {
        // The position is saved first. The service then stops only when pendingPlay was set, and
        // the flag is cleared in both cases.
        updateMusicPlayPosition();
        if (pendingPlay) {
            stopSelf();
        }
        pendingPlay = false;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Unlike releaseMediaPlayer, this stops the player and publishes state 0. It runs on every
        // track change and on completion.
        abandonAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer = null;
            playState = 0;
            sendPlayState();
        }
    }

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info("onAudioFocusChange onAudioFocusChange" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // On focus gain, playback resumes only if it was paused for a transient loss.
                    // The volume is restored in case it was lowered for ducking.
                    if (!isPlaying() && pausedByFocus) {
                        pausedByFocus = false;
                        play();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // On a permanent loss, the position is saved, the player is torn down, and the
                    // handler gets messages 3 and 6.
                    playPosition = getCurrentPosition();
                    onBeforeTrackChange();
                    updatePlayState();
                    serviceHandler.sendEmptyMessage(3);
                    serviceHandler.sendEmptyMessage(6);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        // The flag is set only when something was actually playing, which limits
                        // later auto-resume to pauses made here.
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying() && mediaPlayer != null) {
                        // While ducking, playback continues at 10 percent volume.
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    };

    // BroadcastReceiver for handling audio disconnection.
    private static class HeadsetReceiver extends BroadcastReceiver {
        /**
         * The service is held only through a weak reference, so this receiver does not keep it
         * alive.
         */
        private final WeakReference<MusicService> serviceRef;
        /**
         * The default adapter is read once, when the receiver is built. It is null on devices
         * without Bluetooth.
         */
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        public HeadsetReceiver(MusicService playerService) {
            serviceRef = new WeakReference<>(playerService);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service may already be gone or have no active player.
            final MusicService service = serviceRef.get();
            // With no active player there is nothing to pause, so the event is ignored.
            if (service == null || !service.isPlayerActive()) {
                return;
            }

            switch (intent.getAction()) {
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY: // 拔出有线耳机暂停播放
                    Logger.info("\u6709\u7ebf\u8033\u673a\u63d2\u62d4\u72b6\u6001\u6539\u53d8");
                    // Unplugging wired headphones pauses playback only if something is playing.
                    if (service.isPlaying()) {
                        service.pause();
                    }
                    break;
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED": // 蓝牙断开暂停播放
                    Logger.info("\u84dd\u7259\u8033\u673a\u63d2\u62d4\u72b6\u6001\u6539\u53d8");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From API 31, reading headset state needs BLUETOOTH_CONNECT. Without that
                        // permission the event is ignored.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    // Playback pauses only when the headset profile reports disconnected, so other
                    // state changes do nothing.
                    if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                        if (service.isPlaying()) {
                            service.pause();
                        }
                    }
                    break;
            }
        }
    }

    private static class PlayUrlReceiver extends BroadcastReceiver {
        /**
         * This receiver also holds the service weakly. It relays local broadcasts into the
         * service.
         */
        private final WeakReference<MusicService> serviceRef;

        public PlayUrlReceiver(MusicService playerService) {
            serviceRef = new WeakReference<>(playerService);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                String action = intent.getAction();
                if ("action.music.play.url.success".equals(action)) {
                    final MusicService musicService = serviceRef.get();
                    MusicPlay result = intent.getParcelableExtra("data");
                    Logger.info("mPayUrlBroadcastReceiver result" + result.playPath);
                    if (musicService != null) {
                        // A resolved play url replaces the queue entry whose url matches.
                        musicService.replaceMusicPlay(result.url, result);
                    }
                } else if ("action.app.check.backstate".equals(action)) {
                    final MusicService musicService = serviceRef.get();
                    if (musicService != null) {
                        // The back-state check is passed on to moveToBackstage, which may stop the
                        // service.
                        musicService.moveToBackstage();
                    }
                }
            }
        }
    }
}
