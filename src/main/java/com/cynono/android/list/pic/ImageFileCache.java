/*
 * Keeps downloaded bitmaps as PNG files in one directory on external storage, named after the URL
 * path plus a ".cach" suffix. getImage serves hits and refreshes their modification time, except
 * for avatar-style URLs, which expire one day after they are written. saveBitmap writes new
 * entries and trims the cache first when free space is low. removeCache, which the constructor
 * also runs, deletes the oldest 40% of entries by modification time when the cache passes 100 MB
 * or free space drops below 10 MB.
 */
package com.cynono.android.list.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache
{
    /**
     * Directory name under the external storage root.
     */
    private static final String        CACHDIR                           = "eastmoney_guba_image_cach";

    /**
     * Suffix added to every cached file name; removeCache counts and deletes only files whose
     * names contain it.
     */
    private static final String        WHOLESALE_CONV                    = ".cach";

    private static final int           MB                                = 1024 * 1024;

    // 缓存空间大小
    private static final int           CACHE_SIZE                        = 100;

    // sd可用最小空间大小
    private static final int           FREE_SD_SPACE_NEEDED_TO_CACHE     = 10;

    /**
     * 执行缓存清理
     */
    public ImageFileCache()
    {
        // Every new instance trims the cache once, so creating one touches the disk.
        removeCache(getDirectory());
    }

    /**
     * 从缓存中拿bitmap
     * 
     * @param url
     * @return
     */
    public Bitmap getImage(final String url)
    {
        final String path = getDirectory() + "/" + convertUrlToFileName(url);
        File file = new File(path);
        if (file.exists())
        {
            // Avatar URLs never get their time refreshed, so their age counts from when they were
            // saved.
            if (this.isFileFaceImg(url) && this.isFilePastDue(file))
            {
                file.delete();// 超过一天则删除缓存
                return null;
            }
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null)
            {// 存在且是bitmap
                // Refreshing the time on a hit keeps recently read files at the end of
                // removeCache's oldest-first sort.
                if (!this.isFileFaceImg(url))
                {
                    updateFileTime(path);
                }
                return bmp;
            }
            else
            {
                // A file that fails to decode is removed, so the next lookup misses and the image
                // can be fetched again.
                file.delete();
            }
        }
        return null;
    }

    /**
     * 将一张图片bitmap写到sd卡缓存
     * 
     * @param bm
     * @param url
     */
    public void saveBitmap(final Bitmap bm, final String url)
    {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist)
        {
            // SD卡不可用
            return;
        }
        if (bm == null)
        {
            return;
        }
        // Trimming happens before the write, so the new file is never the one deleted.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())
        {// sd空间不足
            removeCache(getDirectory());
        }
        String filename = convertUrlToFileName(url);
        String dir = getDirectory();
        File dirFile = new File(dir);
        if (!dirFile.exists())
        {
            dirFile.mkdirs();
        }
        File file = new File(dir + "/" + filename);
        if (file.exists())
        {
            file.delete();
        }

        OutputStream outStream = null;
        try
        {
            file.createNewFile();
            outStream = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        }
        catch (FileNotFoundException e)
        {
            Logger.e("ImageFileCache", "FileNotFoundException");
        }
        catch (IOException e)
        {
            Logger.e("ImageFileCache", "IOException");
        }
        finally
        {
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    Logger.e("ImageFileCache", "IOException");
                }
            }
        }
    }

    /**
     * 计算存储目录下的文件大小， 当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定
     * 那么删除 40%最近没有被使用的文件
     * 
     * @param dirPath
     */
    private boolean removeCache(String dirPath)
    {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        boolean result = true;
        // listFiles returns null when the directory does not exist yet, which counts as success.
        if (files == null)
        {
            return result;
        }

        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            // SD卡不可用
            return false;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].getName().contains(WHOLESALE_CONV))
            {
                dirSize += files[i].length();
            }
        }
        // Example: with 10 files the factor is (int)(4.0 + 1) = 5; with 3 files it is (int)(1.2 +
        // 1) = 2.
        if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())
        {
            // removeFactor +1 表示删除不足1个的情况，也删除
            int removeFactor = (int) ((0.4 * files.length) + 1);
            // 校验是否是无意义文件
            Arrays.sort(files, new FileLastModifSort());
            for (int i = 0; i < removeFactor && i < files.length; i++)
            {
                // Files without the suffix still count toward removeFactor but are kept.
                if (files[i].getName().contains(WHOLESALE_CONV))
                {
                    files[i].delete();
                }
            }
        }

        // 删除之后sd剩余空间是否充足
        if (freeSpaceOnSd() <= CACHE_SIZE)
        {
            result = false;
        }
        return result;
    }

    /**
     * 修改文件的最后修改时间
     * 
     * @param path
     */
    public void updateFileTime(String path)
    {
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    /**
     * 计算sdcard上的剩余空间
     * 
     * @return
     */
    private int freeSpaceOnSd()
    {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Doubles keep the blocks × block-size product from overflowing int before it is divided
        // down to whole megabytes.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * 将url转成文件名
     * 
     * @param url
     * @return
     */
    private String convertUrlToFileName(String url)
    {
        int index = url.indexOf("/", 10);
        String filename = url.substring(index + 1).replace("/", "_") + WHOLESALE_CONV;
        return filename;
    }

    /**
     * 获得缓存目录
     * 
     * @return
     */
    private String getDirectory()
    {
        String dir = getSDPath() + "/" + CACHDIR;
        return dir;
    }

    /**
     * 取SD卡路径
     **/
    private String getSDPath()
    {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // When storage is not mounted, this returns an empty string, so the cache path resolves to
        // a directory directly under the filesystem root.
        return sdDir != null ? sdDir.toString() : "";
    }

    /**
     * 判断文件是否已经超过一天
     * 
     * @param file
     * @return
     */
    private boolean isFilePastDue(File file)
    {
        // 86,400,000 ms.
        long oneDay = 24 * 60 * 60 * 1000;// 一天的毫秒数
        long nowTime = System.currentTimeMillis();
        long filelastModifiedTime = file.lastModified();

        if (nowTime - filelastModifiedTime > oneDay)
        {// > 一天
            return true;
        }
        return false;
    }

    /**
     * 判断这个文件是不是好友头像
     * 
     * @param url
     * @return
     */
    private boolean isFileFaceImg(String url)
    {
        // Avatar URLs start with the face-image prefix, except those under its "/gb" path.
        if (url.startsWith(GubaApiConstants.GubaAPI_QFace) && !url.startsWith(GubaApiConstants.GubaAPI_QFace + "/gb"))
        {// 好友头像
            return true;
        }
        return false;
    }

    /**
     * 根据文件的最后修改时间进行排序
     *
     */
    private class FileLastModifSort implements Comparator<File>
    {
        @Override
        public int compare(File arg0, File arg1)
        {
            // Returns 1 when arg0 is newer, so sorting puts older files first.
            if (arg0.lastModified() > arg1.lastModified())
            {
                return 1;
            }
            else if (arg0.lastModified() == arg1.lastModified())
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }

    }

}
