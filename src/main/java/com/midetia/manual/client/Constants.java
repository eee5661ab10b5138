/*
 * Shared string keys, default URLs and texts used across the client, all read directly as public
 * static fields. Most are short string values such as "user_id" or "page", and a few hold full
 * URLs, the page size or the share messages. DownloadFileRequest reads kHOSTNAME as a preference
 * key, with DEFAULTHOST as the value used when that preference is not set. Every field is final
 * except textSize.
 */
package com.midetia.manual.client;

/**
 * A plain holder with no instance state, so nothing here needs to be created.
 */
public class Constants {
    /**
     * Application唯一的身份认证ID
     */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/*分享id*/
	public static final String personID = "1";
	/**
	 * Same value as personID, but a separate constant, so changing one does not change the other.
	 */
	public static final String state = "1";
	public static final String REGION_VERSION = "region_version";
	/**日志输出或埋点测试*/
	public static class Config {
		/**
		 * As a compile-time constant it is copied into each class that reads it, so changing it
		 * means recompiling those classes, and an if on it can be dropped by the compiler.
		 */
		public final static boolean DEVELOPER_MODE = false;
	}

    /**
     * 默认webservice接口名称
     */
    public static final String kWEBSERVICENAME = "WebServiceName";

    /**
     * 默认webservice主机名称
     */
    public static final String kHOSTNAME = "hostName";
    public static final String kREALHOST = "RealHost";
    public static final String kMETHODNAME = "methodName";
    public static final String kPARAMNAME = "paramName";
    public static final String kSessionId = "SessionId";
    public static final String kAUTOLOGIN = "autoLogin";
    public static final String kDEPTID = "deptId";
    public static final String kUSERNAME = "username";
    public static final String kPASSWORD = "password";
    public static final String kPASSWORD_MD5 = "MD5_password";
    /**
     * These six keys hold their own names as values, so each is written and read under the same
     * string it is called by.
     */
    public static final String kDBGWCOUNT = "kDBGWCOUNT";
    public static final String kQSBGCOUNT = "kQSBGCOUNT";
    public static final String kZJGLCOUNT = "kZJGLCOUNT";
    public static final String kXXZXCOUNT = "kXXZXCOUNT";
    public static final String kXTSZCOUNT = "kXTSZCOUNT";
    public static final String kXMGLCOUNT = "kXMGLCOUNT";
    /**
     * Holds the same "user_id" as USER_ID below, so either name reads the same entry.
     */
    public static final String kUSERID = "user_id";
    public static final String kBGIMAGEID = "backgroundImageId";
    /**
     * A String rather than an int, so numeric use needs parsing, for example Integer.parseInt
     * gives 20.
     */
    public static final String kPAGESIZE = "20";
    /**
     * Unlike kPAGESIZE this is an int, here 3.
     */
    public static final int kBGIMAGECOUNT = 3;
    public static final String kREMEBERPWD = "remeberPWD";
    //地图--纠错
    public static final String locationCity = "locationCity";
    public static final String locationDistrict = "locationDistrict";
    public static final String KNEWPWD = "newpwd";
    public static final String kOLDPWD = "oldpwd";

    public static final String kBPUSH_USERID = "userid";
    public static final String kBPUSH_CHANNELID = "channelid";
    public static final String kBPUSH_APPID = "appid";

    public static final String kBOOKNAME="bookname";
    
    /**
     * Duplicates kUSERID; both give "user_id".
     */
    public static final String USER_ID = "user_id";
    public static final String number = "number";
    /**
     * Same value as ORDER_ID, "order_id".
     */
    public static final String orderid = "order_id";
    
    public static final String TYPE = "type";
    public static final String SIZE = "size";
    public static final String activityid = "activity_id";
    public static final String latidue = "latitude";
    public static final String longitude = "longitude";
    /**
     * The only field that can be reassigned; one value, starting at "normal", is shared by every
     * reader in the process.
     */
    public static String textSize = "normal";
	public static final String ACT = "act";
	public static final String Page = "page";
	public static final String CAT_ID = "cat_id";
	public static final String Sel_attr = "sel_attr";
	public static final String AREAName = "areaname";//区域名
	public static final String AREAID = "region_id";//区域id
	/**
	 * DownloadFileRequest appends "/upload/" plus the encoded book and file names to this, or to
	 * the stored host, to form each download URL.
	 */
	public static final String DEFAULTHOST = "http://download.example/";
	
	public static final String amount = "amount";
	public static final String pay_id = "pay_id";
	public static final String invoice_name = "invoice_name";
	public static final String notify = "http://download.example/notify_url.php";
	public static final String pay_points = "pay_points";
	public static final String invoice_no= "invoice_no";
	public static final String fromApp= "from_app";
	public static final String ORDER_ID= "order_id";
	public static final String user_phone= "user_phone";
	public static final String user_pos= "user_pos";
	public static final String DESC= "desc";
	public static final String content= "content";
	public static final String user_money= "user_money";
	public static final String getMoneyFlag= "getMoneyFlag";
	public static final String intallFlag= "intallFlag";
	/**
	 * Same text as shareInfo but ends in the APK link; shareInfo ends in targetUrl instead.
	 */
	public static final String shareMessage = "推荐你一款最新上架，快捷洗车终端，享受低价，快速的全方位汽车服务，下载地址：http://www.shop.example/app/CarWashApp.apk";
	
	public static final String targetUrl = "http://www.shop.example/app/index.html";
	public static final String shareInfo= "推荐你一款最新上架，快捷洗车终端，享受低价，快速的全方位汽车服务，下载地址：http://www.shop.example/app/index.html";
	public static final String imgPath= "http://www.shop.example/app/images/banner_index_1.jpg";
	public static final String goods_id= "goods_id";
	/**
	 * A literal string, so any comparison with it is a text comparison, not a numeric one.
	 */
	public static final String VERSION= "1.7.2";
	
}
