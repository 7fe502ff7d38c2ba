package app.viewmodel;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.q_2;

/**
 * Exposes separate playback, loading and error state holders. Nothing in this class writes to
 * them.
 */
public class PlayerStateViewModel extends f0_2 {

    private q_2 playbackState = new q_2();
    private q_2 loadingState = new q_2();
    private q_2 errorState = new q_2();

    public q_2 getPlaybackState() {
        return playbackState;
    }

    public q_2 getErrorState() {
        return errorState;
    }

    public q_2 getLoadingState() {
        return loadingState;
    }
}
