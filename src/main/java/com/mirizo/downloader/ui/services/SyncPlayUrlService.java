/*
 * Resolves a MusicPlay on a background job (id 10113) and announces the result by local broadcast,
 * with action "action.music.play.url.success" and the result under "data". If resolution returns
 * null, nothing is sent, so listeners hear only about successes.
 */
package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.utils.MusicPlayResolver;

import broadcast.LocalBroadcastHelper;

public class  SyncPlayUrlService extends JobIntentService {

    public static void enqueuePlayUrl(Context context, Intent intent) {
        enqueueWork(context, SyncPlayUrlService.class, 10113, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // This is read before the action is checked. It may be null if the extra is missing,
            // and it is passed to the resolver as it is.
            MusicPlay data = intent.getParcelableExtra("ext.musicplay");
            if ("action.sync.playurl".equals(action)) {
                MusicPlay result = MusicPlayResolver.resolvePlayMusic(data, getApplicationContext());
                if (result != null) {
                    Intent intent1 = new Intent();
                    intent1.setAction("action.music.play.url.success");
                    intent1.putExtra("data", result);
                    LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent1);
                }
            }
        }
    }
}
