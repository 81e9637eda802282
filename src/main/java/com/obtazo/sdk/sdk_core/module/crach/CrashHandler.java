/*
 * Chaining uncaught-exception handler: it tries to save the trace, then passes the same thread and
 * throwable to the handler that was installed before it.
 */
package com.obtazo.sdk.sdk_core.module.crach;

/**
 * 描述 : 全局异常捕获，保存SDK相关的崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler installed before this one, kept so the crash still reaches it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // The previous handler is captured at this moment, so construct this before passing it to
        // Thread.setDefaultUncaughtExceptionHandler; one built after that would capture another
        // CrashHandler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Saves the trace first (ErrorLogTool keeps only SDK traces), then hands over to the previous
     * handler, or ends the process when there is none.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Catching Throwable keeps a failure while saving from stopping the hand-over below.
        try {
            ErrorLogTool.getInstance().saveThrowableMessage(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // With no handler to chain to, the process is killed here and System.exit ends the VM.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
