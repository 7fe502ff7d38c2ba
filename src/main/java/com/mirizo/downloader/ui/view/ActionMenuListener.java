package com.mirizo.downloader.ui.view;

/**
 * Implementers must handle all nine menu actions.
 */
public interface ActionMenuListener {
    void onCancel();

    void onRetry();

    void onPlay();

    void onShowInfo();

    void onOpen();

    void onShare();

    void onRename();

    void onCopyLink();

    void onDelete();
}
