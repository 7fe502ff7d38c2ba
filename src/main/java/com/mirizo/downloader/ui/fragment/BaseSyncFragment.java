/*
 * Gives screen fragments a shared base: it inflates a subclass-supplied layout, tracks whether the
 * fragment is resumed, and offers helpers for subclasses. The sync helpers put an "action.sync.*"
 * action and playlist extras on an Intent and pass it to UploadServices.enqueueUpload, so the
 * library changes themselves happen in that service. The preference helpers write typed values
 * through PreferenceUtils on an io thread. The playback helpers turn download or playlist records
 * into MusicPlay items, start MusicService with that list, a start index and a mode, then open
 * MusicPlayActivity. Every helper calls getActivity(), so it must run while the fragment is
 * attached.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import base.BaseFragment;

import com.arialyy.aria.core.download.DownloadEntity;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.services.UploadServices;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import log.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getLayoutId and initView, and onCreateView calls them in that order.
 */
public abstract class BaseSyncFragment extends BaseFragment {

    /**
     * True from onResume until onPause, so subclasses can check it before touching visible UI.
     */
    protected boolean resumed = false;

    /**
     * Never written in this class, so its meaning is set by subclasses.
     */
    protected boolean initialized;

    protected abstract void initView(View root);

    protected abstract int getLayoutId();

    /**
     * Sends only the playlist id, under the "ext.playlist.playlistdId" key that the other requests
     * also use.
     */
    public void requestRemoveSong(int playlistId){
        Intent intent = new Intent();
        intent.setAction("action.sync.remove.song");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", playlistId);
        // This call replaces the package set two lines above. Both name this app's package, so the
        // intent stays inside the app.
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    /**
     * Carries no extras, so the action alone tells the service what to do.
     */
    public void requestRemoveLibrary(){
        Intent intent = new Intent();
        intent.setAction("action.sync.remove.library");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    public void requestAddSong(String songId, int playlistId){
        Intent intent = new Intent();
        intent.setAction("action.sync.add.song");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", playlistId);
        intent.putExtra("ext.playlist.id", songId);
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    /**
     * The type argument goes under the "ext.playlist.playlistdId" key, and the database row id
     * goes under "ext.playlist.db.id".
     */
    public void requestRenameLibrary(String name, int dbId, int type){
        Intent intent = new Intent();
        intent.setAction("action.sync.rename.library");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.playlistdId", type);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", dbId);
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    public void requestAddLibrary(String playlistName, String playlistId, String playlistUrl, int playlistdId){
        Intent intent = new Intent();
        intent.setAction("action.sync.add.library");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.url", playlistUrl);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.name", playlistName);
        intent.putExtra("ext.playlist.db.id", playlistdId);
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    /**
     * Sends the same extras as requestAddLibrary plus a fixed "ext.playlist.type" of 2. Only the
     * action name separates create from add.
     */
    public void requestCreateLibrary(String name, String playlistId, String playlistUrl, int playlistdId){
        Intent intent = new Intent();
        intent.setAction("action.sync.create.library");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.playlist.url", playlistUrl);
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.db.id", playlistdId);
        intent.putExtra("ext.playlist.type", 2);
        intent.setPackage(getActivity().getPackageName());
        UploadServices.enqueueUpload(getActivity().getApplicationContext(), intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params, and the fragment
        // manager adds the view itself.
        View rootView = inflater.inflate(getLayoutId(), container,
            false);
        // Runs before the view is returned, so subclasses can bind their views before the fragment
        // shows them.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Writes on an io thread and logs the result on the main thread, and the caller gets nothing
     * back. Only String, Integer, Boolean and Float values are stored. A Long, for example,
     * matches none of the checks, so nothing is written, yet true is still emitted and logged.
     */
    public void saveParams(String key, Object value){
        Observable.create((ObservableEmitter<Boolean> e) -> {
            if (value instanceof String){
                PreferenceUtils.putString(key, ((String) value));
            }
            if (value instanceof Integer){
                PreferenceUtils.putInt(key, ((Integer) value));
            }
            if (value instanceof Boolean){
                PreferenceUtils.putBoolean(key, ((Boolean) value));
            }
            if (value instanceof Float){
                PreferenceUtils.putFloat(key, ((Float) value));
            }
            // Emitted whether or not any type check matched.
            e.onNext(true);
            e.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                aBoolean -> Logger.e("saveParams result "+aBoolean)
        );

    }

    /**
     * Does the same write as saveParams but returns the Observable unsubscribed, so nothing is
     * stored until the caller subscribes. The caller also chooses the thread it observes on. The
     * raw return type means subscribers receive the item as Object.
     */
    public Observable saveParamsObservable(String key, Object value){
        return Observable.create((ObservableEmitter<Boolean> e) -> {
            if (value instanceof String){
                PreferenceUtils.putString(key, ((String) value));
            }
            if (value instanceof Integer){
                PreferenceUtils.putInt(key, ((Integer) value));
            }
            if (value instanceof Boolean){
                PreferenceUtils.putBoolean(key, ((Boolean) value));
            }
            if (value instanceof Float){
                PreferenceUtils.putFloat(key, ((Float) value));
            }

            e.onNext(true);
            e.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Inflated with a null parent, so the root layout params of layout_tip take effect only once
     * the caller adds the view somewhere. The res value is a string resource id.
     */
    public View createTipView(int res){

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipView = inflater.inflate(R.layout.layout_tip, null);
        TextView messageView = tipView.findViewById(R.id.tv_message);

        messageView.setText(res);

        return tipView;
    }

    public void closeActivity(){
        getActivity().finish();
    }

    /**
     * Back press handed on by FragmentManagerActivity; closes the screen unless a subclass handles it.
     */
    public void onBackPressed(){
        closeActivity();
    }


    public void openVideoFile(String path, String artist, String videoId, int playListId){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);

        if (Build.VERSION.SDK_INT >= 24){
            Uri uri = FileProvider.getUriForFile(
                    getActivity(), "com.mirizo.downloader.fileprovider", file);
            // Lets the receiving app read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type is always video/mp4, whatever the file's extension.
            intent.setDataAndType(uri, "video/mp4");
        }else {
            intent.setDataAndType(Uri.fromFile(file), "video/mp4");
        }

        startActivity(intent);

    }

    /**
     * Each download becomes one MusicPlay. A complete download passes its local audio path and
     * false for the !complete argument. An incomplete one passes a null path and true, alongside
     * its URL. The artist is parsed from getStr, and the media length is passed as a string.
     */
    public void playDownloads(int position, List<DownloadEntity> downloads, int playMode){
        List<MusicPlay> plays = new ArrayList<>();

        for (DownloadEntity download : downloads) {
            boolean complete = download.isComplete();
            String artist = MediaFormatUtils.getArtistFromExt(download.getStr());
            plays.add(new MusicPlay(0, download.getFileName(),
                    artist, download.getThumbnail(), complete ? download.getAudioPath() : null, download.getUrl(), !complete, 0,
                    download.getVideoId(),String.valueOf(download.getMediaLength())));
        }
        Intent intent = new Intent(getActivity().getApplicationContext(),
                MusicService.class);
        // The ArrayList is cast to Serializable so the whole list travels inside the service
        // intent.
        intent.putExtra("ext.music.playlist", (Serializable) plays);
        intent.putExtra("ext.music.play.index", position);
        intent.putExtra("ext.play.mode", playMode);
        intent.setAction("action.start");
        // Starts the service with the application context so playback is not tied to this
        // activity. The player screen then opens on top.
        getActivity().getApplicationContext().startService(intent);
        Intent playerIntent = new Intent(getActivity(), MusicPlayActivity.class);
        getActivity().startActivity(playerIntent);
        // Has to follow startActivity directly so the slide-up animation applies to this
        // transition.
        getActivity().overridePendingTransition(R.anim.anim_slide_in_up,
                R.anim.anim_slide_out_up);
    }

    /**
     * Follows the same service-then-player flow as playDownloads, but builds each item from
     * PlayList fields.
     */
    public void playPlaylist(int position, List<PlayList> downloads, int playMode){
        List<MusicPlay> plays = new ArrayList<>();

        for (PlayList download : downloads) {
            String webUrl = download.webpage_url;
            String playPath = download.path;
            String streamUrl = download.url;

            // check the local path, fall back to the stream url
            File playFile = TextUtils.isEmpty(playPath) ? null : new File(playPath);
            boolean exist = playFile != null && playFile.exists();

            playPath = exist ? playPath : streamUrl;
            plays.add(new MusicPlay(0, download.title,
                    download.artist, download.thumbnail, playPath, webUrl, !exist, 0,
                    download.id,download.duration));
        }
        Intent intent = new Intent(getActivity().getApplicationContext(),
                MusicService.class);
        intent.putExtra("ext.music.playlist", (Serializable) plays);
        intent.putExtra("ext.music.play.index", position);
        intent.putExtra("ext.play.mode", playMode);
        intent.setAction("action.start");
        getActivity().getApplicationContext().startService(intent);
        Intent playerIntent = new Intent(getActivity(), MusicPlayActivity.class);
        getActivity().startActivity(playerIntent);
        getActivity().overridePendingTransition(R.anim.anim_slide_in_up,
                R.anim.anim_slide_out_up);
    }
}
