package com.mirizo.downloader.domain;

/**
 * Answer of the home search call; no caller reads a field of it yet.
 */
public class HomeSearchResult {
}
