/*
 * Stand-in for ShareSDK's OnekeyShareTheme (see cn.sharesdk.framework.ShareSDK).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
