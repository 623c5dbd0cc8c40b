/*
 * Keeps the list of remembered accounts in two copies: a private file under the app's files
 * directory (logininfo/logininfo.ini) and a public file on external storage. Both hold a JSON
 * array of single-entry objects that map a username to a password, for example
 * [{"alice":"pw"},{"bob":""}], and the public copy always has blank passwords. Reads prefer the
 * private file and fall back to the public one. Adding or deleting an account rewrites both files
 * in full. The last-used account is also kept in SharedPreferences, which getLastLoginInfo
 * consults before the list.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {

    /**
     * Both File objects are built once, when the class loads, from the Constants paths. They are
     * not re-evaluated later.
     */
    private static File mPublicDir = new File(Constants.ACCOUNT_DIR_PATH);
    private static File mPublicFile = new File(Constants.ACCOUNT_FILE_PATH);

    public LoginInfoUtils() {
    }

    /**
     * 获得本地登录数据的集合（应用私有文件为空时读sdcard公共文件）
     */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context mContext) {

        // The public file is consulted only when the private list comes back empty and the
        // FORBID_PUBLIC_ACCOUNT manifest metadata does not read true. The private list is empty
        // when the directory or file is missing, unreadable, empty or unparsable.
        List<LoginInfo> loginUsersListByExclusiveFile = getLoginInfoFromExclusiveFile(mContext);

        boolean forbid = TWHttpUtils.getBooleanFromMateData(mContext, "FORBID_PUBLIC_ACCOUNT");
        if (loginUsersListByExclusiveFile.size() == 0 && (!forbid)) {
            return getLoginInfoFromPublicFile();
        }

        return loginUsersListByExclusiveFile;

    }

    /**
     * 获取独占文件的登录数据集合
     */
    private static List<LoginInfo> getLoginInfoFromExclusiveFile(Context mContext) {

        File exclusive_Dir = getExcluesiveDir(mContext);
        File exclusiveFile = getExcluesiveFile(mContext);

        // A missing directory returns early. A missing file inside an existing directory throws in
        // the try below and also ends in an empty list.
        if (!exclusive_Dir.exists()) {       //目录不存在，直接返回空集合
            return new ArrayList<>();
        }
        String infoStr = "";

        try {
            BufferedReader bf = new BufferedReader(new FileReader(exclusiveFile));

            String line = null;
            StringBuffer sbf = new StringBuffer();
            // Lines are joined without separators. This is harmless for JSON written by
            // listToJson, which contains no raw line breaks.
            while ((line = bf.readLine()) != null) {
                sbf.append(line);
            }

            infoStr = sbf.toString();

            bf.close();

        } catch (Exception e) {
            Log.e("eltator", e.getMessage().toString());
            Log.e("eltator", "exclusiveFile is not exists getLoginInfoFromExclusiveFile()");
        }

        List<LoginInfo> loginUsersList = new ArrayList<>();
        if (!TextUtils.isEmpty(infoStr)) {

            loginUsersList = jsonToList(infoStr);
        }
        return loginUsersList;

    }

    private static List<LoginInfo> getLoginInfoFromPublicFile() {

        // Reading the public file creates its directory as a side effect. The mkdirs result is
        // ignored.
        if (!mPublicDir.exists()) {
            mPublicDir.mkdirs();
        }

        String infoStr = "";
        try {
            BufferedReader in = new BufferedReader(new FileReader(mPublicFile));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            infoStr = sb.toString();

            in.close();
        } catch (Exception e) {

            Log.e("eltator", e.getMessage().toString());
            Log.e("eltator", Constants.ACCOUNT_FILE_PATH + " is not exists getLoginInfoFormSDCard()");

        }

        List<LoginInfo> loginUsersList = new ArrayList<>();
        if (!TextUtils.isEmpty(infoStr)) {

            loginUsersList = jsonToList(infoStr);
        }

        return loginUsersList;

    }

    /**
     * 添加用户的信息到本地
     */
    public static void addLoginInfoToSDCard(Context context, String user, String pwd, boolean ischeck) {

        // Preferences are written before the files, and the password is stored there even when
        // ischeck is false; getLastLoginInfo blanks it in that case. File write errors are only
        // logged, so the preferences can be updated even when a file is not.
        TwUtils.setSharePreferences(context, Constants.ELTATOR_ACCOUNT, user);
        TwUtils.setSharePreferences(context, Constants.ELTATOR_PASSWORD, pwd);
        TwUtils.setSharePreferences(context, Constants.ELTATOR_ISSAVE, ischeck);

        String exclusiveStr = getStrFormExclusiveFile(context);

        String publicStr = getStrFormPublicFile();

        // Each file is merged with its own content, so an older account present in only one file
        // is not copied into the other.
        List<LoginInfo> exclusiveList = addToList(exclusiveStr, user, pwd, ischeck);

        List<LoginInfo> publicList = addToList(publicStr, user, pwd, ischeck);
        for (LoginInfo publicInfo : publicList) {   //公共文件其他应用可读，不存密码
            publicInfo.setP("");
        }

        String exclusiveJson = listToJson(exclusiveList);

        String publicJson = listToJson(publicList);

        // Each write replaces the whole file with the merged JSON, private file first and then
        // public.
        addStrToExclusiveFile(context, exclusiveJson);

        addStrToPublicFile(publicJson);

    }

    //将数据加入到集合中

    private static List<LoginInfo> addToList(String loginInfoStr, String user, String pwd, boolean ischeck) {

        List<LoginInfo> loginUsersList = new ArrayList<>();
        // An empty string still reaches jsonToList. There, new JSONArray("") throws, the exception
        // is caught and the result is an empty list, so a missing file simply starts a fresh list.
        if (loginInfoStr != null) {
            loginUsersList = jsonToList(loginInfoStr);
        }
        List<LoginInfo> newLoginList = new ArrayList<>();

        // The S flag is set here but never persisted, because listToJson writes only the user and
        // the password.
        LoginInfo myUserLoginInfo = new LoginInfo();

        myUserLoginInfo.setU(user);
        myUserLoginInfo.setS(ischeck);
        // Example: addToList(str, "bob", "x", false) stores {"bob":""}, while passing true instead
        // stores {"bob":"x"}.
        if (ischeck) {
            myUserLoginInfo.setP(pwd);
        } else {
            myUserLoginInfo.setP("");
        }

        newLoginList.add(myUserLoginInfo);

        // An earlier entry for the same user is dropped and the new entry is appended. The most
        // recently used account is therefore last in the list, which getLastLoginInfo's fallback
        // relies on.
        for (int i = 0; i < loginUsersList.size(); i++) {
            if (loginUsersList.get(i).getU().equals(user)) {
                loginUsersList.remove(i);
            }
        }
        loginUsersList.addAll(newLoginList);
        return loginUsersList;
    }

    /**
     * 删除指定用户的本地数据
     */
    public static void delAccountFormSDCard(Context context, String account) {

        String exclusiveStr = getStrFormExclusiveFile(context);
        String publicStr = getStrFormPublicFile();

        // Each file's content is filtered on its own. When a file's content is empty,
        // removeFromList returns "" and that file is rewritten as empty.
        String exclusiveJson = removeFromList(exclusiveStr, account);
        String publicJson = removeFromList(publicStr, account);

        addStrToExclusiveFile(context, exclusiveJson);

        addStrToPublicFile(publicJson);

    }

    private static String removeFromList(String jsonStr, String account) {
        String newLoginInfoStr = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            List<LoginInfo> loginInfos = jsonToList(jsonStr);
            for (int i = 0; i < loginInfos.size(); i++) {
                // Only the first matching entry is removed, because of the break. The saved last
                // account is cleared only when a match is found in this file.
                if (loginInfos.get(i).getU().equals(account)) {
                    Log.i("eltator", "for account : " + account);
                    deleLastAccount(account);
                    loginInfos.remove(i);
                    break;
                }
            }
            newLoginInfoStr = listToJson(loginInfos);
        }
        return newLoginInfoStr;
    }

    //判断要删除的账号是否是最后通行证，如果是，则移除最后通行证
    private static void deleLastAccount(String account) {

        // Uses TwBaseInfo.gContext rather than a passed Context, so gContext must be set before an
        // account is deleted. The ELTATOR_ISSAVE flag is left unchanged.
        if (account.equals(TwUtils.getStringKeyForValue(TwBaseInfo.gContext, Constants.ELTATOR_ACCOUNT))) {

            Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");

            TwUtils.setSharePreferences(TwBaseInfo.gContext, Constants.ELTATOR_ACCOUNT, "");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, Constants.ELTATOR_PASSWORD, "");
        }
    }

    /**
     * Unlike getLoginInfoFromExclusiveFile, this does not check the directory first. A missing
     * file lands in the catch and yields "".
     */
    private static String getStrFormExclusiveFile(Context context) {

        File exclusiveFile = getExcluesiveFile(context);

        String exclusiveStr = "";

        try {
            BufferedReader in = new BufferedReader(new FileReader(exclusiveFile));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();

            exclusiveStr = sb.toString();
        } catch (Exception e) {
            Log.e("eltator", e.getMessage().toString());
            Log.e("eltator", Constants.ACCOUNT_FILE_PATH + " is not exists");
        }

        return exclusiveStr;

    }

    private static String getStrFormPublicFile() {

        String infoStr = "";
        try {

            BufferedReader in = new BufferedReader(new FileReader(mPublicFile));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();

            infoStr = sb.toString();
        } catch (Exception e) {
            Log.e("eltator", e.getMessage().toString());
            Log.e("eltator", Constants.ACCOUNT_FILE_PATH + " is not exists");
        }

        return infoStr;
    }

    private static void addStrToPublicFile(String infoStr) {

        try {
            if (!mPublicDir.exists()) {
                mPublicDir.mkdirs();
            }

            // FileOutputStream truncates the file. getBytes uses the platform default charset,
            // which is UTF-8 on Android. Any failure is only logged.
            FileOutputStream out = new FileOutputStream(mPublicFile);

            out.write(infoStr.getBytes());

            out.close();
        } catch (Exception e) {
            Log.e("eltator", e.getMessage().toString());
            e.printStackTrace();
        }

    }

    private static void addStrToExclusiveFile(Context context, String infoStr) {

        File exclusiveDir = getExcluesiveDir(context);
        File exclusiveFile = getExcluesiveFile(context);

        try {
            if (!exclusiveDir.exists()) {
                exclusiveDir.mkdirs();
            }

            // The directory is created first because FileOutputStream cannot create missing parent
            // directories.
            FileOutputStream out = new FileOutputStream(exclusiveFile);

            out.write(infoStr.getBytes());

            out.close();
        } catch (Exception e) {
            Log.e("eltator", e.getMessage().toString());
            e.printStackTrace();
        }

    }

    //字符串转集合
    private static List<LoginInfo> jsonToList(String infoStr) {

        List<LoginInfo> loginUsersList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(infoStr);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Every key of every object becomes its own entry: {"a":"1","b":"2"} yields two
                // LoginInfo items, with the key as U and the value as P. An empty object has no
                // names and is skipped.
                JSONArray nameArray = jsonObject.names();

                if (nameArray != null) {

                    for (int j = 0; j < nameArray.length(); j++) {

                        LoginInfo loginInfo = new LoginInfo();
                        String key = nameArray.getString(j);
                        // getString turns non-string values into their text form.
                        String value = jsonObject.getString(key);
                        loginInfo.setU(key);
                        loginInfo.setP(value);
                        loginUsersList.add(loginInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error part-way through still returns the entries read before the error.
            Log.e("eltator", e.getMessage().toString());
            Log.e("eltator", "get infomap exception , e : " + e);
        }

        return loginUsersList;
    }


    //集合转字符串
    private static String listToJson(List<LoginInfo> loginInfos) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < loginInfos.size(); i++) {

            JSONObject jsonObject = new JSONObject();

            try {
                // If put throws, for example on a null user, the entry is written as {}.
                // jsonToList later skips such an object.
                jsonObject.put(loginInfos.get(i).getU(), loginInfos.get(i).getP());
            } catch (JSONException e) {
                Log.e("eltator", e.getMessage().toString());
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> users) {

        LoginInfo lastLoginInfo = new LoginInfo();

        String user = TwUtils.getStringKeyForValue(context, Constants.ELTATOR_ACCOUNT);
        String pwd = TwUtils.getStringKeyForValue(context, Constants.ELTATOR_PASSWORD);
        boolean ischeck = TwUtils.getStringKeyForBoolValue(context, Constants.ELTATOR_ISSAVE);

        // The saved preferences win only when both the user and the password are non-empty. An
        // account saved with an empty password therefore falls through to the last list entry. The
        // password is returned only when the save flag is true.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {

            lastLoginInfo.setU(user);
            if (ischeck) {
                lastLoginInfo.setP(pwd);
            } else {
                lastLoginInfo.setP("");
            }

        } else {
            if (users != null && users.size() > 0) {
                // Returns the list's own last element, not a copy. A null or empty list leaves a
                // blank LoginInfo.
                lastLoginInfo = users.get(users.size() - 1);
            }
        }
        return lastLoginInfo;
    }

    //应用私有目录下的登录json文件（其他应用不可读）
    private static File getExcluesiveDir(Context context) {

        // Resolves against the application context's files directory, so any Context gives the
        // same path. This directory must stay the parent of the file built in getExcluesiveFile.
        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/logininfo";

        return new File(filePath);
    }

    private static File getExcluesiveFile(Context context) {

        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";

        return new File(filePath);
    }

}
