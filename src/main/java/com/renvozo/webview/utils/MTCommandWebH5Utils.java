/*
 * Makes an H5 module available under the app's files directory. A non-empty module folder counts
 * as ready at once; otherwise the zip is downloaded and unpacked on a new thread. Status goes to
 * the listener as codes. 1003 and an immediate 1004 arrive on the calling thread, while the
 * download's 1004 or 1005 arrive on the worker thread. isNeedForceClear is true only after a fresh
 * unzip.
 */
package com.renvozo.webview.utils;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches and unzips a modular H5 package into the app's files, reporting 1003 (unzipping), 1004 (ready) or
 * 1005 (failed).
 */
public class MTCommandWebH5Utils {
    public interface IOnWebViewModularUncompressListener {
        void onWebViewModularUncompressStatusChange(int zipState, boolean isNeedForceClear);
    }

    public static String getH5ModularPath(String moduleName) {
        return new File(BaseApplication.getApplication().getFilesDir(), "webH5/" + moduleName).getAbsolutePath();
    }

    /** A module already unzipped is used as it is; otherwise it is fetched from moduleUrl. */
    public static void checkModularUpdateIfNeed(final String moduleUrl, final String moduleName,
                                                final IOnWebViewModularUncompressListener listener) {
        final File dir = new File(getH5ModularPath(moduleName));
        // list() returns null when the folder does not exist, so a missing folder and an empty one
        // both lead to a download.
        String[] present = dir.list();
        if (present != null && present.length > 0) {
            listener.onWebViewModularUncompressStatusChange(1004, false);
            return;
        }
        listener.onWebViewModularUncompressStatusChange(1003, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipInputStream zip = new ZipInputStream(Utils.openStream(moduleUrl))) {
                    boolean unzipped = false;
                    // The update clause runs after each entry, including after continue, so any
                    // entry sets unzipped. A zip with no entries ends in 1005.
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; unzipped = true) {
                        File out = new File(dir, entry.getName());
                        if (entry.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        // Entries may name files in folders that had no entry of their own.
                        out.getParentFile().mkdirs();
                        try (OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = zip.read(buf)) > 0; ) os.write(buf, 0, n);
                        }
                    }
                    if (!unzipped) throw new IOException("no zip entry in " + moduleUrl);
                    listener.onWebViewModularUncompressStatusChange(1004, true);
                } catch (Exception e) {
                    Utils.e("MTCommandWebH5Utils", "modular " + moduleName + " failed: " + e);
                    // A partly unpacked folder would be non-empty and so be taken as ready by the
                    // next check. Deleting it makes that check download again.
                    deleteRecursively(dir);
                    listener.onWebViewModularUncompressStatusChange(1005, false);
                }
            }
        }, "CommonWebView-modular").start();
    }

    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteRecursively(c);
        }
        // Children go first because File.delete does not remove a non-empty folder.
        f.delete();
    }
}
