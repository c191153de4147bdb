/*
 * Holds every API URL as a constant built on one placeholder base, so the URLs can serve as switch
 * labels. The constants fall into groups by how a caller finishes them: some take an action, some
 * take parameters, some take a value, and some are plain POST or page URLs. The real server is
 * chosen only when a request goes out, through resolve.
 */
package com.selnelor.tv.config;

/**
 * Addresses of the API server and the signing keys.
 * Every request URL and every okResp case label is built on {@link #baseUrl}, a fixed placeholder so
 * that the labels stay compile-time constants. VolleyRequest, OkHttpUtils and DownloadUtil send to
 * {@link #resolve(String)}, which swaps that prefix for the server setting: the system property
 * "selnelor.api.base" (e.g. http://127.0.0.1:8080) or {@link #setServer(String)}.
 */
public class IpAddressContant {
    /**
     * Must remain a compile-time constant. The URL constants built from it are used as case
     * labels, and those need constant expressions.
     */
    public static final String baseUrl = "http://api.selnelor.local";

    /**
     * Private bases for the three API paths. Each ends in "?" so a query can follow directly.
     */
    private static final String room = baseUrl + "/api/room/index.php?";
    private static final String member = baseUrl + "/api/member/index.php?";
    private static final String sys = baseUrl + "/api/sys/index.php?";

    /** Signing keys: sign = md5Hex(fields + time + publicKey); the gateway's sign uses "&key=" + keyTest. */
    public static final String publicKey = "selnelor-public-key";
    public static final String keyTest = "selnelor-gateway-key";

    public static final String gateway = baseUrl + "/gateway.php";

    // followed by "action=..."
    public static final String getroomList = room;
    public static final String roomFocusList = room;
    public static final String ranklist = room;
    public static final String memberFocusApi = member;
    public static final String memberFansList = member;
    public static final String memberFocusList = member;
    public static final String getmoneyrecodeList = member;
    public static final String userMoney = member;
    public static final String get91ygold = member;
    public static final String exchange91ygold = member;
    public static final String getfirstgift = member;
    public static final String getSmsPwd = sys;
    public static final String usershare = sys;

    // followed by "&..."
    public static final String getmembermsgApi = member + "action=info";
    public static final String memberFocusApiAdd = member + "action=follow&type=add";
    public static final String memberFocusApiCancel = member + "action=follow&type=cancel";
    public static final String getcheckinfo = sys + "action=check-info";
    public static final String roomGameList = room + "action=game-list";

    // followed by a code, sign or id value
    public static final String getredbagcondition = sys + "action=redpack-condition&code=";
    public static final String roomredpack = sys + "action=room-redpack&code=";
    public static final String getpackmsg = member + "action=pack-list&code=";
    public static final String updatepackmsg = member + "action=pack-use&code=";
    public static final String getgrablist = room + "action=redpack-grab-list&redid=";

    // POST, the action is a form field
    public static final String thirdpay = baseUrl + "/api/pay/index.php";
    public static final String feedback = baseUrl + "/api/member/index.php";
    public static final String changemembermsg = baseUrl + "/api/member/index.php";
    public static final String findpass = baseUrl + "/api/member/index.php";

    // pages opened in WebBrowserActivity
    public static final String shophtmlurl = baseUrl + "/view/shop.html";
    public static final String mylevel = baseUrl + "/view/mylevel.html";

    /**
     * Read once when the class initializes. Setting the system property later has no effect; only
     * setServer changes the value after that.
     */
    private static String server = System.getProperty("selnelor.api.base", baseUrl);

    /** Points every request at this scheme://host[:port]. */
    public static void setServer(String scheme_host_port) {
        // Give the value without a trailing slash. resolve appends the rest of the URL, which
        // begins with "/", so a trailing slash would produce "//".
        server = scheme_host_port;
    }

    /** The URL to send: the placeholder base replaced with the server setting. */
    public static String resolve(String url) {
        // Example: with server "S", resolve(gateway) removes the placeholder base and returns
        // "S/gateway.php". A null or unrelated URL is returned unchanged.
        if (url != null && url.startsWith(baseUrl)) {
            return server + url.substring(baseUrl.length());
        }
        return url;
    }
}
