package com.mirizo.downloader.ui.services;

import android.content.Context;

import com.mirizo.downloader.domain.AmazonFromList;
import com.mirizo.downloader.domain.SeasonList;

/**
 * Queues each selected episode of a show, with the tracks chosen for the show.
 */
class AmazonPlaylistDownloadTask extends AmazonFileDownloadTask {

    AmazonPlaylistDownloadTask(Context c) {
        super(c);
    }

    @Override
    void queue(AmazonFromList list) {
        if (list.seasonLists == null) {
            return;
        }
        for (SeasonList episode : list.seasonLists) {
            DownloadService.startYoutubeAnalysis(context, false,
                    toFormatList(list, episode.episodeId, episode.episodeName, episode.duration));
        }
    }
}
