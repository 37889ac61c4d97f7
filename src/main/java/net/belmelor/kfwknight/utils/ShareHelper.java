/*
 * Shares links, images and files to WeChat chats and Moments through the Umeng share SDK. The
 * static initializer registers the WeChat credentials and the two-platform board list when the
 * class is first used, so every method runs after that setup. openShareBoard shows a board and
 * builds the web content only after a platform is chosen, forwarding each callback to an optional
 * listener. Every other method shares straight to one fixed platform, and its callbacks only show
 * a toast, so callers get no result back.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;

/**
 * 分享工具类
 */

public class ShareHelper {
    /**
     * Platforms shown on the share board, in display order; only openShareBoard reads this.
     */
    private static SHARE_MEDIA[] displayList;

    static {
        // Runs once, when the class is initialized, before displayList is set and before any share
        // call.
        ShareHelper.configureWeixin();
        displayList = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        };
    }

    // 微信 appkey appsecret
    private static void configureWeixin() {
        // Registers the WeChat app credentials with PlatformConfig; only the static initializer
        // calls this.
        PlatformConfig.setWeixin("", "");
    }

    /**
     * Only static members are used, so instances are not allowed.
     */
    private ShareHelper() {

    }


    /**
     * Parameters are final because the anonymous callbacks capture them. imageUrl and imageRes
     * choose the thumbnail, and listener may be null.
     */
    public static void openShareBoard(final Activity activity, final String title, final String content,
                                      final String url, final String imageUrl, final int imageRes,
                                      final UMShareListener listener) {
        // This ShareAction only displays the board, and open at the end of the chain is what shows
        // it. Nothing is shared until the user taps a platform, which triggers onclick.
        new ShareAction(activity).setDisplayList(displayList).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                Logger.info("click share : " + (share_media));

                // Thumbnail priority is a non-empty imageUrl, else a nonzero imageRes, else the
                // app icon. With imageUrl null or empty and imageRes 0, R.mipmap.icon is used.
                UMImage thumb =
                        !TextUtils.isEmpty(imageUrl)
                                ? new UMImage(activity, imageUrl)
                                : imageRes != 0 ? new UMImage(activity, imageRes)
                                        : new UMImage(activity, R.mipmap.icon);
                // The web item carries title, thumbnail and description, and url is passed on as
                // given.
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(content);//描述

                // A second ShareAction targets the tapped platform. Each callback shows its toast
                // first, then forwards to listener only when one was given.
                new ShareAction(activity).setPlatform(share_media).withMedia(web).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //分享开始的回调
                        ToastUtils2.showMessage("");
                        if (null != listener) {
                            listener.onStart(platform);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtils2.showMessage("");
                        if (null != listener) {
                            listener.onResult(platform);
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils2.showMessage("");
                        // The stack trace is printed before the error is forwarded, so it appears
                        // even with no listener.
                        t.printStackTrace();

                        if (null != listener) {
                            listener.onError(platform, t);
                        }

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils2.showMessage("");
                        if (null != listener) {
                            listener.onCancel(platform);
                        }

                    }
                }).share();
            }
        }).open();
    }

    /**
     * The uid is appended in decimal as the invite id, so uid 42 gives _invite_id=42, followed by
     * the fixed channel parameter. Title, description and the share_logo thumbnail are fixed.
     */
    public static void shareInviteToCircle(final Activity context, int uid) {
        UMWeb web = new UMWeb("http://api.share.example/flow/view/invite_c?_invite_id=" + uid + "&_channel=invite_user");
        web.setTitle("优行跑腿  配送  本地生活服务");//标题
        web.setThumb(new UMImage(context, R.drawable.share_logo));  //缩略图
        web.setDescription("专人跑腿、代买、代办事情、物流配送、家庭维修等，24小时为您服务，配送30分钟极速送达。同城  跨城业务");//描述

        // setPlatform sends straight to Moments with no board. The callbacks below only show a
        // toast and report nothing to the caller.
        ShareAction shareAction = new ShareAction(context).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        // Nothing is sent until share is called, after the callback has been attached.
        shareAction.share();
    }

    /**
     * Shares the bitmap as a bare image to Moments, with no link, title or description.
     */
    public static void shareBitmapToCircle(final Activity context, Bitmap bmp) {

        UMImage image = new UMImage(context, bmp);
        ShareAction shareAction = new ShareAction(context).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }

    /**
     * Same flow as shareInviteToCircle, but the URL, title and description come from the caller;
     * the thumbnail stays share_logo.
     */
    public static void shareLinkToCircle(final Activity context, String shareUrl, String shareTitle, String shareContent) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(context, R.drawable.share_logo));  //缩略图
        web.setDescription(shareContent);//描述

        ShareAction shareAction = new ShareAction(context).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }

    /**
     * Attaches the file with withFile, adds a subject, and sends it to WeChat chats only.
     */
    public static void shareFile(final Activity context, File file, String subject) {

        ShareAction shareAction = new ShareAction(context).withFile(file).withSubject(subject)
                .setPlatform(SHARE_MEDIA.WEIXIN).withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }

    /**
     * Matches shareInviteToCircle, except that it targets WeChat chats instead of Moments.
     */
    public static void shareInviteToWeixin(final Activity context, int uid) {
        UMWeb web = new UMWeb("http://api.share.example/flow/view/invite_c?_invite_id=" + uid + "&_channel=invite_user");
        web.setTitle("优行跑腿  配送  本地生活服务");//标题
        web.setThumb(new UMImage(context, R.drawable.share_logo));  //缩略图
        web.setDescription("专人跑腿、代买、代办事情、物流配送、家庭维修等，24小时为您服务，配送30分钟极速送达。同城  跨城业务");//描述

        ShareAction shareAction = new ShareAction(context).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }


    /**
     * Matches shareBitmapToCircle, but sends to WeChat chats.
     */
    public static void shareBitmapToWeixin(final Activity context, Bitmap bmp) {

        UMImage image = new UMImage(context, bmp);
        ShareAction shareAction = new ShareAction(context).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }

    /**
     * Matches shareLinkToCircle, but sends to WeChat chats.
     */
    public static void shareLinkToWeixin(final Activity context, String shareUrl, String shareTitle, String shareContent) {

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(context, R.drawable.share_logo));  //缩略图
        web.setDescription(shareContent);//描述

        ShareAction shareAction = new ShareAction(context).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("");

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
                ToastUtils2.showMessage("");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils2.showMessage("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils2.showMessage("");
            }
        });

        shareAction.share();
    }

}
