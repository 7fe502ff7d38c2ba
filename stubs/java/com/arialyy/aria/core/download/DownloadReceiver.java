// Stands in for com.arialyy.aria.core.download.DownloadReceiver (Aria download manager, modified build): what
// Aria.download(obj) returns.
package com.arialyy.aria.core.download;

import com.arialyy.aria.orm.DbEntity;

import java.util.List;

public class DownloadReceiver {
    private static final String NOT_CHILD = "isGroupChild=? and downloadPath!='' and ";
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    /** Adds obj as a listener through its generated class obj's class name + "$$DownloadListenerProxy". */
    public void register() {
        DownloadTaskQueue.INSTANCE.register(obj);
    }

    public void unRegister() {
        DownloadTaskQueue.INSTANCE.unRegister(obj);
    }

    public List<DownloadEntity> getAllNotCompletTask() {
        return DbEntity.findDatas(DownloadEntity.class, NOT_CHILD + "isComplete=?", "false", "false");
    }

    public List<DownloadEntity> getAllCompleteTask(String mediaType) {
        return DbEntity.findDatas(DownloadEntity.class, NOT_CHILD + "isComplete=? and mediaType=?",
                "false", "true", mediaType);
    }

    /** orderBy is an SQL "order by ..." clause. */
    public List<DownloadEntity> getAllCompleteTask(String mediaType, String orderBy) {
        return DbEntity.findOrderDatas(DownloadEntity.class, orderBy, NOT_CHILD + "isComplete=? and mediaType=?",
                "false", "true", mediaType);
    }

    public DownloadEntity getDownloadEntityForVideoId(String videoId, String mediaType) {
        return DbEntity.findFirst(DownloadEntity.class, NOT_CHILD + "videoId=? and mediaType=?",
                "false", videoId, mediaType);
    }

    public void stopAllTask() {
        DownloadTaskQueue.INSTANCE.stopAll();
    }

    /** Starts every unfinished task that is not running. */
    public void resumeAllTask() {
        for (DownloadEntity entity : getAllNotCompletTask()) {
            DownloadTaskQueue.INSTANCE.start(entity);
        }
    }
}
