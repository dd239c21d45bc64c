/*
 * Shared constants for the app: a storage root, action names, server endpoints, and the label and
 * code strings other classes compare against. DATAPATHROOT is computed once, when the class loads:
 * it is the external storage directory if storage is mounted, and a fixed path otherwise.
 */
package com.example.util;

import android.os.Environment;

public class Constant {

    // 设置文件所在目录；不是 final，测试时可指向临时目录
    public static String DATAPATHROOT = Environment.getExternalStorageState()
            .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    public static final String ACTION_RETURNDATA = "returndata";
    public static final String ACTION_ALARMNOTIFY = "alarmnotify";
    public static final String ACTION_SENDDATA = "senddata";
    /**
     * Begins with a separator because file paths here are built by plain concatenation, as in
     * DataTools, for example DATAPATHROOT + TXT_OF_SET.
     */
    public static final String TXT_OF_SET = "/set.txt";
    public static final String OVERSPEED = "超速";
    public static final String WUXIANFLAG = "L";
    public static final String YOUXIANFLAG = "M";
    public static final String LIANDONGFIXTYPE = "liandongFix";
    public static final String NORMALFIXTYPE = "normalFix";
    public static final String PERSONALCODE = "9999";
    /**
     * Host and port are kept as separate values; TCPSERVERPORT pairs with this address.
     */
    public static final String TCPSERVERIP = "203.0.113.10";
    public static final int TCPSERVERPORT = 8900;
    /**
     * Update fetches this with no parameters, parses the reply into ResultJson and compares its
     * version number with the installed one.
     */
    public static final String BASE_PATH = "http://www.appserver.example/versioninfo/config?apptype=android";
    /**
     * Host name only, without the scheme or path that the full addresses around it carry.
     */
    public static final String BASE_PATH_URL = "www.appserver.example";
    /**
     * CheckUserUtil sends a GET here with a username query parameter.
     */
    public static final String GETUSERINFO = "http://www.appserver.example/AppSetting/GetAppSetting";
    /**
     * UploadUserUtil sends a GET here with the whole payload in the uploadString query parameter.
     */
    public static final String UPLOADUSERINFO = "http://www.appserver.example/AppSetting/AddEditAppSetting";
    public static final String MANAGER = "sysmanager";//系统管理员
    public static final String EXPERIED = "到期";
    public static final int ONLINECOUNT = 6;
    public static final int ALARMCOUNT = 4;
    public static final String ONLINETYPE = "Online";
    public static final String ALARMTYPE = "Alarm";
    public static final String GROUPTYPE = "Group";
    public static final String REFRESHLIST = "refreshList";
    public static final String ACTION_REFRESH = "refresh";
    public static final String SELECTALL = "全选";
    public static final String TOTLE = "总数";
    public static final String GROUPTYPETONGJI = "GroupTongji";
    public static final String ZONE = "区域";
    public static final String MELIAGETONGJI = "MeliageTongji";
    public static final String OVERMELIAGETONGJI = "OverMeliageTongji";
    public static final String MELIAGE = "里程";
    /**
     * These type codes are strings, not numbers, so they are matched as text.
     */
    public static final String YXTYPE = "101";
    public static final String WXTYPE_ONE = "104";
    public static final String WXTYPE_TWO = "102";
    //蓝色警灯定义
    public static final String YXTYPE_BSJ = "111";
    public static final String WXTYPE_BSJ = "112";
    //修正的设备号
    public static final String CORRECTNUMBER = "M0001256";
    public static final String OFFLINE = "离线";
    public static final String ONLINE = "在线";
    public static final String SLEEP = "休眠";
    public static final String OTHER = "其他";
    public static final String POWEROFF = "断电";
    public static final String STOCK = "库存";
    public static final String DEMOLITION = "拆除";

}
