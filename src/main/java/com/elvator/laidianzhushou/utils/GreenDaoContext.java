package com.elvator.laidianzhushou.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.elvator.laidianzhushou.application.MsgApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * des:设置GreenDao目录
 */
public class GreenDaoContext extends ContextWrapper {

    /**
     * Built eagerly when the class loads, so MsgApplication.getContext() must already return a
     * context by then.
     */
    private static GreenDaoContext greenDaoContext = new GreenDaoContext();

    private Context mContext = MsgApplication.getContext();

    public GreenDaoContext() {
        super(MsgApplication.getContext());
    }

    public static GreenDaoContext getInstance() {
        return greenDaoContext;
    }

    /**
     * Creates the parent directory on demand. If the database file is missing, it first tries to
     * move an old copy from external storage into the private path.
     */
    @Override
    public File getDatabasePath(String name) {
        //数据库存放在应用私有目录
        File dbFile = super.getDatabasePath(name);
        //判断目录是否存在，不存在则创建该目录
        File dirFile = dbFile.getParentFile();
        if (dirFile != null && !dirFile.exists())
            dirFile.mkdirs();

        //sd卡上已有旧数据库时，迁移到私有目录
        if (!dbFile.exists()) {
            boolean sdExist = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
            if (sdExist) {
                String oldDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
                File oldFile = new File(oldDir, name);
                if (oldFile.isFile()) {
                    try {
                        copyFile(oldFile, dbFile);
                        // The copy is already in place, so a failed delete is only logged. A later
                        // call will not copy again because dbFile now exists.
                        if (!oldFile.delete())
                            Log.e("test", "getDatabasePath: ---------name =" + name);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partial copy so the next open does not find a truncated
                        // database.
                        dbFile.delete();
                    }
                }
            }
        }
        //返回数据库文件对象
        return dbFile;
    }

    private static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream. Stopping on 0 as well is harmless for file
            // streams.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Both overloads go through getDatabasePath so the directory and migration logic above
     * applies. mode, factory and errorHandler are not passed on.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

}
