/*
 * Probes device hardware by reading /proc and /sys, running cat, and calling Android APIs, and
 * returns most results as strings. Memory and storage sizes are divided by unit_size, so callers
 * get the same unit from every size method. Most failures become "", "0" or 0 instead of an
 * exception.
 */
package com.eltator.reportbus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class MobileInfoUtil {
    /**
     * Fixed at class load: 1024 on Nougat and earlier, 1000 after, so 8,000,000,000 bytes reports
     * "7812500" on N but "8000000" on O.
     */
    private static final int unit_size = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            final String filename = pathname.getName();
            // Matches "cpu" followed by exactly one digit, so cpufreq and cpuidle are excluded,
            // and so are names such as cpu10.
            return Pattern.matches("cpu[0-9]", filename);
        }
    };

    public static String getCpuMaxFrep() {
        String cpuinfo = "";
        try {
            // Reads only cpu0's value through a cat child process.
            String args[] = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream inputStream = process.getInputStream();
            byte[] bytes = new byte[24];
            while (inputStream.read(bytes) != -1) cpuinfo += new String(bytes);
            inputStream.close();
            process.destroy();
            if (!TextUtils.isEmpty(cpuinfo)) {
                // Divides by 1000 and truncates, for example 1804800 becomes "1804"; a parse
                // failure, missing file or process error ends in "" through the catch.
                double frep = Double.parseDouble(cpuinfo) / 1000;
                cpuinfo = String.valueOf((int) frep);
            }
        } catch (Exception e) {
            cpuinfo = "";
        }
        return cpuinfo.trim();
    }

    public static String getCpuName() {
        String result;
        FileReader fr;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr);
            //首行多为处理器序号processor，名字在Processor、model name或Hardware行
            String text;
            result = "";
            while ((text = localBufferedReader.readLine()) != null) {
                if (text.startsWith("Processor") || text.startsWith("model name") || text.startsWith("Hardware")) {
                    // Takes the text after the first colon and the whitespace that follows it, for
                    // example "model name\t: ABC 123" gives "ABC 123"; if no line matches, the
                    // result stays "".
                    result = text.split(":\\s+", 2)[1];
                    break;
                }
            }
            localBufferedReader.close();
        } catch (IOException e) {
            result = "";
        }
        return result;
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    public static int getCpuCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(CPU_FILTER);
            // listFiles returns null when the directory cannot be listed, and the resulting
            // exception is caught, giving 0.
            return files.length;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getRamTotalMemory() {
        long mTotal = 0;

        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);

            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);

            // Only the first line of meminfo is read, and its second token, in kB, is scaled to
            // bytes.
            String text = localBufferedReader.readLine();

            String[] array = text.split("\\s+");

            for (String num : array) {
            }

            // For example 3918548 kB becomes 4,012,593,152 bytes, reported as "4012593" with 1000
            // or "3918548" with 1024; any failure leaves "0".
            mTotal = Long.valueOf(array[1]) * 1024;

            localBufferedReader.close();
        } catch (Exception ex) {
        }

        return String.valueOf(mTotal / unit_size);
    }

    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, availMem stays 0 and "0" is returned.
        if (am != null) am.getMemoryInfo(mi);
        return String.valueOf(mi.availMem / unit_size);
    }

    public static String getRomTotalMemory() {
        /** 获得内置存储器的总空间 **/
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        // The block size is held as a long, so the multiplication below runs in long and large
        // volumes do not overflow int.
        long blockSize = stat.getBlockSize();  //每个block占多少B存储空间
        long totalBlocks = stat.getBlockCount();  //全部block数
        return String.valueOf(totalBlocks * blockSize / unit_size);
    }

    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();  //每个block占多少B存储空间
        // Uses the long-returning count from JELLY_BEAN_MR2 onward, and the int version before it.
        long availBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
        return String.valueOf(availBlocks * blockSize / unit_size);
    }

    public static String getScreenResolution(Context context) {
        int width = 0;
        int height = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Formats the size as width x height in pixels, for example "1080x2340".
        return width + "x" + height;
    }
}
