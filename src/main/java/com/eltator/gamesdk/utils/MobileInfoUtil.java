/*
 * Collects device hardware figures as strings: CPU maximum frequency, name, hardware and core
 * count from /proc, /sys and Build; RAM totals from /proc/meminfo and ActivityManager; internal
 * storage from StatFs on the data directory; and screen size in pixels. The methods are
 * independent static reads that share only unit_size, the divisor for every byte figure. The /proc
 * and /sys readers catch errors and fall back to an empty string or zero.
 */
package com.eltator.gamesdk.utils;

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
     * Byte counts are divided by 1024 on API 24 and lower and by 1000 above. For example,
     * 4,096,000 bytes gives "4000" on N and "4096" on newer releases.
     */
    private static final int unit_size = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;

    /*得到CPU核心数 ------------start */
    /**
     * 获取最大频率（单位MHZ）
     */
    public static String getCpuMaxFrep(){
        String result = "";
        try {
            String catPath = "/system/bin/cat";
            String maxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            // Runs cat as a child process and reads its output in 24-byte chunks.
            Process process = new ProcessBuilder(catPath,maxFreqPath).start();
            InputStream inputStream =  process.getInputStream();
            byte[] bytes = new byte[24];
            while (inputStream.read(bytes) != -1) {
                result += new String(bytes);
            }
            inputStream.close();
            process.destroy();
            if (!TextUtils.isEmpty(result)){
                // cpufreq reports kHz, so dividing by 1000 gives MHz: "1800000" becomes 1800.0 and
                // then "1800". Any process or parse failure gives "".
                double maxFreqMhz = Double.parseDouble(result)/1000;
                result = String.valueOf((int) maxFreqMhz);
            }
        } catch (Exception e) {
            result = "";
        }
        return result.trim();
    }

    /**
     * 获取cpu名字
     */
    public static String getCpuName() {
        String str = "";
        try {
            FileReader reader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(reader);
            //返回名字所在行的值（首行多为处理器序号processor，名字在Processor、model name或Hardware行）
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The first line that starts with one of the three prefixes wins. If none matches,
                // the result stays "".
                if (line.startsWith("Processor") || line.startsWith("model name") || line.startsWith("Hardware")) {
                    // The limit of 2 keeps any later colons in the value: "Hardware\t: abc:1"
                    // gives "abc:1".
                    str = line.split(":\\s+", 2)[1];
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
        return str;
    }

    public static String getCpuHardWare(){
        return Build.HARDWARE;
    }

    /**
     * 获取CPU核心数 :
     * 直接读取目录/sys/devices/system/cpu/下面 cpu0-cpu9  名字的文件夹
     */
    public static int getCpuCores(){
        int count = 0;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // If the directory cannot be listed, listFiles returns null and the length access
            // throws, which is caught as 0. The filter matches only cpu0 to cpu9, so at most ten
            // cores are counted, and entries such as cpufreq are excluded.
            File[] files = dir.listFiles(CPU_FILTER);
            count = files.length;
        } catch (Exception e) {
            count = 0;
        }

        return count;
    }

    private final static FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (Pattern.matches("cpu[0-9]",path)) {
                return true;
            }
            return false;
        }
    };
    /*得到CPU核心数 ------------end */



    /*得到内存信息 ------------start */
    /**
     * 获取总运行内存大小
     */
    public static String getRamTotalMemory() {

        long mTotal = 0; // total memory
        try {
            // /proc / meminfo读出的内核信息进行解释
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memTotalLine = br.readLine();  // meminfo第一行是总内存信息

            /*
             * 把数据的包含数字取出
             * arrayOfString[0]这个值可能是MemTotal
             * arrayOfString[1]这个值可能是......
             * */
            String[] arrayOfString = memTotalLine.split("\\s+");

            // The second token is the kB figure, and multiplying by 1024 gives bytes. For example,
            // "MemTotal: 2000000 kB" gives 2,048,000,000 bytes, which returns "2000000" on N or
            // lower and "2048000" above. Any failure returns "0".
            mTotal = Long.valueOf(arrayOfString[1]).longValue();
            mTotal *= 1024l;

            br.close();
        } catch (Exception e) {

        }
        return String.valueOf((mTotal / unit_size));

    }

    /**
     * 获取可用空闲内存大小
     */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // If the service is unavailable, availMem keeps its default of 0 and the result is "0".
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        return String.valueOf(memoryInfo.availMem / unit_size);
    }

    /**
     * 获取存储空间---内存
     * 获取系统总内存,单位是KB
     */
    public static String getRomTotalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Total bytes are the block count times the block size, then divided by unit_size.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return String.valueOf((totalBlocks * blockSize / unit_size));
    }

    /**
     * 获取存储空间---内存容量
     * 获取系统剩余内存,单位是KB
     */
    public static String getRomAvailableMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Counts the blocks available to apps, using the long variant from API 18 onward.
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
        return String.valueOf((availableBlocks * blockSize / unit_size));
    }

    /*得到内存信息 ------------end */

    /*
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, for example "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

}
