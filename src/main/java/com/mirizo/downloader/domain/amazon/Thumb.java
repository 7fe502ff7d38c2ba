package com.mirizo.downloader.domain.amazon;

/**
 * The "thumbs" object of an episode; nothing reads its fields.
 */
public class Thumb {
}
