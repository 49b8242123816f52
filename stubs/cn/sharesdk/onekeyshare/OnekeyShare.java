/*
 * Stand-in for ShareSDK's one-key share panel (see cn.sharesdk.framework.ShareSDK): it collects
 * what is to be shared, and show() shares it on the chosen platform (Wechat when none is set),
 * which reports completion. The last share is kept for a look.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static HashMap<String, Object> lastShare;
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public static HashMap<String, Object> getLastShare() {
        return lastShare;
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setTheme(OnekeyShareTheme theme) {
        params.put("theme", theme);
    }

    public void setDialogMode() {
        params.put("dialogMode", true);
    }

    /**
     * Empty in this stub; the real method turns off single sign-on for authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String url) {
        params.put("titleUrl", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String url) {
        params.put("imageUrl", url);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String url) {
        params.put("siteUrl", url);
    }

    public void setVenueName(String name) {
        params.put("venueName", name);
    }

    public void setVenueDescription(String description) {
        params.put("venueDescription", description);
    }

    public void setShareFromQQAuthSupport(boolean support) {
    }

    /**
     * Shares at once with no UI; the real show() normally opens the share panel first.
     */
    public void show(Context context) {
        ShareSDK.initSDK(context);
        String name = params.containsKey("platform") ? (String) params.get("platform") : "Wechat";
        lastShare = new HashMap<String, Object>(params);
        ShareSDK.getPlatform(name).share(lastShare);
    }
}
