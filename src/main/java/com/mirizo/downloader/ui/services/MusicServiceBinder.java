/*
 * Exposes the music service to AIDL clients through a binder that holds only a weak reference to
 * it. Each call looks the service up again. If the service is still alive, the call goes to the
 * matching service method. If not, the call does nothing or returns a default: 0 for numbers,
 * false for flags, and null for the song and the playlist. The binder keeps no other state.
 */
package com.mirizo.downloader.ui.services;

import com.mirizo.downloader.domain.MusicPlay;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicServiceBinder extends IMusicPlayAidlInterface.Stub {

    /**
     * A weak reference lets the service be collected even while clients still hold this binder.
     * Once it is collected, get() returns null, and every method checks for that.
     */
    private final WeakReference serviceRef;

    public MusicServiceBinder(MusicService musicService) {
        serviceRef = new WeakReference<>(musicService);
    }

    @Override
    public void removeSong(MusicPlay play) {
        // The cast needs the referent to be a MusicService. The call itself resolves through the
        // AbstractMusicService type of the local.
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.removeMusicPlay(play);
        }
    }

    @Override
    public int getDuration() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.getDuration();
        }
        // 0 also stands for "no service", so a caller cannot tell it apart from a zero-length
        // duration.
        return 0;
    }

    @Override
    public void setPlayMode(int mode) {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.updatePlayMode(mode);
        }
    }

    @Override
    public void playSong(MusicPlay play) {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.playSelected(play);
        }
    }

    @Override
    public int getPosition() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(int position) {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.seekTo(position);
        }
    }

    @Override
    public MusicPlay getCurrentSong() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.getCurrentMusicPlay();
        }
        // Callers must handle null, which is returned whenever the service has been collected.
        return null;
    }

    @Override
    public int getPlayMode() {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.getPlayMode();
        }
        return 0;
    }

    @Override
    public List getPlaylist() {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.getPlayList();
        }
        // This returns null rather than an empty list when the service is gone, so clients must
        // check before iterating.
        return null;
    }

    @Override
    public boolean isBackstage() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            return musicService.isBackstage();
        }
        return false;
    }

    @Override
    public void setCurrentSong(MusicPlay play) {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            // The selection is passed on as a whole MusicPlay, and setCurrentIndexByUrl in the
            // service decides which entry it maps to.
            musicService.setCurrentIndexByUrl(play);
        }
    }

    @Override
    public void next() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.playNext();
        }
    }

    @Override
    public void pause() {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.pause();
        }
    }

    @Override
    public void play() {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.play();
        }
    }

    @Override
    public void previous() {
        AbstractMusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.playPrevious();
        }
    }

    @Override
    public void stop() {
        MusicService musicService = (MusicService) serviceRef.get();
        if (musicService != null) {
            musicService.onBeforeTrackChange();
        }
    }

}
