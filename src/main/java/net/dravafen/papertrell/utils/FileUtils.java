package net.dravafen.papertrell.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * File helpers. A book's files are under
 * PAPYRUS_BASE_DIRECTORY/CURRENT_BOOK_ID/CURRENT_BOOK_CHECKSUM/, and its user data under
 * PAPYRUS_BASE_DIRECTORY/CURRENT_BOOK_ID/.
 */
public class FileUtils {

    /**
     * Absolute path of a file of the open book, from its path relative to the book, for
     * example "Media/x.png" gives "<base>/<bookId>/<checksum>/Media/x.png".
     */
    public static String getSDCardPathOf(String relativePath) {
        return PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + PapyrusConst.CURRENT_BOOK_ID
                + File.separator + PapyrusConst.CURRENT_BOOK_CHECKSUM + File.separator
                + trimLeadingSeparator(relativePath);
    }

    /**
     * Absolute path under the open book's id folder, outside its checksum folder: "<base>/<bookId>/<relativePath>".
     */
    public static String getSDCardPathWithoutChecksumOf(String relativePath) {
        return PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + PapyrusConst.CURRENT_BOOK_ID
                + File.separator + trimLeadingSeparator(relativePath);
    }

    /**
     * Absolute path of a content file of the open book, from its path relative to the book.
     */
    public static String getContentPath(Context context, String relativePath) {
        return getSDCardPathOf(relativePath);
    }

    /**
     * The loadable file URL of a page of a free-flow component; its "url" is relative to the book.
     */
    public static String getFFHtmlFilePath(Context context, HashMap<String, String> pageDetails) {
        return "file://" + getSDCardPathOf(pageDetails.get("url"));
    }

    private static String trimLeadingSeparator(String relativePath) {
        if (relativePath != null && relativePath.startsWith(File.separator)) {
            return relativePath.substring(1);
        }
        return relativePath;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the asset folder holds a file of that name.
     */
    public static boolean fileExistsInAsset(Context context, String directory, String fileName) {
        try {
            String[] names = context.getAssets().list(directory);
            if (names != null) {
                for (String name : names) {
                    if (name.equals(fileName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the stream to the path, replacing any file there and creating the parent folders,
     * then closes the stream.
     */
    public static void writeToSDCard(InputStream inputStream, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns true when it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes a folder with everything in it. Returns true when it is gone.
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }
}
