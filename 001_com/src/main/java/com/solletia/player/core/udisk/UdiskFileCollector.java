/*
 * Sorts files under a directory by media type. collectFiles walks defaultDir recursively through
 * collectDirectory, which skips hidden entries and names starting with a dot, and hands each
 * remaining file to collectFile, where MediaFileClassifier picks a type and
 * FileSystemMonitor.addToBuffer stores the file in the caller's table; files with no type are
 * dropped. As a FileScanner it overrides onFileFound to swap the incoming media kind for the
 * classified type's value, again dropping unclassified files.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.MediaFileClassifier;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class UdiskFileCollector extends FileScanner {

    private boolean scanned = false;

    public static MediaType getMediaType(File file, boolean checkFileExists) {
        // With checkFileExists a missing file gives null; without it the file is classified by
        // MediaFileClassifier alone.
        if (checkFileExists && !file.exists()) {
            return null;
        }
        return MediaFileClassifier.getMediaType(file);
    }

    public static Hashtable<MediaType, List<File>> collectFiles(
            Hashtable<MediaType, List<File>> fileTable,
            File defaultDir) {

        if (!defaultDir.exists()) {
            // A missing directory returns null instead of the table; otherwise the same table
            // passed in comes back, filled in place.
            return null;
        }
        collectDirectory(fileTable, defaultDir);
        return fileTable;
    }

    static void collectDirectory(
            Hashtable<MediaType, List<File>> fileTable, File dir) {

        String name = dir.getName();
        // This also applies to the starting directory, so a dot-named defaultDir leaves the table
        // unchanged.
        if (name.startsWith(".")) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }

                name = file.getName();
                if (name.startsWith(".")) {
                    continue;
                }

                if (file.isDirectory()) {
                    // Recursion follows every visible subdirectory with no depth limit.
                    collectDirectory(fileTable, file);
                } else {
                    collectFile(fileTable, file);
                }
            }
        }
    }

    private static void collectFile(
            Hashtable<MediaType, List<File>> fileTable, File file) {

        MediaType type = MediaFileClassifier.getMediaType(file);
        if (type == null) {
            return;
        }
        FileSystemMonitor.addToBuffer(fileTable, type, file);
    }

    /**
     * A file (excluding a directory) is found. The media type is taken from
     * the file itself, not from the given kind.
     *
     * @param file the found file.
     */
    @Override
    public void onFileFound(File file, int mediaKind) {
        MediaType type = MediaFileClassifier.getMediaType(file);
        if (type != null) {
            super.onFileFound(file, type.value());
        }
    }

}
