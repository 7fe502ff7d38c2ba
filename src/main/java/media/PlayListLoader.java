package media;

import android.text.TextUtils;

import com.mirizo.downloader.domain.LoadPlayList;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.utils.BackgroundTask;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * Loads the entries of a playlist url through yt-dlp into a list of online MusicPlay items. The
 * list, or null on failure, arrives in onPostExecute.
 */
public abstract class PlayListLoader extends BackgroundTask<Object, Void, Object> {

    @Override
    protected Object doInBackground(Object... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        LoadPlayList loadPlayList = (LoadPlayList) params[0];
        if (TextUtils.isEmpty(loadPlayList.url)) {
            return null;
        }
        try {
            VideoPlaylist playlist = YoutubeDL.getInstance().getPlayList(loadPlayList.url, null);
            if (playlist == null || playlist.entries == null) {
                return null;
            }
            List<MusicPlay> list = new ArrayList<>();
            for (PlayListInfo entry : playlist.entries) {
                String artist = entry.artists != null && !entry.artists.isEmpty() ? entry.artists.get(0) : entry.channel;
                list.add(new MusicPlay(0, entry.title, artist, entry.thumbnail, "", entry.url, true, 0,
                        entry.id, String.valueOf(entry.duration), false));
            }
            return list;
        } catch (Exception e) {
            Logger.e("loadPlayList fail " + e.getMessage());
            return null;
        }
    }
}
