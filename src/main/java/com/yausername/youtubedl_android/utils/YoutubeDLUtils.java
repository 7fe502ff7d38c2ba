/*
 * Groups file helpers for recursive deletion, thumbnail choice with fallbacks, and zip extraction.
 * delete turns a failure in deleteIfExists into a false return. The File overload of unzip opens a
 * stream and passes it to the stream overload, which closes it when done.
 */
package com.yausername.youtubedl_android.utils;

import android.text.TextUtils;

import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoThumbnail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class YoutubeDLUtils {
    /**
     * Returns false after printing the stack trace when any file or directory in the tree cannot
     * be removed; items removed before the failure stay removed.
     */
    public static boolean delete(File file){
        try {
            deleteIfExists(file);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return  false;
        }
    }
    public static void deleteIfExists(File file) throws FileNotFoundException {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if(file.isDirectory()){
            final File[] files = file.listFiles();
            if(files!=null && files.length>0){
                for(File f:files)
                    deleteIfExists(f);
            }
        }
        // A path that does not exist also makes delete return false, so this throws for it too.
        if(!file.delete()){
            throw  new FileNotFoundException("Failed to delete file: "+file);
        }
    }

    public static String getPlayListThumbnail(String thumbnail,List<VideoThumbnail> thumbnails, List<PlayListInfo> playListInfoList){
        if (TextUtils.isEmpty(thumbnail)){
            //未获取到播放列表缩略图时，先取缩略图列表的第一张，否则取第一个视频的缩略图
            if(thumbnails!=null&&thumbnails.size()>0) {
                return thumbnails.get(0).url;
            }else if(playListInfoList!=null && playListInfoList.size()>0){
                thumbnail = playListInfoList.get(0).thumbnail;
                // Example: thumbnail is empty, thumbnails is null, and the first entry has no
                // thumbnail but its own thumbnails are [a, b]; the result is a.url. If that list
                // is empty too, the first entry's empty thumbnail is returned.
                if(TextUtils.isEmpty(thumbnail)){
                    List<VideoThumbnail> tList = playListInfoList.get(0).thumbnails;
                    if(tList!=null&&tList.size()>0){
                        thumbnail = tList.get(0).url;
                    }
                }
            }
        }
        return  thumbnail;
    }
    public static String getThumbnail(String thumbnail,List<VideoThumbnail> thumbnails){
        // Only the first list element is used; an empty thumbnail with a null or empty list is
        // returned as it was given.
        if (TextUtils.isEmpty(thumbnail)&&thumbnails!=null&&thumbnails.size()>0){
            return thumbnails.get(0).url;
        }
        return  thumbnail;
    }
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        unzip(new FileInputStream(zipFile), targetDirectory);
    }

    public static void unzip(InputStream zipFile, File targetDirectory) throws IOException {
        ZipInputStream zipinputStream = new ZipInputStream(new BufferedInputStream(zipFile));
        try {
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[8192];
            while ((zipEntry = zipinputStream.getNextEntry()) != null) {
                // The separator appended to the target path keeps a sibling such as out2 from
                // passing as a child of out, and an entry named ../x resolves outside the target
                // and is rejected.
                File file = new File(targetDirectory, zipEntry.getName());
                // reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator))
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                // A directory entry needs itself to exist and a file entry needs its parent, since
                // an archive may hold files without separate entries for their directories.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (zipEntry.isDirectory())
                    continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so each pass of this loop copies exactly one file.
                    while ((count = zipinputStream.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, count);
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zipinputStream.close();
        }
    }
}
