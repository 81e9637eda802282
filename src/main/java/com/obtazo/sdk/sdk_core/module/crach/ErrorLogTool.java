/*
 * Stores SDK crash traces as text files under PictureConfig.CRASH_PATH and uploads them later.
 * saveThrowableMessage turns a Throwable into its stack trace text and writes it to a new file
 * named by the current time in milliseconds. putError collects the contents of every file in that
 * directory through getError and sends the joined text through W43ErrorLogModel. It deletes the
 * files it read only when the callback reports code 200. The instance is created lazily and keeps
 * one W43ErrorLogModel, which is reused across uploads.
 */
package com.obtazo.sdk.sdk_core.module.crach;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.constant.PictureConfig;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.W43ErrorLogModel;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43ErrorLogModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 描述 : SDK错误抛出的日志管理
 */
public class ErrorLogTool {
    private static ErrorLogTool instance;
    public static ErrorLogTool getInstance(){
        if (instance == null) instance = new ErrorLogTool();
        return  instance;
    }
    private W43ErrorLogModel errorLogModel;
    public void putError(){
        // Only the files read now are deleted after the upload; a log saved meanwhile stays.
        final String[] sentFiles = getFileList(new File(PictureConfig.CRASH_PATH));
        String errorMsg = getError();
        if(errorLogModel == null) errorLogModel = new W43ErrorLogModel();
        // Nothing is sent when the directory is missing or empty, or when a read fails, because
        // getError then returns an empty string.
        if ( !TextUtils.isEmpty(errorMsg)) {
            errorLogModel.sdkError(errorMsg, new IW43ErrorLogModel.OnErrorLogListener() {
                @Override
                public void onSdkErrorCallback(int code, String msg) {
                    // Any other code leaves the files in place, so the next putError reads and
                    // sends them again.
                    if(code == 200){
                        deleteAllError(sentFiles);
                    }
                }
            });
        }
    }
    public String getError() {
        StringBuilder errorMsg = new StringBuilder();
        try {
            File crashFile = new File(PictureConfig.CRASH_PATH);
            for (String fileName : getFileList(crashFile)) {
                // Each file's text gets one more newline. Two files holding the single lines a and
                // b give "a\n\nb\n\n".
                errorMsg.append(readErrorFile(new File(crashFile.getPath(), fileName)))
                        .append("\n");
                // Logs all the text gathered so far on each pass, not only the newest file.
                L.i("crashLog errorMsg = " + errorMsg);
            }
        } catch (Exception e) {
            // One unreadable file discards the text of all files, so the upload is skipped rather
            // than sent in part.
            return "";
        }
        return errorMsg.toString();
    }
    private String[] getFileList(File crashFile) {
        if (!crashFile.exists()) L.i("crashLog not exit");
        // A missing path or a plain file gives an empty array, so the caller's loop runs zero
        // times.
        return crashFile.isDirectory() ? crashFile.list() : new String[]{};
    }
    public String readErrorFile(File errorFile) throws IOException {
        StringBuilder readMsg = new StringBuilder();
        InputStream in = new FileInputStream(errorFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        // Reading line by line turns every line ending into \n, and a last line without an ending
        // gains one.
        String readLine = reader.readLine();
        while (readLine != null) {
            readMsg.append(readLine).append("\n");
            readLine = reader.readLine();
        }
        reader.close();
        in.close();
        return readMsg.toString();
    }
    private void deleteAllError(String[] fileNames){
        File crashFile = new File(PictureConfig.CRASH_PATH);
        for (String fileName : fileNames) {
            File file = new File(crashFile.getPath(), fileName);
            // The result of delete is ignored. A file that can't be removed stays and is read
            // again by the next getError.
            file.delete();
        }
    }
    /**
     * 保存读取的错误信息到文件
     */
    public void saveThrowableMessage(final Throwable throwable) {
        // Only traces that mention "com.obtazo." are stored, so other crashes in the host app are
        // not saved.
        String throwableMessage = getStackTraceInfo(throwable);
        if (!throwableMessage.contains("com.obtazo.")) return;
        if (TextUtils.isEmpty(throwableMessage)) return;
        File crashFile = new File(PictureConfig.CRASH_PATH);
        // The directory is created on first use. If mkdirs fails, the trace is dropped without any
        // write.
        if (!crashFile.exists()) {
            if (crashFile.mkdirs()) {
                writeStringToFile(throwableMessage, crashFile);
            }
        } else {
            writeStringToFile(throwableMessage, crashFile);
        }
    }
    private void writeStringToFile(final String str, final File dirFile) {
        // The write runs on its own thread and is joined, so the file exists when this returns:
        // the crash handler ends the process right after.
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream in = null;
                FileOutputStream fileOutputStream = null;
                try {
                    in = new ByteArrayInputStream(str.getBytes());
                    File errorFile = new File(dirFile, System.currentTimeMillis() + ".txt");
                    fileOutputStream = new FileOutputStream(errorFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the bytes in 1024-byte chunks. For example, a 2500-byte trace is
                    // written as 1024, 1024 and 452 bytes.
                    while ((len = in.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        writer.start();
        try {
            writer.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * 读取错误堆栈信息，失败时返回空字符串
     */
    public static String getStackTraceInfo(Throwable throwable) {
        String stackTraceInfo = "";
        StringWriter write = null;
        PrintWriter printWriter = null;

        try {
            write = new StringWriter();
            printWriter = new PrintWriter(write);
            // Uses the standard Throwable format, which includes the cause chain and any
            // suppressed exceptions.
            throwable.printStackTrace(printWriter);
            stackTraceInfo = write.toString();
        } catch (Exception e) {
            // 忽略，返回空字符串
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // A null throwable makes the call inside try throw. That exception is caught, so the
        // method returns an empty string, which saveThrowableMessage then does not store.
        return stackTraceInfo;
    }
}
