/*
 * Reads and writes files as plain text or as Java-serialized objects, placing each one in the
 * app's private files directory or under the external storage root depending on the inSDCard flag.
 * One lazily created instance holds the application context that locates the private directory.
 * Each method catches any exception and returns false or null instead of throwing. In append mode,
 * doSave first calls doRead to get the existing text, then writes it back with the new content.
 */
package com.cynono.android.data.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cynono.android.berlin.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 读取本地文件
 *
 *
 */
public class FileManager {
    private static final String TAG = "FileTool";

    private Context context;

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static FileManager fileTool;

    private FileManager() {
        this.context = MyApp.getMyApp();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized FileManager getInstance() {
        if (fileTool == null) {
            fileTool = new FileManager();
        }
        return fileTool;
    }

    /**
     * 保存String到文件
     *
     * @param fileName
     * @param content
     * @param inSDCard
     * @param mode
     * @return
     */
    public boolean doSave(String fileName, String content, boolean inSDCard, int mode) {
        try {
            File file;
            if (!inSDCard) {
                file = new File(context.getFilesDir(), fileName);
                Log.d(TAG, "dir-- >" + context.getFilesDir());
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            // The file is created up front, so in append mode the following doRead finds it and
            // returns an empty string rather than null for a new file.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter writer = null;
            try {
                // Only Context.MODE_APPEND keeps old text; any other mode value overwrites the
                // file.
                if (mode == Context.MODE_APPEND) {
                    String origin = doRead(fileName, inSDCard);
                    // FileWriter(file) truncates, so append works by reading the whole old text
                    // first and writing it back followed by the new content, e.g. old "ab" plus
                    // content "c" gives "abc".
                    writer = new FileWriter(file);
                    if (origin != null) {
                        writer.write(origin + content);
                    }
                } else {
                    writer = new FileWriter(file);
                    writer.write(content);
                }
                writer.flush();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        } catch (Exception e) {
            // Failures while creating or writing the file are reported as false, and the file may
            // then be left empty or partly written.
            return false;
        }
        return true;
    }

    /**
     * 读取文件内容
     *
     * @param fileName
     * @return
     */
    public String doRead(String fileName, boolean inSDCard) {
        StringBuilder str;
        try {
            str = new StringBuilder();
            File file;
            if (!inSDCard) {
                file = new File(context.getFilesDir(), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            // A missing file gives null, while an existing empty file gives an empty string.
            if (!file.exists()) {
                return null;
            }
            FileReader reader = new FileReader(file);
            try {
                // Text is read in 512-char chunks until read returns -1, so files of any length
                // are collected whole in the builder.
                char[] b = new char[512];
                int length;
                while ((length = reader.read(b)) != -1) {
                    str.append(new String(b, 0, length));
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Null on any read error as well, so callers cannot tell a failed read from a missing
            // file.
            return null;
        }
        return str.toString();
    }

    /**
     * 删除文件
     *
     * @param fileName
     */
    public boolean doDeleteFile(String fileName, boolean inSDCard) {
        try {
            File file;
            if (!inSDCard) {
                file = new File(context.getFilesDir(), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            // Deleting a file that does not exist counts as success and falls through to return
            // true.
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 是否存在该文件
     *
     * @param fileName
     * @param inSDCard
     * @return
     */
    public boolean isExist(String fileName, boolean inSDCard) {
        try {
            File file;
            if (!inSDCard) {
                // 非SD卡时 fileName 按完整路径处理
                file = new File(fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 保存Object到文件
     *
     * @param fileName
     * @param obj
     * @param inSDCard
     * @return
     */
    public boolean doSaveObject(String fileName, Object obj, boolean inSDCard) {
        try {
            File file;
            if (!inSDCard) {
                file = new File(context.getFilesDir(), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is opened without append, so a saved object replaces the whole previous
            // file content.
            FileOutputStream stream = new FileOutputStream(file);
            try {
                ObjectOutputStream writer = new ObjectOutputStream(stream);
                writer.writeObject(obj);
                writer.flush();
                stream.flush();
                writer.close();
            } finally {
                // The outer finally closes the raw stream even when writeObject throws, e.g. for
                // an object that is not serializable.
                stream.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 读取Object
     *
     * @param fileName
     * @return
     */
    public Object doReadObject(String fileName, boolean inSDCard) {
        Object obj;
        try {

            File file;
            if (!inSDCard) {
                file = new File(context.getFilesDir(), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            // Null for a missing file, for any deserialization error, and also when the stored
            // object itself was null.
            if (!file.exists()) {
                return null;
            }
            FileInputStream stream = new FileInputStream(file);
            try {
                ObjectInputStream reader = new ObjectInputStream(stream);

                // The result is untyped, so the caller must cast it to the type that was passed to
                // doSaveObject.
                obj = reader.readObject();

                reader.close();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return null;
        }
        return obj;
    }
}
