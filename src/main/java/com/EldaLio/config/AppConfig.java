/*
 * Shared mutable state with no locking or accessors. Nothing here clears a field; each keeps its
 * value for the life of the process until some code assigns it. Strings in the first group and
 * DEFAULT_TIP_TEXT start as empty strings. Other strings start null, and booleans start false
 * unless an initial value is given.
 */
package com.EldaLio.config;

/**
 * The SDK's global state: the platform's settings, the flags of the current login and the role
 * that the game last reported. All fields are static; the SDK writes them, its pages read them.
 */
public class AppConfig {

    // Platform keys and addresses (filled at init from the manifest's meta-data and the init answer)
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static String appId = "";
    public static String appKey = "";
    public static String signKey = "";
    public static String signKeyPrefix = "";
    public static String signKeySuffix = "";
    public static String BASE_URL = "";
    public static String NUMBER_REQUIRE_PATH = "";
    public static String baseUrl = "";
    public static String apiSuffix = "";
    public static String userUrl = "";
    public static String appUrl = "";
    public static String urlSuffix = "";
    public static String gameId = "";
    public static String versionName = "";
    public static String payChannel = "";

    // Switches from the init answer
    public static boolean appLogEnabled;
    public static boolean gismEnabled;
    public static boolean kwaiEnabled;
    public static boolean gdtEnabled;
    public static boolean miniGame;
    /**
     * These start true, so login, registration, network use, account switching and the float ball
     * count as allowed until something sets them false. The three message fields hold the text for
     * the blocked case.
     */
    public static boolean loginAllowed = true;
    public static String loginBlockedMessage;
    public static boolean registerOpen = true;
    public static String registerClosedMessage;
    public static boolean networkAvailable = true;
    public static String networkErrorMessage;
    /**
     * Also written by Lgame.closeChangeAccount, inverted from its argument.
     */
    public static boolean canChangeAccount = true;
    public static boolean floatEnabled = true;
    /**
     * Both start at 0 until set.
     */
    public static int pollingInterval;
    public static int onlineReportInterval;

    // Texts from the init answer
    public static String DEFAULT_TIP_TEXT = "";
    public static String fastGameTip;
    public static String realNameTip;
    public static String realNameClosableTip;
    public static String realNameForcedTip;
    public static String enterServerTip;
    public static String servicePhone;
    public static String serviceQq;
    public static String serviceQqGroup;
    public static String serviceQqUrl;

    // The current login
    public static String userAccount;
    public static String userId;
    public static String userCode;
    public static String loginExtra;
    public static String boundPhone;
    /**
     * phoneBound is the flag and boundPhone the number; they are separate fields and nothing here
     * keeps them in step.
     */
    public static boolean phoneBound;
    public static boolean realNameRequired;
    public static boolean realNameVerified;
    public static boolean visitorAllowed;
    public static boolean agreementAccepted;
    public static boolean loginFinished;
    public static boolean loggedOut;
    public static boolean accountSwitched;
    public static boolean needBindAccount;
    public static boolean showBindAccountTip;
    public static boolean bindStatusOk;
    public static boolean verifyStatusOk;
    public static boolean needPayResultCallback;
    public static String redBagAmount;
    public static String rebateTotalMoney;

    // The session notice and the role that the game reported
    public static boolean sessionNoticeShown;
    /**
     * Shown and read are tracked apart from the notice text, so a notice can exist without having
     * been displayed.
     */
    public static boolean sessionNoticeRead;
    public static String sessionNotice;
    public static String sessionUserCode;
    public static String sessionUserName;
    /**
     * Starts false and stays so until the role fields below are recorded.
     */
    public static boolean hasEnteredServer;
    public static String roleId;
    public static String roleName;
    public static String roleLevel;
    public static String serverId;
    public static String serverName;

    // Device ids
    public static boolean oaidReady;
    public static String oaidSupport;
    public static String oaid;
    public static String vaid;
    public static String aaid;
}
