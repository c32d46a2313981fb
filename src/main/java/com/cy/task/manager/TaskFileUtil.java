/*
 * Saves a downloaded zip payload to disk, extracts it into TaskConstants.TEMPLATE_DIR and can
 * delete it again, through one eagerly created singleton with no state of its own. A caller
 * derives a base name with fileNameFromPath, passes it to saveZipFile, hands the returned File to
 * unzipFile, and later removes the archive with deleteZipFile using the same base name.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.http.DownloadResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings("ALL")
public class TaskFileUtil {
    private final static TaskFileUtil instance = new TaskFileUtil();

    public static TaskFileUtil getInstance() {
        return instance;
    }

    private TaskFileUtil() {
    }

    //解析文件地址
    public String fileNameFromPath(String fileUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(fileUrl)) {
            //从“/”末尾 到最后的“.”之间的字符
            String tmpName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            fileName = tmpName.substring(1, tmpName.lastIndexOf("."));
        }
        return fileName;
    }

    /**  保存源文件   **/
    public File saveZipFile(DownloadResponse response, String fileName, String resDir) throws IOException {
        // Returns the written file, or null when opening or writing it throws. Only an IOException
        // from the final close reaches the caller.
        File sourceFile = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(resDir);
            if (!dir.exists()) {
                dir.mkdirs();//创建目录
            }
            fileName = fileName + ".zip";
            sourceFile = new File(resDir, fileName);
            fos = new FileOutputStream(sourceFile);
            //下载并保存时的byte数组
            fos.write(response.data);//写操作
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            sourceFile = null;
        } finally {
            if (fos != null) fos.close();
        }
        return sourceFile;
    }

    /** 删除zip文件 **/
    public void deleteZipFile(String fileName) {
        // The zip that saveZipFile wrote into TEMPLATE_DIR.
        String filePath = TaskConstants.TEMPLATE_DIR + File.separator + fileName + ".zip";
        // The ".zip" suffix is added here, as in saveZipFile. The directory is fixed to
        // TEMPLATE_DIR, so this matches only an archive saved with resDir set to that directory.
        TaskUtils.deleteFile(filePath);
    }

    //解压缩zip 文件; false when any entry could not be read or written
    public boolean unzipFile(File sourceFile) {
        ZipInputStream zis = null;
        int len;
        File file;
        File rootFile;
        try {
            String rootPath = TaskConstants.TEMPLATE_DIR + File.separator;
            // The trailing separator makes the prefix test below reject a sibling directory whose
            // name merely starts with the root's name.
            String rootCanonicalPath = new File(rootPath).getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(sourceFile));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String fileName = entry.getName();
                // Entries whose type TaskUtils reports as "p" are written under their base name
                // with ".html" instead.
                if ("p".equals(TaskUtils.getFileType(fileName))) {
                    //修改文件名
                    fileName = TaskUtils.getBaseName(fileName) + ".html";
                }
                // Entry names resolve relative to TEMPLATE_DIR. An entry whose canonical path
                // lands outside it, such as "../x", is skipped without failing the extraction.
                file = new File(rootPath + fileName);
                //跳过解压目录之外的条目
                if (!file.getCanonicalPath().startsWith(rootCanonicalPath)) {
                    continue;
                }
                rootFile = file.getParentFile();
                if (!rootFile.exists()) {
                    rootFile.mkdirs();//循环创建文件目录
                }
                //如果是文件夹的话 不解析
                if (entry.isDirectory()) {
                    if (!file.exists()) file.mkdirs();//创建目录
                    continue;
                }
                //如果不是文件夹 就直接创建出来
                if (!file.exists()) {
                    // A file that cannot be created is logged and skipped, and extraction goes on
                    // with the next entry.
                    try {
                        file.createNewFile();//创建一个新的空文件
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] byteArr = new byte[1024];//读取缓冲区
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry in 1024-byte chunks.
                    while ((len = zis.read(byteArr)) > 0) {
                        fos.write(byteArr, 0, len);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            zis.close();
            // Any exception other than a failed createNewFile ends the loop with false. Files
            // already extracted stay in place.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
