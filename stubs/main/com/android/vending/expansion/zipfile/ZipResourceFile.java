package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Stand-in for the APK expansion zip library: the entries of one or more zips, a later zip's
 * entry replacing an earlier one's. Only stored (uncompressed) entries can be handed out as a
 * descriptor into the zip; commons-compress finds where their data starts.
 */
public class ZipResourceFile {
    private static class Entry {
        final File zip;
        final long offset, length;

        Entry(File zip, long offset, long length) {
            this.zip = zip;
            this.offset = offset;
            this.length = length;
        }
    }

    private final HashMap<String, Entry> mEntries = new HashMap<>();

    ZipResourceFile(String[] zipPaths) throws IOException {
        for (String path : zipPaths) {
            File file = new File(path);
            try (ZipFile zip = ZipFile.builder().setFile(file).get()) {
                for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements(); ) {
                    ZipArchiveEntry entry = e.nextElement();
                    if (entry.getMethod() == ZipArchiveEntry.STORED) {
                        mEntries.put(entry.getName(), new Entry(file, entry.getDataOffset(), entry.getSize()));
                    }
                }
            }
        }
    }

    /** The entry's bytes inside its zip, or null when there is no such stored entry. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = mEntries.get(assetPath);
        if (entry == null) return null;
        try {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.zip, ParcelFileDescriptor.MODE_READ_ONLY), entry.offset, entry.length);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
