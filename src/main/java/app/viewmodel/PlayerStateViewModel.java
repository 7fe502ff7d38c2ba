/*
 * A ViewModel holding three untyped MutableLiveData holders for playback, loading and error state;
 * they are handed out directly, so callers can both observe them and set values.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class PlayerStateViewModel extends ViewModel {

    /**
     * Created with no initial value, so getValue returns null until something is set.
     */
    private MutableLiveData playbackState = new MutableLiveData();
    private MutableLiveData loadingState = new MutableLiveData();
    private MutableLiveData errorState = new MutableLiveData();

    public MutableLiveData getPlaybackState() {
        return playbackState;
    }

    public MutableLiveData getErrorState() {
        return errorState;
    }

    public MutableLiveData getLoadingState() {
        return loadingState;
    }
}
