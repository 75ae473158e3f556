/*
 * Saves, reads and deletes text files and serialized-object files by name, either in the app's
 * internal files directory or at the external storage root, chosen by isSDCard. A lazily built
 * singleton captures the application Context once. Each file method catches exceptions and reports
 * failure as false or null instead of throwing. In append mode, doSave calls doRead first and
 * rewrites the whole file with the old content plus the new. Unlike the others, isExist resolves a
 * non-SD name as a plain path, not under the files directory.
 */
package com.elveza.android.data.manager;

import android.content.Context;
import android.os.Environment;

import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    private final static String TAG = "FileTool";

    private static FileManager fileTool;
    
    /**
     * Captured once, when the singleton is first built.
     */
    private Context context = PadApplication.getMyApp();

    private FileManager() {

    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public synchronized static FileManager getInstance() {

        if (fileTool == null) {
            fileTool = new FileManager();
        }
        return fileTool;
    }

    /*
     * 向文件中存入一个字符串的内容
     * 如果是追加模式则先读取文件内容，然后重写文件，将旧内容与str拼接后写入文件；
     * 其他模式则直接重新创建文件并写入内容
     * 
     * modeType:追加模式Context.MODE_APPEND
     */

    public boolean doSave(String fileString, String strParam, boolean isSDCard, int modeType) {
        boolean fileBoolean;
        try {

            // 判断文件是保存在内存还是SD卡中：true=SD false=内存 ,以便决定输出流
            File dir = null;
            FileWriter fwriter = null;
            
            if (!isSDCard) {// 手机内存
                // 获取到Data/Data/< file >/files目录下的固定file文件
                dir = new File(context.getFilesDir(), fileString);
                Logger.d(TAG, "dir-- >" + context.getFilesDir());
            } else {
                dir = new File(Environment.getExternalStorageDirectory(), fileString);// 存到SD卡必须要加权限storage
            }

            if (!dir.exists()) {
            	// createNewFile does not create missing parent directories; that IOException ends
            	// in a false result.
            	dir.createNewFile();
			}
            //判断最后个参数来区分是那种写入方式，如果等于Context.MODE_APPEND，则先读取文件内容，在重新创建文件作以两个内容的拼接
            
            try {
            if (modeType == Context.MODE_APPEND) {
            	// For a file that was just created this returns "". For example, old "ab" plus
            	// strParam "cd" writes "abcd". If doRead returns null, the file stays empty
            	// because FileWriter has already truncated it.
            	String oldContent=doRead(fileString,isSDCard);
            	fwriter = new FileWriter(dir);
            	if(oldContent!=null){
            		fwriter.write(oldContent+strParam);
            	}
            	
			}else {
				fwriter = new FileWriter(dir);
				fwriter.write(strParam);
			}
            fwriter.flush();
            } finally {
                if (fwriter != null) {
                    fwriter.close();
                }
            }
            // Reached only when creation, writing and flushing all succeeded.
            fileBoolean = true;
        } catch (Exception e) {
            fileBoolean = false;
        }
        return fileBoolean;

    }

    /*
     * 读取指定名称的文件，返回一个字符串
     */

    public String doRead(String fileString, boolean isSDCard) {
        String strBuffer;
        try {
            StringBuilder sb = new StringBuilder();

            File dir = null;

            FileReader fReader = null;

            if (!isSDCard) {// 手机内存
                // 获取到Data/Data/< file >/files目录下的固定file文件
                dir = new File(context.getFilesDir(), fileString);
            } else {
                dir = new File(Environment.getExternalStorageDirectory(), fileString);// 存到SD卡必须要加权限storage
            }

            if (dir.exists()) {

                fReader = new FileReader(dir);
                try {

                char[] inbuf = new char[512];
                int length = 0;
                //因为长度不确定，所以采用循环来读取文件所有的内容
                while ((length = fReader.read(inbuf)) != -1) {
                	// length limits each chunk to the chars actually read, so a short final read
                	// adds no stale buffer content.
                	sb.append(new String(inbuf, 0, length));
                }
                } finally {
                    fReader.close();
                }

                // An existing empty file yields ""; a missing file or a read error yields null.
                strBuffer = sb.toString();

            } else {
                return null;
            }

        } catch (Exception e) {
            strBuffer = null;
        }
        return strBuffer;
    }

    /*
     * 删除一个指定文件
     */

    public boolean doDeleteFile(String fileString, boolean isSDCard) {
        boolean fileBoolean;

        try {

            // 判断文件是保存在内存还是SD卡中：true=SD false=内存 ,以便决定输出流
            File dir = null;

            if (!isSDCard) {// 手机内存
                // 获取到Data/Data/< file >/files目录下的固定file文件
                dir = new File(context.getFilesDir(), fileString);

            } else {
                dir = new File(Environment.getExternalStorageDirectory(), fileString);
            }

            if (dir.exists()) {
                // Returns delete's own result; a file that is already absent counts as success.
                return dir.delete();
            }
            fileBoolean = true;
        } catch (Exception e) {
            fileBoolean = false;
        }
        return fileBoolean;
    }

    /*
     * 判断某个文件是否存在
     */

    public boolean isExist(String fileString, boolean isSDCard) {
        boolean fileBoolean = false;
        try {
            File dir = null;
            
            if (!isSDCard) {
            	dir = new File(fileString);
            } else {
            	dir = new File(Environment.getExternalStorageDirectory(), fileString);
            }

            if (dir.exists()) {
                fileBoolean = true;
            }

        } catch (Exception e) {
            fileBoolean = false;
        }
        return fileBoolean;
    }

    public boolean doSaveObject(String fileString, Object objParam, boolean isSDCard) {
        boolean fileBoolean;
        try {
            // 判断文件是保存在内存还是SD卡中：true=SD false=内存 ,以便决定输出流
            File dir = null;
            FileOutputStream fileOS = null;
            ObjectOutputStream objOS = null;
            if (!isSDCard) {// 手机内存
                dir = new File(context.getFilesDir(), fileString);
            } else {
                dir = new File(Environment.getExternalStorageDirectory(), fileString);// 存到SD卡必须要加权限storage
            }

            if (!dir.exists()) {
                dir.createNewFile();
            }
            fileOS = new FileOutputStream(dir);
            try {
            objOS = new ObjectOutputStream(fileOS);
            // A non-Serializable objParam throws here and the method returns false after the file
            // has already been truncated.
            objOS.writeObject(objParam);
            objOS.flush();
            fileOS.flush();
            // Closing the object stream also closes fileOS; the finally close covers the case
            // where writing threw first.
            objOS.close();
            } finally {
                fileOS.close();
            }
            fileBoolean = true;
        } catch (Exception e) {
            fileBoolean = false;
        }
        return fileBoolean;
    }

    public Object doReadObject(String fileString, boolean isSDCard) {
        Object strBuffer = null;
        try {
            File dir = null;
            FileInputStream fileIS = null;
            ObjectInputStream objIS = null;
            if (!isSDCard) {// 手机内存
                // 获取到Data/Data/< file >/files目录下的固定file文件
                dir = new File(context.getFilesDir(), fileString);
            } else {
                dir = new File(Environment.getExternalStorageDirectory(), fileString);// 存到SD卡必须要加权限storage
            }

            if (dir.exists()) {

                fileIS = new FileInputStream(dir);
                try {
                objIS = new ObjectInputStream(fileIS);
                // The caller must cast the result. A stored null, a missing file, or a corrupt or
                // incompatible stream all return null.
                strBuffer = objIS.readObject();
                objIS.close();
                } finally {
                    fileIS.close();
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            strBuffer = null;
        }
        return strBuffer;
    }
}
