package media;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;

import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.ui.services.MusicServiceBinder;

/**
 * Media session of the music service: publishes the playing track and state to the system
 * (lock screen, headset buttons) and hands the transport controls on to the service binder.
 */
public class ActivityNavigator {
    private final MusicServiceBinder binder;
    private MediaSession mediaSession;

    public ActivityNavigator(MusicServiceBinder binder, Context context, Handler handler) {
        this.binder = binder;
        mediaSession = new MediaSession(context, "MusicService");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                binder.play();
            }

            @Override
            public void onPause() {
                binder.pause();
            }

            @Override
            public void onSkipToNext() {
                binder.next();
            }

            @Override
            public void onSkipToPrevious() {
                binder.previous();
            }

            @Override
            public void onStop() {
                binder.stop();
            }

            @Override
            public void onSeekTo(long pos) {
                binder.seekTo((int) pos);
            }
        }, handler);
        mediaSession.setActive(true);
    }

    public void updatePlaybackState() {
        if (mediaSession == null) {
            return;
        }
        int state = binder.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_STOP | PlaybackState.ACTION_SEEK_TO)
                .setState(state, binder.getPosition(), 1.0f)
                .build());
    }

    public void updateMetadata(MusicPlay musicPlay, int duration) {
        if (mediaSession == null || musicPlay == null) {
            return;
        }
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, musicPlay.name)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, musicPlay.actorName)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                .build());
    }

    public void release() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }
}
