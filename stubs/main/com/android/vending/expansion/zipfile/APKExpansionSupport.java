package com.android.vending.expansion.zipfile;

import java.io.IOException;

/** Stand-in for the APK expansion zip library: opens expansion zips (see ZipResourceFile). */
public class APKExpansionSupport {
    public static ZipResourceFile getResourceZipFile(String[] zipPaths) throws IOException {
        return new ZipResourceFile(zipPaths);
    }
}
