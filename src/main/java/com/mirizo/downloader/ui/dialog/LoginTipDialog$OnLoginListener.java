/*
 * An empty interface that declares no methods for implementers.
 */
package com.mirizo.downloader.ui.dialog;

public interface LoginTipDialog$OnLoginListener {}
