package media;

import android.content.Context;

import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.utils.BackgroundTask;
import com.mirizo.downloader.utils.MusicPlayResolver;

/**
 * Resolves the play path of one MusicPlay off the main thread (local file, cache, media api,
 * yt-dlp). The result, or null, arrives in onPostExecute.
 */
public abstract class ViewUtils extends BackgroundTask<Object, Void, Object> {
    private final Context context;

    public ViewUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        return MusicPlayResolver.resolvePlayMusic((MusicPlay) params[0], context);
    }
}
