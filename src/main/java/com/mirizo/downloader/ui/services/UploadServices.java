package com.mirizo.downloader.ui.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

/**
 * Receives the upload actions queued by SyncBrowserService under job id 10114. Each branch reads
 * its extras. Missing ids default to 0, and a missing type defaults to 2.
 */
public class UploadServices extends SafeJobIntentService {


    public static void enqueueUpload(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, UploadServices.class, 10114, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // The add and create actions share one branch; isCreate tells them apart.
            if ("action.sync.add.library".equals(action) || "action.sync.create.library".equals(action)) {
                boolean isCreate = "action.sync.create.library".equals(action);
                String playlistId = intent.getStringExtra("ext.playlist.id");
                String url = intent.getStringExtra("ext.playlist.url");
                String name = intent.getStringExtra("ext.playlist.name");
                int id  = intent.getIntExtra("ext.playlist.db.id",0);
                int type = intent.getIntExtra("ext.playlist.type", 2);
            } else if ("action.sync.rename.library".equals(action)) {
                String name = intent.getStringExtra("ext.playlist.name");
                int id = intent.getIntExtra("ext.playlist.db.id", 0);
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
            } else if ("action.sync.remove.library".equals(action)) {
                // No work for this action.
            } else if ("action.sync.add.song".equals(action)) {
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
                String playlistId = intent.getStringExtra("ext.playlist.id");
            } else if ("action.sync.remove.song".equals(action)) {
                int playlistDid = intent.getIntExtra("ext.playlist.playlistdId", 0);
            }
        }
    }
}
