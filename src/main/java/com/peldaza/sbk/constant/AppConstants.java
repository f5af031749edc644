/*
 * Holds compile-time constants shared across the app: intent and bundle keys, paging sizes, status
 * and type codes kept as strings, numeric limits, HTTP-style response codes, time-unit conversions
 * and account-type codes with their display labels. Every field is public static final with a
 * constant value, so Java inlines it into callers at compile time, and changing one means
 * recompiling its users. Several values exist twice, as an int and as a matching string, and must
 * be changed together.
 */
package com.peldaza.sbk.constant;

public class AppConstants {

    public static final int ADDRESS_RESULT_CODE = 0;

    public static final String ADDRESS_RESULT_KEY = "address_result_key";
    public static final String ADDRESS_ID_KEY = "address_id";
    /**
     * Sentinel id kept as a string, so compare it with equals rather than against the number -1.
     */
    public static final String NO_ID_VALUE = "-1";

    public static final int TYPE_ALL = 0;
    public static final int TYPE_ONE = 1;
    /**
     * Paired with PAGE_SIZE_STRING below; the int and the string must both stay at 20 together.
     */
    public static final int PAGE_SIZE = 20;
    public static final String GOODS_ID_KEY = "GOODS_ID";
    public static final String IS_MINE_KEY = "is_mine";
    public static final String PRICE_KEY = "price";
    public static final String MAIN_HOME_TAB_INFO_KEY = "KEY_MAIN_HOME_TAB_INFO";

    public static final String STATUS_ONE = "1";
    public static final String PAGE_SIZE_STRING = "20";
    public static final String STATUS_ZERO = "0";
    public static final String FLAG_ONE = "1";

    public static final int LIMIT_35 = 35;
    public static final int LIMIT_30 = 30;
    public static final int LIMIT_25 = 25;
    public static final int LIMIT_20 = 20;
    /**
     * DELAY_25 shares its value with LIMIT_25 but is a separate constant, so either can change
     * alone.
     */
    public static final int DELAY_25 = 25;
    public static final int LIMIT_40 = 40;


    public static final String APP_TAG = "sbk";

    /**
     * Values from 200 through 409 match the standard HTTP status codes of the same number.
     */
    public static final int CODE_SUCCESS = 200;             //成功
    public static final int CODE_BAD_REQUEST = 400;         //错误的请求；如：参数错误
    public static final int CODE_UNAUTHORIZED = 401;        //请求要求用户的身份认证
    public static final int CODE_PAYMENT_REQUIRED = 402;    //保留，将来使用
    public static final int ONE_INT = 1;
    public static final int CODE_FORBIDDEN = 403;           //服务器理解请求客户端的请求，但是拒绝执行此请求
    public static final int ZERO_INT = 0;
    public static final int CODE_METHOD_NOT_ALLOWED = 405;  //客户端请求中的方法被禁止
    public static final String IMG_URL_KEY = "IMG_URL";
    public static final int CODE_NOT_ACCEPTABLE = 406;      //服务器无法根据客户端请求的内容特性完成请求
    public static final String IMG_POSITION_KEY = "IMG_POSITION";
    public static final int CODE_PROXY_AUTH = 407;          //请求要求代理的身份认证，与401类似，但请求者应当使用代理进行授权
    public static final String VIDEO_URL_KEY = "VIDEO_URL";          // 视频url
    public static final int CODE_TIMEOUT = 408;             //服务器等待客户端发送的请求时间过长，超时
    public static final String VIDEO_URL_LIST_KEY = "VIDEO_URL_LIST";          // 视频url列表
    public static final int CODE_CONFLICT = 409;            //服务器完成客户端的 PUT 请求时可能返回此代码，服务器处理请求时发生了冲突
    public static final String SCALES_KEY = "SCALEs";

    public static final int CODE_APP_ERROR = 800;            //自定义APP错误


    public final static long MILLIS_PER_SECOND = 1000;
    public final static int SIZE_16 = 16;


    public final static long SECONDS_PER_MINUTE = 60;
    /**
     * Account codes pair with the labels below: "1" goes with ACCOUNT_TYPE_PERSONAL_LABEL and "2"
     * with ACCOUNT_TYPE_COMPANY_LABEL.
     */
    public final static String ACCOUNT_TYPE_PERSONAL = "1";


    /**
     * 1000 * 60 = 60,000 ms.
     */
    public final static long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;


    public final static String ACCOUNT_TYPE_PERSONAL_LABEL = "个人";


    /**
     * SECONDS_PER_MINUTE doubles as minutes per hour here: 60,000 * 60 = 3,600,000 ms.
     */
    public final static long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * SECONDS_PER_MINUTE;


    public final static String ACCOUNT_TYPE_COMPANY = "2";

    /**
     * 3,600,000 * 24 = 86,400,000 ms, declared as long like the other time values.
     */
    public final static long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;


    public final static String ACCOUNT_TYPE_COMPANY_LABEL = "公司";


    //////////////////////  kefu  /////////////////////////

    public static final String KEFU_APP_KEY = "YOUR_KEFU_APP_KEY";

    public static final String MODE_ZERO = "0";
    public static final String KEFU_IM_ID = "YOUR_KEFU_IM_ID";
    public static final String MODE_FIVE = "5";
    public static final String KEFU_ID = "YOUR_KEFU_ID";
    public static final String KEFU_PASSWORD = "YOUR_KEFU_PASSWORD";
    public static final String TYPE_ONE_STR = "1";
    public static final String TYPE_FIVE_STR = "5";
    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_THREE = "3";
    public static final String LAYOUT_KEY = "LAYOUT";
    /**
     * Grid and list codes are strings, so comparisons must use equals.
     */
    public static final String LAYOUT_GRID = "1";
    public static final String LAYOUT_LIST = "0";
    public static final int COUNT_ONE = 1;
    public static final int COUNT_TWO = 2;
}
