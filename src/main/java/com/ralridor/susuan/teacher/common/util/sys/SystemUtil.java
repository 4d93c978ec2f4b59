/*
 * Finds the name of the current process by matching this process's pid against ActivityManager's
 * running-process list. If no non-empty name is found, it sleeps 100 ms and scans again.
 */
package com.ralridor.susuan.teacher.common.util.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

public class SystemUtil {

    /**
     * 获取进程号对应的进程名
     *
     * @param context
     * @return 进程名
     */
    public static final String getProcessName(Context context) {
        //通过ActivityManager traversal running process.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String processName = null;
        // There is no retry limit or timeout, so the call blocks until a matching entry with a
        // non-empty name appears.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            // found
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // take a rest and again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                // An interrupt is only printed, and the polling loop then continues.
                ex.printStackTrace();
            }
        }
    }
}
