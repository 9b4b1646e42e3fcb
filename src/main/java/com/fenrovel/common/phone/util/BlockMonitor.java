/*
 * Samples the main thread's stack every 30 ms on its own thread. When the stack is the same on two
 * samples in a row and includes an app frame, it logs the stack as an error, as a sign the main
 * thread is stuck. The loop has no exit, so the thread runs for the life of the process.
 */
package com.fenrovel.common.phone.util;

import android.os.Looper;

import app.util.Logger;
import app.util.LoggerFactory;

class BlockMonitor extends Thread {
    private Logger logger = LoggerFactory.getLogger(BlockMonitor.class);

    @Override
    public void run() {
        Thread mainThread = Looper.getMainLooper().getThread();
        String lastBlock = null;
        while (true) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on sampling.
                logger.warn("", e);
            }

            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            // A top frame in MessageQueue means the main thread is waiting for messages, so an
            // idle thread is never reported. Top frames in Surface are skipped as well.
            if ("android.os.MessageQueue".equals(stackTrace[0].getClassName())
                    || "android.view.Surface".equals(stackTrace[0].getClassName())) {
                continue;
            }

            boolean report = false;
            StringBuilder sb = new StringBuilder();
            sb.append("==========方法阻塞开始=========\r\n");
            for (StackTraceElement item : stackTrace) {
                sb.append(item.getClassName()).append(".");
                sb.append(item.getMethodName()).append("()[").append(item.getLineNumber())
                        .append("]").append("\r\n");
                String className = item.getClassName();
                // Once report is set, the remaining frames are still added to the dump; only the
                // prefix check is skipped.
                if (report) {
                    continue;
                }
                if (className.startsWith("com.selrorix")
                        || className.startsWith("com.fenrovel")) {
                    // If one of these classes is reached before any other app frame, the dump
                    // stops there and report stays false.
                    if (className.startsWith("com.selrorix.render.lib.SelrorixSystemGlSurfac")
                            || "com.fenrovel.planting.utils.Utility".equals(className)) {
                        break;
                    }
                    report = true;
                }
            }

            sb.append("==========方法阻塞结束=========");
            String newBlock = sb.toString();
            // only report a stack that stayed the same over two samples
            if (!newBlock.equals(lastBlock)) {
                lastBlock = newBlock;
            } else if (report) {
                logger.error(sb.toString());
            }
        }
    }
}
