/*
 * Runs the full-screen player screen for the song that the bound music service reports, and
 * forwards the user's taps back to that service. initView binds the views, sizes the cover, binds
 * the service and sets up a seek bar that runs from 0 to 100. After that, onPlayStateChanged
 * redraws the title, artwork and controls for each play state and starts or stops a one-second
 * progress poll posted on musicHandler. Like and download status come from the playlist DAO and
 * the download helper through RxJava streams bound to the activity lifecycle, and like changes are
 * passed to sync services as intents. The seek bar listener and the poll share
 * progressUpdateEnabled, so the poll does not overwrite a drag in progress.
 */
package com.mirizo.downloader.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arialyy.aria.core.inf.AbsEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.LikeResult;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.fragment.PlayListFragment;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.ui.services.UploadServices;
import com.mirizo.downloader.ui.view.OptionMenuListener;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.hjq.permissions.XXPermissions;
import com.ralnoTo.LifeCycleHelper;
import com.yausername.youtubedl_android.mapper.PlayList;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.dialog.DownloadOptionDialog;
import app.dialog.SleepTimerDialog;

import download.AriaTaskHelper;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

/**
 * Player screen; it also acts as the OptionMenuListener for its own DownloadOptionDialog, so the
 * dialog's choices come back through onOptionMenuItemClick.
 */
public class MusicPlayActivity extends BaseMusicActvity
        implements OptionMenuListener, View.OnClickListener {
    RelativeLayout artworkLayout;
    RelativeLayout bottomLayout;
    ImageButton backButton;
    TextView titleText;
    TextView artistText;
    ImageView coverImage;
    SeekBar progressSeekBar;
    TextView currentTimeText;
    TextView durationText;
    ImageButton repeatButton;
    ImageButton shuffleButton;
    ImageButton playPauseButton;
    ImageButton nextButton;
    ImageButton playlistButton;
    ImageView loadingView;
    ImageButton likeButton;
    ImageButton localButton;
    ImageButton videoButton;
    ImageButton moreButton;
    /**
     * Glide options built once in initView: rounded corners, placeholder, error and fallback
     * images, and a fixed 50dp size. onPlayStateChanged applies them to every thumbnail load.
     */
    private RequestOptions imageOptions;
    /**
     * Set on the first call to releaseResources, so later calls do nothing, although both onPause
     * and onDestroy can reach it.
     */
    private boolean released;
    /**
     * False while the user drags the seek bar. The poll keeps rescheduling itself but skips
     * updateProgress until the drag ends.
     */
    private boolean progressUpdateEnabled = true;

    private final SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(
                        final SeekBar seekBar, final int progress, final boolean fromUser) {
                    // Only user drags update the label here. updateProgress calls setProgress with
                    // fromUser false, so its own updates do not come back through this branch.
                    if (fromUser) {
                        progressUpdateEnabled = false;
                        // Shows the time under the thumb before any seek happens. Example: a
                        // duration of 180,000 at progress 50 shows the text for 90,000.
                        final String time =
                                MediaFormatUtils.formatDurationMillis(getDuration() * progress / 100);
                        currentTimeText.setText(time);
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    // Removing the queued tick stops a pending poll from moving the thumb while
                    // the finger is on it.
                    progressUpdateEnabled = false;
                    musicHandler.removeCallbacks(progressRunnable);
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    progressUpdateEnabled = true;

                    // The bar runs 0 to 100, so the seek target is getDuration() scaled by
                    // that percentage. Example: 200,000 at progress 25 seeks to 50,000.
                    final int progress = getDuration() * seekBar.getProgress() / 100;
                    seekTo(progress);
                    // The poll is removed before it is posted, so only one chain stays queued. The
                    // next reading comes one second after the seek.
                    musicHandler.removeCallbacks(progressRunnable);
                    musicHandler.postDelayed(progressRunnable, 1000);
                }
            };

    /**
     * Reposts itself every second whether or not the flag is set, so only removeCallbacks on
     * musicHandler ends the chain. Seeks and play states 2 and 3 start it; the other states,
     * closeActivity and releaseResources stop it.
     */
    private Runnable progressRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (progressUpdateEnabled) {
                        updateProgress();
                    }
                    Logger.e("setTime");
                    musicHandler.postDelayed(progressRunnable, 1000);
                }
            };

    /**
     * Wraps the current song in a one-item PlayList list and opens FragmentManagerActivity, which
     * is told by class name to host PlayListFragment with that list. Nothing opens when no song is
     * playing.
     */
    private void showPlayListFragment() {
        MusicPlay musicPlay = getPlayingMusic();
        if (musicPlay != null) {
            final boolean analyzeInfo = musicPlay.analyzeInfo;
            final String videoId = musicPlay.videoId;
            final String name = musicPlay.name;
            final String uploader = musicPlay.actorName;
            final String duration = musicPlay.duration;
            final String url = musicPlay.url;
            List<PlayList> playlist = new ArrayList<>();
            playlist.add(
                    new PlayList(
                            url,
                            videoId,
                            FileNameUtils.removeFileExtension(name),
                            musicPlay.thumbnail,
                            "",
                            duration,
                            uploader,
                            analyzeInfo));
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
            // List has no matching putExtra overload, so the cast picks the ArrayList one. It
            // succeeds because the list was built as an ArrayList.
            intent.putExtra("ext.data", (ArrayList<PlayList>) playlist);
            startActivity(intent);
        }
    }

    /**
     * Must run before any other use of the view fields. Note that shuffleButton is bound to
     * col_button_prev, and onClick maps that id to playPrevious.
     */
    private void bindViews() {
        artworkLayout = findViewById(R.id.include_layout);
        bottomLayout = findViewById(R.id.rl_toolbar);
        backButton = findViewById(R.id.col_button_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.song_title);
        artistText = findViewById(R.id.song_artist);
        coverImage = findViewById(R.id.album_art);
        progressSeekBar = findViewById(R.id.song_progress_bar);
        currentTimeText = findViewById(R.id.song_current_time);
        durationText = findViewById(R.id.song_total_time);
        repeatButton = findViewById(R.id.col_button_play_mode);
        repeatButton.setOnClickListener(this);
        shuffleButton = findViewById(R.id.col_button_prev);
        shuffleButton.setOnClickListener(this);
        playPauseButton = findViewById(R.id.col_button_play);
        playPauseButton.setOnClickListener(this);
        nextButton = findViewById(R.id.col_button_next);
        nextButton.setOnClickListener(this);
        playlistButton = findViewById(R.id.col_button_play_list);
        playlistButton.setOnClickListener(this);
        loadingView = findViewById(R.id.col_icon_loading);
        likeButton = findViewById(R.id.col_button_like);
        likeButton.setOnClickListener(this);
        localButton = findViewById(R.id.col_button_local);
        localButton.setOnClickListener(this);
        videoButton = findViewById(R.id.col_button_video);
        videoButton.setOnClickListener(this);
        moreButton = findViewById(R.id.col_button_more);
        moreButton.setOnClickListener(this);
    }

    /**
     * Back-press path, registered in initView. It detaches the seek listener, stops the spin and
     * empties musicHandler before finish, so no queued tick touches views afterwards. The screen
     * then slides out toward the bottom. The service is released later, in onPause, once
     * isFinishing is true.
     */
    private void closeActivity() {
        progressSeekBar.setOnSeekBarChangeListener(null);
        playPauseButton.clearAnimation();
        musicHandler.removeCallbacks(progressRunnable);
        musicHandler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(0, R.anim.anim_out_to_bottom);
    }

    /**
     * Releases the service connection once only, and stops the poll and all musicHandler work
     * before doing so.
     */
    private void releaseResources() {
        if (!released) {
            released = true;
            progressSeekBar.setOnSeekBarChangeListener(null);
            musicHandler.removeCallbacks(progressRunnable);
            musicHandler.removeCallbacksAndMessages(null);
            releaseService();
        }
    }

    /**
     * Checks whether the current song has a finished download, then updates the download icon and
     * opens the option dialog with title, subtitle, like and download state. Nothing happens when
     * no song is playing.
     */
    private void showMenu() {
        MusicPlay musicPlay = getPlayingMusic();
        if (musicPlay != null) {
            final String videoId = musicPlay.videoId;
            final String name = musicPlay.name;
            final String uploader = musicPlay.actorName;
            final String duration = musicPlay.duration;
            // The download lookup runs on the io scheduler and the result is handled on the main
            // thread. bindToLifecycle drops the result if the screen is gone.
            Observable.create(
                            new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    // A missing entity counts as not downloaded, so the stream
                                    // always emits exactly one Boolean.
                                    final AbsEntity entity = AriaTaskHelper.getEntity(videoId);
                                    e.onNext(entity != null && entity.isComplete());
                                    e.onComplete();
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // The cast holds because the emitter above emits only Boolean
                                    // values.
                                    Boolean isLocal = (Boolean) o;
                                    Logger.e("showMenu isLocal " + isLocal);
                                    final String displayTitle = FileNameUtils.removeFileExtension(name);
                                    final String actor =
                                            TextUtils.isEmpty(uploader) ? getString(R.string.unknown) : uploader;
                                    int durationValue;
                                    // The duration string is treated as seconds (it is multiplied
                                    // by 1000 below). A null or non-numeric value makes parseInt
                                    // throw, and the subtitle then shows zero.
                                    try {
                                        durationValue = Integer.parseInt(duration);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        durationValue = 0;
                                    }
                                    // onClick reads this tag later to decide between the "already
                                    // downloaded" toast and opening the download page.
                                    localButton.setTag(isLocal != null && isLocal ? "local" : "unlocal");
                                    if (isLocal != null && isLocal) {
                                        localButton.setImageResource(R.drawable.ic_play_detail_downloaded);
                                    } else {
                                        localButton.setImageResource(R.drawable.ic_play_detail_down);
                                    }
                                    // Example: uploader "Band" and duration "215" give "Band - "
                                    // followed by the formatted text for 215,000.
                                    final String subTitle =
                                            actor
                                                    + " - "
                                                    + MediaFormatUtils.formatDurationMillis(durationValue * 1000);
                                    // Like state comes from the button tag set by refreshLikeState
                                    // or toggleLike, not from a new database query.
                                    final String likeTag = (String) likeButton.getTag();
                                    // The activity is passed twice: as the context and as the
                                    // listener that receives the chosen item. The last argument is
                                    // 4 for a downloaded song and 5 otherwise.
                                    new DownloadOptionDialog(MusicPlayActivity.this, MusicPlayActivity.this)
                                            .showOptions(
                                                    displayTitle,
                                                    subTitle,
                                                    isLocal != null && isLocal,
                                                    "like".equals(likeTag),
                                                    isLocal != null && isLocal ? 4 : 5);
                                }
                            });
        }
    }

    public static void updatePlayList(List<MusicPlay> musicPlayList, boolean isMoreList) {
    }

    /**
     * Flips the like state of the current song based on its stored state before the tap. A liked
     * song gets its delete marker cleared and result 0; an unliked song has a playlist record
     * fetched or created and gets result 1. The main thread then shows a toast, updates the icon
     * and tag, and sends a sync request.
     */
    public void toggleLike() {
        MusicPlay musicPlay = getPlayingMusic();
        if (musicPlay != null) {
            final boolean analyzeInfo = musicPlay.analyzeInfo;
            final String videoId = musicPlay.videoId;
            final String name = musicPlay.name;
            final String uploader = musicPlay.actorName;
            final String duration = musicPlay.duration;
            final String url = musicPlay.url;
            final String thumbnail = musicPlay.thumbnail;
            IPlayListDao playListDao =
                    PlayListDaoImpl.getInstance(MusicPlayActivity.this.getApplicationContext());
            playListDao
                    .observePlaylistsByCaller(videoId)
                    .map(
                            new Function<Boolean, LikeResult>() {
                                @Override
                                public LikeResult apply(Boolean isLike) throws Exception {
                                    LikeResult likeResult = new LikeResult();
                                    // 点了前的数据库状态
                                    if (isLike != null && isLike) {
                                        // The playlist ids are copied only for songs that are not
                                        // analyzeInfo and whose record has a positive playlistDid.
                                        // Otherwise no removal request is sent later.
                                        final MusicPlayList playlist = playListDao.getPlaylistByName(videoId);
                                        if (playlist != null && playlist.playlistDid > 0 && !analyzeInfo) {
                                            PlaylistDeleteDaoImpl.getInstance(
                                                            MusicPlayActivity.this.getApplicationContext())
                                                    .removeDeletedByOrigin(videoId, playlist.playlistDid);
                                            likeResult.playlistId = playlist.playListId;
                                            likeResult.playlist_id = playlist.playlistDid;
                                        }
                                        likeResult.result = 0;
                                    } else {
                                        // Passes the song fields along with the value 1. A
                                        // positive playlistDid on the returned record supplies the
                                        // ids used for the add request.
                                        final MusicPlayList mayBeCreateLike =
                                                playListDao.getOrCreatePlaylist(
                                                        url,
                                                        videoId,
                                                        FileNameUtils.removeFileExtension(name),
                                                        thumbnail,
                                                        uploader,
                                                        duration,
                                                        1);
                                        if (mayBeCreateLike != null && mayBeCreateLike.playlistDid > 0) {
                                            likeResult.playlistId = mayBeCreateLike.playListId;
                                            likeResult.playlist_id = mayBeCreateLike.playlistDid;
                                        }
                                        likeResult.result = 1;
                                    }
                                    return likeResult;
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            new Consumer<LikeResult>() {
                                @Override
                                public void accept(LikeResult mayBeNullPlayList) throws Exception {
                                    // The map step always returns a new LikeResult, so this value
                                    // is never null despite its name.
                                    final int likeState = mayBeNullPlayList.result;
                                    int msg = likeState == 1 ? R.string.like_success : R.string.cancel_like;
                                    ToastUtils.showCenterToast(MusicPlayActivity.this.getApplicationContext(), msg);
                                    View view = likeButton;
                                    if (view != null) {
                                        view.setTag(likeState == 1 ? "like" : "unlike");
                                        MusicPlayActivity.this.likeButton.setImageResource(
                                                likeState == 1
                                                        ? R.drawable.ic_play_detail_added
                                                        : R.drawable.ic_play_detail_add);
                                    }
                                    // analyzeInfo songs send a sync request only when liked;
                                    // unliking them sends nothing. Other songs get an add or
                                    // remove request, but only when a positive playlist_id was
                                    // found.
                                    if (analyzeInfo && likeState == 1) {
                                        sendLikeUpdate(url, videoId);
                                    } else if (!analyzeInfo) {
                                        if (likeState == 1) {
                                            if (mayBeNullPlayList.playlist_id > 0) {
                                                addSongToPlaylist(
                                                        mayBeNullPlayList.playlistId, mayBeNullPlayList.playlist_id);
                                            }
                                        } else if (mayBeNullPlayList.playlist_id > 0) {
                                            removeSongFromPlaylist(mayBeNullPlayList.playlist_id);
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Hands an add-song request, tagged with the action and playlist extras, to UploadServices
     * through enqueueUpload on the application context.
     */
    public void addSongToPlaylist(String playListId, int playlistDId) {
        final Intent intent = new Intent();
        intent.setAction("action.sync.add.song");
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", playlistDId);
        intent.putExtra("ext.playlist.id", playListId);
        intent.setPackage(this.getPackageName());
        UploadServices.enqueueUpload(this.getApplicationContext(), intent);
    }

    /**
     * Opens YoutubeInfoActivity for the current song. A YoutubeInfo parcelable goes under
     * ext.media.info, inside a Bundle stored as the "data" extra.
     */
    public void openYoutubeInfo() {
        MusicPlay musicPlay = getPlayingMusic();
        if (musicPlay != null) {
            final String url = musicPlay.url;
            final String name = musicPlay.name;
            final YoutubeInfo youtubeInfo = new YoutubeInfo(url, name, false, true);
            Intent intent = new Intent(this, YoutubeInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ext.media.info", youtubeInfo);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * Runs two independent streams that sync the like icon with the database and the download icon
     * with the download helper. It runs in onStart and on every play-state change, so the icons
     * follow song changes.
     */
    public void refreshLikeState() {
        MusicPlay musicPlay = getPlayingMusic();
        if (musicPlay != null) {
            final String videoId = musicPlay.videoId;
            IPlayListDao playListDao =
                    PlayListDaoImpl.getInstance(MusicPlayActivity.this.getApplicationContext());
            playListDao
                    .observePlaylistsByCaller(videoId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    View view = likeButton;
                                    if (view != null) {
                                        // A null result counts as not liked. The tag set here is
                                        // what showMenu passes to the dialog.
                                        view.setTag(aBoolean != null && aBoolean ? "like" : "unlike");
                                        likeButton.setImageResource(
                                                aBoolean != null && aBoolean
                                                        ? R.drawable.ic_play_detail_added
                                                        : R.drawable.ic_play_detail_add);
                                    }
                                }
                            });
            // Same download check as showMenu, but it only updates the icon and tag and opens no
            // dialog.
            Observable.create(
                            (ObservableEmitter<Boolean> e) -> {
                                final AbsEntity entity = AriaTaskHelper.getEntity(musicPlay.videoId);
                                e.onNext(entity != null && entity.isComplete());
                                e.onComplete();
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            (isLocal) -> {
                                Logger.e("showMenu isLocal " + isLocal);
                                localButton.setTag(isLocal != null && isLocal ? "local" : "unlocal");
                                if (isLocal != null && isLocal) {
                                    localButton.setImageResource(R.drawable.ic_play_detail_downloaded);
                                } else {
                                    localButton.setImageResource(R.drawable.ic_play_detail_down);
                                }
                            });
        }
    }

    /**
     * Stops and removes the current song, then plays the next one in the queue. Nothing happens if
     * nothing is playing or the queue is empty.
     */
    public void removeCurrentAndPlayNext() {
        MusicPlay mayBePlaying = getPlayingMusic();
        List<MusicPlay> musicPlayList = getPlayList();
        if (mayBePlaying == null) {
            return;
        }
        if (musicPlayList == null || musicPlayList.size() <= 0) {
            return;
        }
        // 队列
        int index = 0;
        // Matches the current song by url. If no match is found, index stays 0, so the song after
        // the first one is chosen.
        for (int i = 0; i < musicPlayList.size(); ++i) {
            if (mayBePlaying.url.equals(musicPlayList.get(i).url)) {
                index = i;
                break;
            }
        }
        int preIndex = index;
        // Wraps around at the end. Example: in a queue of 3 playing index 2, the next index is 0.
        // In a queue of 1 the next index is 0, the current song itself, which is why size 1 is
        // handled separately below.
        int nextIndex = preIndex + 1 < musicPlayList.size() ? preIndex + 1 : 0;
        MusicPlay mayBeNextPlay = null;
        if (nextIndex < musicPlayList.size()) {
            mayBeNextPlay = musicPlayList.get(nextIndex);
        }
        if (musicPlayList.size() == 1 || mayBeNextPlay == null) {
            onStopPlay();
            onRemoveSong(mayBePlaying);
        } else {
            // The next song is fetched before the removal, so it still refers to a valid entry
            // when onPlay runs.
            onStopPlay();
            onRemoveSong(mayBePlaying);
            onPlay(mayBeNextPlay);
        }
    }

    /**
     * Same contract as addSongToPlaylist, but with the remove action and only the playlistdId
     * extra.
     */
    public void removeSongFromPlaylist(int playlistDid) {
        final Intent intent = new Intent();
        intent.setAction("action.sync.remove.song");
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.setPackage(this.getPackageName());
        UploadServices.enqueueUpload(this.getApplicationContext(), intent);
    }

    /**
     * Reads position and duration from the service over a remote call, which can throw
     * RemoteException, and shows both as text. Nothing happens while the service is not bound.
     */
    public void updateProgress() {
        try {
            if (musicService != null) {
                final int position = musicService.getPosition();
                final int duration = musicService.getDuration();
                currentTimeText.setText(MediaFormatUtils.formatDurationMillis(position));
                durationText.setText(MediaFormatUtils.formatDurationMillis(duration));
                // A zero duration leaves the bar unchanged and avoids a division by zero. Example:
                // position 45,000 of 180,000 gives 25.
                if (duration != 0) {
                    final long progress = position * 100 / duration;
                    progressSeekBar.setProgress((int) progress);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spins the play button endlessly around its centre, one turn every 5 seconds. It lasts until
     * clearAnimation runs in onPlayStateChanged or closeActivity.
     */
    public void startRotation() {
        RotateAnimation rotateAnimation =
                new RotateAnimation(
                        0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        playPauseButton.startAnimation(rotateAnimation);
    }

    /**
     * Queues a like update with the song url and videoId to SyncBrowserService through
     * enqueueSyncWork on the application context.
     */
    public void sendLikeUpdate(String url, String videoId) {
        final Intent intent = new Intent();
        intent.setAction("action.sync.update.like");
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.putExtra("ext.url", url);
        intent.putExtra("ext.videoid", videoId);
        SyncBrowserService.enqueueSyncWork(this.getApplicationContext(), intent);
    }

    /**
     * Returns false; initView pads the bars and content itself through WindowInsetsUtils.
     */
    @Override
    protected boolean shouldApplyInsets() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    /**
     * One-time setup: binds views, sizes the cover, applies insets, binds the service, builds the
     * image options and resets the seek bar and tags. On API 33 and above it also asks for
     * notification permission one second later.
     */
    @Override
    protected void initView() {
        bindViews();
        // Back presses, including those from the back button and from onClearStateChanged, go
        // through closeActivity.
        addBackPressedCallback(this::closeActivity);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        int margins = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // Makes the cover 16:9 over the screen width minus a margin on each side, using integer
        // division. Example: width 1080 with 30px margins gives 1020 / 16 = 63, and 63 * 9 = 567.
        layoutParams.height = (width - margins - margins) / 16 * 9;
        Logger.e(
                "MusicPlayActivity layoutParams width"
                        + layoutParams.width
                        + " height "
                        + layoutParams.height);
        coverImage.setLayoutParams(layoutParams);
        WindowInsetsUtils.applyTopInsetsPadding(bottomLayout);
        WindowInsetsUtils.applyAllInsetsPadding(findViewById(android.R.id.content));
        WindowInsetsUtils.setSystemBarsAppearance(this, true);
        // Other code checks musicService for null because it may not be bound yet.
        bindMusicService();
        RoundedCorners roundedCorners = new RoundedCorners(9);
        int imageSize = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dp_50);
        imageOptions =
                new RequestOptions()
                        .transform(roundedCorners)
                        .placeholder(R.mipmap.tyt_music_player_controller_bg)
                        .error(R.mipmap.tyt_music_player_controller_bg)
                        .fallback(R.mipmap.tyt_music_player_controller_bg)
                        .override(imageSize, imageSize);
        // The bar is a percentage, which is what the seek listener and updateProgress assume.
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Starting tags let clicks made before the database and download streams answer read "not
        // liked" and "not downloaded".
        likeButton.setTag("unlike");
        localButton.setTag("unlocal");
        if (Build.VERSION.SDK_INT >= 33) {
            coverImage.postDelayed(
                    () ->
                            XXPermissions.with(MusicPlayActivity.this)
                                    .permission(Manifest.permission.POST_NOTIFICATIONS)
                                    .request(
                                            new PermissionCallback()), 1000);
        }
    }

    /**
     * True resets the title and artist to their defaults. False leaves the screen through the back
     * path registered in initView.
     */
    @Override
    public void onClearStateChanged(boolean clear) {
        Logger.e("onCleanMusic isLoadPlaylist " + clear);
        if (clear) {
            titleText.setText(R.string.tyt_music);
            artistText.setText(R.string.unknown);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Items are identified by string resource ids. An id that matches no branch is ignored.
     */
    @Override
    public void onOptionMenuItemClick(int menuItemId) {
        if (menuItemId == R.string.sleep_timer) {
            SleepTimerDialog sleepTimerDialog = new SleepTimerDialog(this);
            sleepTimerDialog.show();
        } else if (menuItemId == R.string.download) {
            openYoutubeInfo();
        } else if (menuItemId == R.string.play_next) {
            removeCurrentAndPlayNext();
        } else if (menuItemId == R.string.like) {
            toggleLike();
        } else if (menuItemId == R.string.add_to_playlist) {
            showPlayListFragment();
        }
    }

    /**
     * Maps play mode 0, 1 or 2 to its icon. Any other value keeps the current icon, and a
     * RemoteException is only printed.
     */
    @Override
    public void refreshUi() {
        try {
            if (musicService != null) {
                final int mode = musicService.getPlayMode();
                if (mode == 0) {
                    repeatButton.setImageResource(R.drawable.ic_play_detail_shuffle);
                } else if (mode == 1) {
                    repeatButton.setImageResource(R.drawable.ic_play_detail_repeat_list);
                } else if (mode == 2) {
                    repeatButton.setImageResource(R.drawable.ic_play_detail_repeat);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each bound button by view id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.col_button_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.col_button_more) {
            showMenu();
        } else if (id == R.id.col_button_video) {
            // Opens the video screen for the service's current song. An unreadable duration is
            // sent as 0, and the screen slides up from the bottom.
            try {
                if (musicService != null) {
                    MusicPlay musicPlay = musicService.getCurrentSong();
                    if (musicPlay != null) {
                        final String url = musicPlay.url;
                        int youtubeDuration = 0;
                        try {
                            youtubeDuration = Integer.parseInt(musicPlay.duration);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(this, YoutubeVideoActivity.class);
                        intent.putExtra("ext.video.url", url);
                        intent.putExtra(
                                "ext.video.name",
                                FileNameUtils.removeFileExtension(musicPlay.name));
                        intent.putExtra("ext.video.actor", musicPlay.actorName);
                        intent.putExtra("ext.video.duration", youtubeDuration);
                        intent.putExtra("ext.video.videoid", musicPlay.videoId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_none);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.col_button_play_mode) {
            // refreshUi runs right after the switch so the icon shows the new mode at once.
            switchPlayMode();
            refreshUi();
        } else if (id == R.id.col_button_prev) {
            playPrevious();
        } else if (id == R.id.col_button_play) {
            togglePlayPause();
        } else if (id == R.id.col_button_next) {
            playNext();
        } else if (id == R.id.col_button_play_list) {
            // The play-list dialog is created elsewhere, so a null dialog makes this tap do
            // nothing.
            if (playListDialog != null) {
                playListDialog.showPlayList(getPlayList(), getPlayMode(), getPlayingMusic(), isMusicBackstage());
            }
        } else if (id == R.id.col_button_like) {
            toggleLike();
        } else if (id == R.id.col_button_local) {
            // The tag is set by showMenu or refreshLikeState. A downloaded song only shows a
            // toast; any other song opens the download page.
            boolean isLocal = "local".equals((String) localButton.getTag());
            if (isLocal) {
                int msg = R.string.local_music_delete_tip;
                ToastUtils.showBottomToast(getApplicationContext(), msg);
            } else {
                // 下载
                openYoutubeInfo();
            }
        }
    }

    /**
     * Clears the cover before release. releaseResources does nothing here if onPause already ran
     * it.
     */
    @Override
    protected void onDestroy() {
        coverImage.setImageResource(0);
        releaseResources();
        super.onDestroy();
        Logger.e("onDestroy");
    }

    /**
     * Releases only when the activity is finishing, so pausing without finishing keeps the service
     * bound and the poll running.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause" + isFinishing());
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-reads like and download state each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLikeState();
    }

    /**
     * Redraws the screen for the reported song. A null song, or isMusicBackstage, shows the
     * default artwork and text with an idle play button; otherwise the play state picks the
     * controls below.
     */
    @Override
    public void onPlayStateChanged(final MusicPlay musicPlay) {
        refreshLikeState();
        if (musicPlay == null || isMusicBackstage()) {
            Glide.with(this).load(R.mipmap.tyt_music_player_controller_bg).into(coverImage);
            titleText.setText(R.string.tyt_music);
            artistText.setText(R.string.unknown);
            playPauseButton.clearAnimation();
            loadingView.setVisibility(View.GONE);
            playPauseButton.setImageResource(R.drawable.ic_play_detail_play);
        } else {
            final int playerState = musicPlay.playState;
            final String name = musicPlay.name;
            final String uploader = musicPlay.actorName;
            final String thumbnail = musicPlay.thumbnail;
            final String actor =
                    TextUtils.isEmpty(uploader)
                            ? getApplicationContext().getResources().getString(R.string.unknown)
                            : uploader;
            titleText.setText(FileNameUtils.removeFileExtension(name));
            artistText.setText(actor);
            Glide.with(this).load(thumbnail).apply(imageOptions).into(coverImage);
            // The open play-list dialog is moved to the new song only while it is showing.
            if (playListDialog != null && playListDialog.isShowing()) {
                playListDialog.setCurrentPlay(musicPlay);
            }
            Logger.e("updatePlayState" + playerState);
            LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_ytb_play_music(true);
            // Any running spin is stopped first, so it continues only when state 6 restarts it.
            playPauseButton.clearAnimation();
            switch (playerState) {
                // States -1 and 0: the poll stops, the bar resets to 0 and is disabled, and play
                // stays enabled with the play icon.
                case -1:
                case 0:
                    musicHandler.removeCallbacks(progressRunnable);
                    progressSeekBar.setProgress(0);
                    progressSeekBar.setEnabled(false);
                    playPauseButton.setEnabled(true);
                    updateProgress();
                    loadingView.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.ic_play_detail_play);
                    break;
                // States 2 and 3: the bar is enabled, the pause icon shows, and the one-second
                // poll is restarted so only one chain is queued.
                case 2:
                case 3:
                    updateProgress();
                    progressSeekBar.setEnabled(true);
                    playPauseButton.setEnabled(true);
                    loadingView.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.ic_play_detail_pause);
                    musicHandler.removeCallbacks(progressRunnable);
                    musicHandler.postDelayed(progressRunnable, 1000);
                    break;
                // State 4: the poll stops but the bar keeps its last position and stays enabled,
                // with the play icon.
                case 4:
                    updateProgress();
                    progressSeekBar.setEnabled(true);
                    playPauseButton.setEnabled(true);
                    loadingView.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.ic_play_detail_play);
                    musicHandler.removeCallbacks(progressRunnable);
                    break;
                // States 1 and 5: the bar and the play button are both disabled and the bar resets
                // to 0.
                case 1:
                case 5:
                    musicHandler.removeCallbacks(progressRunnable);
                    progressSeekBar.setProgress(0);
                    progressSeekBar.setEnabled(false);
                    playPauseButton.setEnabled(false);
                    updateProgress();
                    loadingView.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.ic_play_detail_play);
                    break;
                // State 6: like 1 and 5, but the loading view shows and the play button spins with
                // its own image.
                case 6:
                    musicHandler.removeCallbacks(progressRunnable);
                    progressSeekBar.setProgress(0);
                    progressSeekBar.setEnabled(false);
                    playPauseButton.setEnabled(false);
                    updateProgress();
                    loadingView.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(R.mipmap.cab_seek_play);
                    startRotation();
                    break;
                // Any other state leaves the controls as they were.
                default:
                    break;
            }
        }
    }
}
