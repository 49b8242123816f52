/*
 * Builds and shows share dialogs through ShareSDK's OnekeyShare. Each method creates a new
 * OnekeyShare, fills its title, text, image, link and site fields, and calls show with the
 * application context. The showSFlyShare variants and showSFlyShareOpen use silent dialog mode
 * with the classic theme. showShare initializes the SDK first and keeps the default mode, and
 * showShareByPlatform targets one platform when it is given one. Share text comes from string
 * resources through getRandShareInfo and getRandShareInfo1.
 */
package com.talsafen.sfly.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.speed.R;

/**
 * 分享的工具类
 *
 */
public class ShareUtils
{
  /**
   * Uses only fixed links, image and resource text, so every call builds the same dialog.
   */
  public static void showSFlyShare()
  {
    Context appContext = SFlyApplication.getInstance().getAppContext();
    OnekeyShare oks = new OnekeyShare();
    oks.setSilent(true);//快捷分享 直接点某一分享的按钮进行分享
    oks.setTheme(OnekeyShareTheme.CLASSIC);// 设置主题
    oks.setDialogMode();
    oks.disableSSOWhenAuthorize();
    oks.setTitle(appContext.getString(R.string.sfly_master));// 分享标题
    oks.setTitleUrl("http://sharehost.example/share");
    oks.setText(getRandShareInfo());// 文字
    oks.setImageUrl("http://sharehost.example/res/s1.png");// 图片路径
    oks.setUrl("http://sharehost.example/share");// 分享链接
    oks.setComment(appContext.getResources().getString(R.string.share_info_comment));
    oks.setSite(appContext.getResources().getString(R.string.app_name));
    oks.setSiteUrl("http://sharehost.example/share");
    oks.setVenueName("ShareSDK"); // 分享网络名字
    oks.setVenueDescription("This is a beautiful place!"); // 描述
    oks.setShareFromQQAuthSupport(false);
    oks.show(appContext); // 分享
  }

  //支持参数设置方式
  public static void showSFlyShare(String url, String username)
  {
    Context appContext = SFlyApplication.getInstance().getAppContext();
    OnekeyShare oks = new OnekeyShare();
    oks.setSilent(true);//快捷分享 直接点某一分享的按钮进行分享
    oks.setTheme(OnekeyShareTheme.CLASSIC);// 设置主题
    oks.setDialogMode();
    oks.disableSSOWhenAuthorize();
    // A null or empty username falls back to the generic title and text; otherwise the username
    // fills the placeholder in share_sfly_title and share_sfly_context1.
    if ((username != null) && (username.length() > 0)) {
      oks.setTitle(SFlyApplication.getInstance().getAppContext().getString(R.string.share_sfly_title, username));// 分享标题
      oks.setText(getRandShareInfo1(username));// 文字
    } else {
      oks.setTitle(appContext.getString(R.string.sfly_master));// 分享标题
      oks.setText(getRandShareInfo());// 文字
    }
    // The caller's url is used for the title link, the share link and the site link alike.
    oks.setTitleUrl(url);
    oks.setImageUrl("http://sharehost.example/icon/4.pic_hd.jpg");// 图片路径
    oks.setUrl(url);// 分享链接
    oks.setComment(appContext.getResources().getString(R.string.share_info_comment));
    oks.setSite(appContext.getResources().getString(R.string.app_name));
    oks.setSiteUrl(url);
    oks.setVenueName(appContext.getString(R.string.sfly_master)); // 分享网络名字
    oks.setVenueDescription("This is a beautiful place!"); // 描述
    oks.setShareFromQQAuthSupport(false);
    oks.show(appContext); // 分享
  }

  public static void showSFlyShareOpen(String url, String text)
  {
    Context appContext = SFlyApplication.getInstance().getAppContext();
    OnekeyShare oks = new OnekeyShare();
    oks.setSilent(true);//快捷分享 直接点某一分享的按钮进行分享
    oks.setTheme(OnekeyShareTheme.CLASSIC);// 设置主题
    oks.setDialogMode();
    oks.disableSSOWhenAuthorize();
    // The title is the same in both branches; only the text changes, with caller text taking
    // priority over the resource text.
    if ((text != null) && (text.length() > 0)) {
      oks.setTitle(SFlyApplication.getInstance().getAppContext().getString(R.string.sfly_master));// 分享标题
      oks.setText(text);// 文字;
    } else {
      oks.setTitle(appContext.getString(R.string.sfly_master));// 分享标题
      oks.setText(getRandShareInfo());// 文字;
    }
    oks.setTitleUrl(url);
    oks.setImageUrl("http://sharehost.example/icon/4.pic_hd.jpg");// 图片路径
    oks.setUrl(url);// 分享链接
    oks.setComment(appContext.getResources().getString(R.string.share_info_comment));
    oks.setSite(appContext.getResources().getString(R.string.app_name));
    oks.setSiteUrl(url);
    oks.setVenueName(appContext.getString(R.string.sfly_master)); // 分享网络名字
    oks.setVenueDescription("This is a beautiful place!"); // 描述
    oks.setShareFromQQAuthSupport(false);
    oks.show(appContext); // 分享
  }

  public static void showShare()
  {
    Context appContext = SFlyApplication.getInstance().getAppContext();
    // Only this method initializes ShareSDK before building its dialog.
    ShareSDK.initSDK(appContext);
    OnekeyShare oks = new OnekeyShare();
    oks.disableSSOWhenAuthorize();
    oks.setTitle(appContext.getString(R.string.share_title));// 分享标题
    oks.setTitleUrl("http://sharehost.example/share");
    oks.setText(getRandShareInfo());// 文字
    oks.setImageUrl("http://sharehost.example/res/s1.png");// 图片路径
    oks.setUrl("http://sharehost.example/share");// 分享链接
    oks.setComment(appContext.getResources().getString(R.string.share_info_comment));
    oks.setSite(appContext.getResources().getString(R.string.app_name));
    oks.setSiteUrl("http://sharehost.example/share");

    oks.show(appContext); // 分享
  }

    /**
     * Returns the share_sfly_context string resource.
     */
    public static String getRandShareInfo() {
        return SFlyApplication.getInstance().getAppContext().getString(
                R.string.share_sfly_context);
    }

    /**
     * Formats share_sfly_context1 with userName as its argument.
     */
    public static String getRandShareInfo1(String userName) {

        return SFlyApplication
                .getInstance()
                .getAppContext()
                .getString(R.string.share_sfly_context1,userName);
    }

    public static void showShareByPlatform(String platform, String text) {
        Context appContext = SFlyApplication.getInstance()
                .getAppContext();
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("share title");
        oks.setText(text);
        oks.setSilent(true);//快捷分享 直接点某一分享的按钮进行分享
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // With a null platform no platform is set, so the dialog is shown with its default
        // choices.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.show(appContext);
    }
}
