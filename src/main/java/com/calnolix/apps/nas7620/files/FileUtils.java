/*
 * Static helpers for local and SMB paths. They pick list or grid icons from a MIME type, which
 * MimeTypeResolver resolves, or else from the extension. They also measure and format sizes, check
 * free external storage, rename and delete files and trees, and split or encode path strings.
 * Deletions append each removed path to a caller's list, which is how DeleteFilesThread tells
 * which paths failed. The directory fields are fixed under external storage when the class loads,
 * and getCategoryDirectory and trimCache work inside them.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.calnolix.apps.nas7620.FileTypes;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    /**
     * Built once at class load from the external storage path. Every category and thumbnail
     * directory below is a child of it, so changing this moves them all.
     */
    public static String appDirectory = Environment.getExternalStorageDirectory().getPath()+"/com.calnolix.apps.nas";
    public static String photosDirectory = appDirectory+"/photos";
    public static String videosDirectory = appDirectory+"/videos";
    public static String audiosDirectory = appDirectory+"/audios";
    public static String docsDirectory = appDirectory+"/docs";
    public static String wifiThumbnailDirectory = appDirectory+"/.thumbnail/wifi";
    public static String localThumbnailDirectory = appDirectory+"/.thumbnail/local";

    /**
     * Returns a list icon id. An image, video or audio MIME category wins; otherwise a short set
     * of extensions is matched case-sensitively, so "a.PDF" falls to the unknown icon. A path with
     * no dot also gives unknown.
     */
    public static int getListIcon(Context context, String path)
    {
        int i = R.drawable.list_file_unknown;
        if ((path != null) && (getExtension(path) != null))
        {
            String mimeType = MimeTypeResolver.getMimeType(context, path);
            if (mimeType != null)
            {
                int slashIndex = mimeType.indexOf("/");
                // The text before the first slash is the category, e.g. "image" from "image/png".
                String category = mimeType.substring(0, slashIndex);
                mimeType.substring(slashIndex + 1);
                if (category.equalsIgnoreCase("image"))
                    return R.drawable.list_photo;
                if (category.equalsIgnoreCase("video"))
                    return R.drawable.list_video;
                if (category.equalsIgnoreCase("audio"))
                    return R.drawable.list_music;
            }
            String ext = getExtension(path);
            if (ext.equals(".doc"))
                i = R.drawable.list_doc;
            else if (ext.equals(".docx"))
                i = R.drawable.list_docx;
            else if (ext.equals(".ppt"))
                i = R.drawable.list_ppt;
            else if (ext.equals(".pptx"))
                i = R.drawable.list_pptx;
            else if (ext.equals(".xls"))
                i = R.drawable.list_xls;
            else if (ext.equals(".txt"))
                i = R.drawable.list_txt;
            else if (ext.equals(".pdf"))
                i = R.drawable.list_pdf;
            else if (ext.equals(".apk"))
                i = R.drawable.list_apk;
            else if (ext.equals(".rar"))
                i = R.drawable.list_rar;
            else if (ext.equals(".zip"))
                i = R.drawable.list_zip;
        }
        return i;
    }

    /**
     * Makes the same decision as getListIcon but returns the grid variant of each icon. A change
     * to one extension list should be mirrored in the other.
     */
    public static int getGridIcon(Context context, String path)
    {
        int i = R.drawable.grid_file_unknown;
        if ((path != null) && (getExtension(path) != null))
        {
            String mimeType = MimeTypeResolver.getMimeType(context, path);
            if (mimeType != null)
            {
                int slashIndex = mimeType.indexOf("/");
                String category = mimeType.substring(0, slashIndex);
                mimeType.substring(slashIndex + 1);
                if (category.equalsIgnoreCase("image"))
                    return R.drawable.grid_photo;
                if (category.equalsIgnoreCase("video"))
                    return R.drawable.grid_video;
                if (category.equalsIgnoreCase("audio"))
                    return R.drawable.grid_music;
            }
            String ext = getExtension(path);
            if (ext.equals(".doc"))
                i = R.drawable.grid_doc;
            else if (ext.equals(".docx"))
                i = R.drawable.grid_docx;
            else if (ext.equals(".ppt"))
                i = R.drawable.grid_ppt;
            else if (ext.equals(".pptx"))
                i = R.drawable.grid_pptx;
            else if (ext.equals(".xls"))
                i = R.drawable.grid_xls;
            else if (ext.equals(".txt"))
                i = R.drawable.grid_txt;
            else if (ext.equals(".pdf"))
                i = R.drawable.grid_pdf;
            else if (ext.equals(".apk"))
                i = R.drawable.grid_apk;
            else if (ext.equals(".rar"))
                i = R.drawable.grid_rar;
            else if (ext.equals(".zip"))
                i = R.drawable.grid_zip;
        }
        return i;
    }

    /**
     * Returns the text from the last dot to the end, dot included, or null if there is no dot:
     * "a.tar.gz" gives ".gz". The search covers the whole path, so "dir.x/file" gives ".x/file".
     * MimeTypeMap keys rely on the leading dot.
     */
    public static String getExtension(String path)
    {
        int i = path.lastIndexOf('.');
        return i >= 0 ? path.substring(i, path.length()) : null;
    }

    /**
     * Returns File.getName of the path, or null for a null or empty path. A missing file only logs
     * a stack trace, and its name is still returned.
     */
    public static String getFileName(String path)
    {
        String str = null;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (!file.exists())
            {
                try
                {
                    throw new Exception("file not exists filename:" + path);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            str = file.getName();
        }
        return str;
    }

    // Size of a file, or the summed size of everything below a directory
    private static long getFileSize(File file)
    {
        long size = 0L;
        if (file != null)
        {
            if (!file.isDirectory())
            {
                size = 0L + file.length();
            }
            else
            {
                File[] files = file.listFiles();
                // A directory that cannot be listed adds 0.
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {
                        if (files[i].isDirectory())
                            size += getFileSize(files[i]);
                        else
                            size += files[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Sums getFileSize over a list that must hold String paths. A null or empty list gives 0, and
     * a missing path adds 0 because File.length() is 0 for it.
     */
    public static long getTotalSize(ArrayList list)
    {
        long total = 0L;
        if (list != null && list.size() > 0)
        {
            for (String path : (ArrayList<String>) list)
                total += getFileSize(new File(path));
        }
        return total;
    }

    /**
     * Uses the largest binary unit the value reaches: 1536 gives "1.5 KB". 1023.9 gives "1023 B"
     * because the byte case truncates to int. String.format uses the default locale, so the
     * decimal mark can vary.
     */
    public static String formatSize(float size)
    {
        String str;
        if (size < 1024.0F)
            str = String.format("%d B", new Object[] { Integer.valueOf((int)size) });
        else if (size < 1048576.0F)
            str = String.format("%.1f KB", new Object[] { Float.valueOf(size / 1024.0F) });
        else if (size < 1.0737418E09F)
            str = String.format("%.1f MB", new Object[] { Float.valueOf(size / 1048576.0F) });
        else
            str = String.format("%.1f GB", new Object[] { Float.valueOf(size / 1.0737418E09F) });
        return str;
    }

    /**
     * True only when external storage is mounted and more than 10 MiB (10485760 bytes) would
     * remain after requiredBytes bytes. Unmounted storage counts as 0 free, which always gives false.
     */
    public static boolean hasEnoughSpace(long requiredBytes)
    {
        long freeBytes = 0L;
        String str1 = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(str1))
        {
            File file = Environment.getExternalStorageDirectory();
            String str2 = file.getPath();
            StatFs stat = new StatFs(str2);
            long blockSize = stat.getBlockSize();
            // blockSize is a long, so the product is computed in long and does not wrap on large volumes.
            freeBytes = stat.getAvailableBlocks() * blockSize;
        }
        return freeBytes - requiredBytes > 10485760L;
    }

    /**
     * True only when the resolved MIME type starts with "image/"; an unmapped extension gives
     * false.
     */
    public static boolean isImage(Context context, String path)
    {
        boolean result = false;
        if (path != null)
        {
            String str = MimeTypeResolver.getMimeType(context, path);
            if ((str != null) && (str.startsWith("image/")))
                result = true;
        }
        return result;
    }

    /**
     * True for MIME types starting with image/, audio/ or video/; an unmapped extension gives
     * false.
     */
    public static boolean isMedia(Context context, String path)
    {
        boolean result = false;
        if (path != null)
        {
            String str = MimeTypeResolver.getMimeType(context, path);
            if ((str != null) && (str.startsWith("image/") || str.startsWith("audio/") || str.startsWith("video/")))
                result = true;
        }
        return result;
    }

    /**
     * True when the dotted extension is in the document or the archive extension set; null input
     * gives false. A path with no dot is tested as a null extension.
     */
    public static boolean isDocument(String str)
    {
        boolean flag;
        if(str == null) {
            flag = false;
        } else {
            String ext = getExtension(str);
            flag = true;
            if(!FileTypes.getDocumentExtensions().contains(ext))
                if(FileTypes.getArchiveExtensions().contains(ext))
                    flag = flag;
                else
                    flag = false;
        }
        return flag;
    }

    /**
     * Renames within the same parent directory, so newName must be a bare name. Returns false when
     * the source is missing, the target exists or renameTo fails.
     */
    public static boolean renameFile(String str, String newName)
    {
        File file = new File(str);
        if (!file.exists()) return false;
        String path = file.getParent();
        path = path + "/" + newName;
        File toFile = new File(path);
        if (toFile.exists()) return false;
        boolean rst = file.renameTo(toFile);
        Log.e("rename", "rename:" + rst);
        return rst;
    }

    /**
     * Deletes a single file or a whole tree. Each path actually removed is appended to deletedList
     * when it is not null. A missing path gives false.
     */
    public static boolean deletePath(String path, List deletedList) {
        boolean rnt;
        File file = new File(path);
        if(!file.exists()) {
            rnt = false;
        } else if(file.isFile()) {
            rnt = deleteSingleFile(path, deletedList);
        } else {
            rnt = deleteDirectory(path, deletedList);
        }
        return rnt;
    }

    /**
     * Returns true whenever an existing file was found, even if delete() failed. Only a successful
     * delete adds the path to list, so callers learn of failure from the list, as
     * DeleteFilesThread does.
     */
    private static boolean deleteSingleFile(String str, List list) {
        boolean rnt = false;
        File f = new File(str);
        if(f.isFile() && f.exists()) {
            if(f.delete()) {
                if(list != null)
                    list.add(f.getPath());
            }
            rnt = true;
        }
        return rnt;
    }

    /**
     * Deletes children first and stops at the first child directory that returns false, then
     * deletes the directory itself. The directory's path is added only if that delete succeeds. A
     * child file that could not be removed does not stop the loop, since deleteSingleFile still
     * returns true. The final delete of the still non-empty directory then fails, and false is
     * returned.
     */
    public static boolean deleteDirectory(String str, List deletedList) {
        boolean rnt = false;
        // The separator added here is dropped again by File, so the recorded path has none:
        // "/a/b/" is recorded as "/a/b", which matches the path callers passed.
        if(!str.endsWith(File.separator))
            str = str + File.separator;
        File dirFile = new File(str);
        if(dirFile.exists() && dirFile.isDirectory()) {
            File files[] = dirFile.listFiles();
            // A directory that cannot be listed is not deleted.
            boolean deleteFlag = files != null;
            int i = 0;
            do {
                if(files == null || i >= files.length)
                    break;
                if(files[i].isFile()) {
                    deleteFlag = deleteSingleFile(files[i].getAbsolutePath(), deletedList);
                    if(!deleteFlag)
                        break;
                } else {
                    deleteFlag = deleteDirectory(files[i].getAbsolutePath(), deletedList);
                    if(!deleteFlag)
                        break;
                }
                i++;
            } while(true);
            if(deleteFlag) {
                String dirPath = dirFile.getPath();
                if(dirFile.delete()) {
                    if(deletedList != null)
                        deletedList.add(dirPath);
                    rnt = true;
                }
            }
        }
        return rnt;
    }

    /**
     * Recurses into every child before calling delete() on the node itself. Any SmbException thrown propagates
     * and ends the walk part-way.
     */
    public static void deleteRecursively(SmbFile file)
        throws SmbException
    {
        if (file.exists())
        {
            if (file.isDirectory())
            {
                SmbFile[] children = file.listFiles();
                for (int i = 0; i < children.length; i++)
                    deleteRecursively(children[i]);
            }
            file.delete();
        }
    }

    public static boolean isSmbPath(String path)
    {
        boolean result = false;
        if ((path != null) && (path.startsWith("smb://")))
            result = true;
        return result;
    }

    /**
     * True when the file exists with exactly the given size and the same modification second. Both
     * times are milliseconds cut to whole seconds, so 5999 and 5001 match. A missing file gives
     * false.
     */
    public static boolean isUnchanged(String path, long lastModifiedTime, long size) {
        boolean rnt = false;
        File file = new File(path);
        if(file.exists()) {
            long localLastModifiedTime = file.lastModified() / 1000;
            long localSize = file.length();
            if(localLastModifiedTime == lastModifiedTime / 1000 && localSize == size)
                rnt = true;
        }
        return rnt;
    }

    public static String getEntryName(String path) {
        String rnt = null;
        if(path != null) {
            int tmpEndIndex = path.length() - 2;
            String nodeName = path.substring(0, tmpEndIndex);
            int endIndex = nodeName.lastIndexOf('/');
            if(endIndex >= 0)
                rnt = path.substring(endIndex + 1, path.length());
        }
        return rnt;
    }

    public static String getSmbEntryName(String path)
    {
        String rnt = null;
        if(path != null) {
            int tmpEndIndex = path.length() - 2;
            String nodeName = path.substring(0, tmpEndIndex);
            int endIndex = nodeName.lastIndexOf('/');
            if(endIndex >= 0)
                rnt = path.substring(endIndex + 1, path.length() - 1);
        }
        return rnt;
    }

    /**
     * Returns the text after the last slash: "a/b/c" gives "c", "a/b/" gives an empty string, and
     * no slash gives null.
     */
    public static String getLastPathSegment(String path) {
        String rnt = null;
        if(path != null) {
            int startIndex = path.lastIndexOf('/');
            if(startIndex >= 0)
                rnt = path.substring(startIndex + 1, path.length());
        }
        return rnt;
    }

    public static String getSmbParentPath(String originalPath) {
        String path = null;
        if(originalPath != null) {
            path = originalPath;
            if(path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            int SlashIndex = path.lastIndexOf("/");
            if(SlashIndex > 0)
                path = new String(path.substring(0, ++SlashIndex));
            else
                path = new String(path);
        }
        LogUtils.log("", (new StringBuilder("titlebar getSmbParentPath ")).append(path).toString());
        return path;
    }

    /**
     * Removes one trailing slash only, so "a//" becomes "a/".
     */
    public static String stripTrailingSlash(String path) {
        if(path != null && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    /**
     * Deletes entries of videosDirectory in listing order and sums the lengths of those actually
     * removed. It returns true once that sum exceeds trimSize and hasEnoughSpace(trimSize) holds.
     * It returns false if the directory is missing or empty, or if every entry was tried without
     * both conditions holding. Files already deleted stay deleted.
     */
    public static boolean trimCache(long trimSize) {
        boolean rnt = false;
        long totalSize = 0L;
        File dir = new File(videosDirectory);
        if(dir.exists()) {
            File files[] = dir.listFiles();
            if(files != null && files.length > 0) {
                for(int i=0; i<files.length; i++) {
                    // The length is read before delete, since a deleted file reports 0.
                    long length = files[i].length();
                    if(files[i].delete()) {
                        totalSize += length;
                        if(totalSize > trimSize && hasEnoughSpace(trimSize)) {
                            rnt = true;
                            break;
                        }
                    }
                }
            }
        }
        return rnt;
    }

    /**
     * Chooses a category directory by MIME prefix and creates it if missing. Any type other than
     * image, video or audio goes to docsDirectory, and null gives null. The path is returned
     * whether or not mkdirs succeeded.
     */
    public static String getCategoryDirectory(String mimeType) {
        String rnt = null;
        if(mimeType==null) {
            rnt = null;
        } else if(mimeType.startsWith("image")) {
            File dir = new File(photosDirectory);
            if(!dir.exists())
                dir.mkdirs();
            rnt = photosDirectory;
        } else if(mimeType.startsWith("video")) {
            File dir = new File(videosDirectory);
            if(!dir.exists())
                dir.mkdirs();
            rnt = videosDirectory;
        } else if(mimeType.startsWith("audio")) {
            File dir = new File(audiosDirectory);
            if(!dir.exists())
                dir.mkdirs();
            rnt = audiosDirectory;
        } else {
            File dir = new File(docsDirectory);
            if(!dir.exists())
                dir.mkdirs();
            rnt = docsDirectory;
        }
        return rnt;
    }

    /**
     * Percent-encodes a fixed set of characters. "%" is replaced first so later escapes are not
     * encoded again: "a b%" becomes "a b%25", then "a%20b%25".
     */
    public static String encodeSmbPath(String path)
    {
        return path
            .replace("%", "%25")
            .replace(" ", "%20")
            .replace("!", "%21")
            .replace("#", "%23")
            .replace("$", "%24")
            .replace("&", "%26")
            .replace(":", "%3a")
            .replace(";", "%3b")
            .replace("[", "%5b")
            .replace("]", "%5d");
    }
}
