// Stand-in for ShareSDK's OnekeyShareTheme (cn.sharesdk.onekeyshare is not served by a registry).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
