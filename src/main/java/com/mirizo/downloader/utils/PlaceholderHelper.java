package com.mirizo.downloader.utils;

public abstract class PlaceholderHelper {
}
