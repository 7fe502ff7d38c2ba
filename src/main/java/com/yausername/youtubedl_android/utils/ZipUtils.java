/*
 * Extracts zip archives with Apache Commons Compress into a target directory, rejecting any entry
 * whose canonical path falls outside it. The File overload reads the archive's central directory,
 * restores directories, symlinks and regular files, and wraps every failure in a RuntimeException.
 * The InputStream overload reads entries in order and writes every entry that is not a directory
 * as a regular file. It lets IOException and IllegalAccessException reach the caller.
 */
package com.yausername.youtubedl_android.utils;

import android.system.Os;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;

public class ZipUtils {
    private ZipUtils() { }

    /**
     * Unlike the stream overload, this one sees Unix mode bits, so it can recreate symlinks. Any
     * exception, including an outside-target entry, is rethrown below as an unchecked exception,
     * so callers do not get a normal return when extraction fails.
     */
    public static void unzip(File zipFile,File targetDirectory){
        try(ZipFile zip = new ZipFile(zipFile)){
            Enumeration<ZipArchiveEntry> entries = zip.getEntries();
            while (entries.hasMoreElements()){
                ZipArchiveEntry entry = entries.nextElement();
                File f = new File(targetDirectory,entry.getName());
                if(!f.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath()+File.separator))
                    throw new IllegalAccessException("Entry is outside of the target dir: "+ entry.getName());
                if(entry.isDirectory())
                    f.mkdirs();
                else if(entry.isUnixSymlink()){
                    // A symlink entry's data is the link target path, which is read as UTF-8 text
                    // and passed unchanged to Os.symlink; if f already exists the call fails and
                    // extraction stops.
                    try(InputStream in = zip.getInputStream(entry)){
                        String target = IOUtils.toString(in, StandardCharsets.UTF_8);
                        Os.symlink(target, f.getAbsolutePath());
                    }
                }else {
                    // Parent directories are created for each file because the archive need not
                    // list them as entries before their files.
                    f.getParentFile().mkdirs();
                    try(InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(f)){
                        IOUtils.copy(in,out);
                    }
                }
            }

        }catch (Exception e){
            throw new RuntimeException("Failed to unzip " + zipFile, e);
        }
    }

    public static void unzip(InputStream inputStream, File targetDirectory) throws IOException, IllegalAccessException{
        // Try-with-resources closes zipInput, and that also closes the caller's inputStream.
        try(ZipArchiveInputStream zipInput = new ZipArchiveInputStream(new BufferedInputStream(inputStream))){
            ZipArchiveEntry entry;
            while ((entry = zipInput.getNextZipEntry())!=null){
                File f = new File(targetDirectory,entry.getName());
                if(!f.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath()+File.separator))
                    throw new IllegalAccessException("Entry is outside of the target dir: "+entry.getName());
                if(entry.isDirectory()) f.mkdirs();
                else{
                    f.getParentFile().mkdirs();
                    try(OutputStream out = new FileOutputStream(f)){
                        // The archive stream yields only the current entry's bytes and signals end
                        // of stream at its boundary, so this copies one file per loop.
                        IOUtils.copy(zipInput,out);
                    }
                }
            }
        }
    }
}
