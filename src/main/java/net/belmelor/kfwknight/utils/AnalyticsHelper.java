/*
 * Forwards app events, session pauses and resumes, and process shutdown to the Umeng
 * MobclickAgent. It also sets Umeng up in two steps: preInit registers the channel taken from
 * ChannelUtils, and initAnalytics later runs the full init with the same channel. Logging follows
 * AppConfig.isDebug, and page collection is set to automatic.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.Map;

import net.belmelor.kfwknight.global.AppConfig;

public class AnalyticsHelper {
  public static void onEvent(Context context, String event) {
    MobclickAgent.onEvent(context, event);
  }

  public static void onEventWithMap(Context context, String event, Map<String, String> map) {
    MobclickAgent.onEvent(context, event, map);
  }
  /**
   * Unlike onEventWithMap, attribute values here may be any object; they are passed through
   * onEventObject.
   */
  public static void onEventWithObject(Context context, String event, Map<String, Object> map) {
    MobclickAgent.onEventObject(context, event, map);
  }

  public static void onKillProcess(Context context){
    MobclickAgent.onKillProcess(context);
  }

  public static void onPause(Context context) {
    MobclickAgent.onPause(context);
  }

  public static void onResume(Context context) {
    MobclickAgent.onResume(context);
  }

  public static void onPageStart(String className) {
  }

  public static void onPageEnd(String className) {
  }

  public static void preInit(Context context) {
    UMConfigure.preInit(context, "", ChannelUtils.getChannel(context));
  }

  public static void initAnalytics(Context context) {
    // 通过反射关闭 UMConfigure 的 shouldCheckShareSdk 检查
    try {
      // The field is static, so the target object passed to set is ignored. If the field is
      // missing or not accessible, the stack trace is printed and init still runs.
      Field field = UMConfigure.class.getDeclaredField("shouldCheckShareSdk");
      field.setAccessible(true);
      field.set(UMConfigure.class, false);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    UMConfigure.init(context, "", ChannelUtils.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, "");

    UMConfigure.setLogEnabled(AppConfig.isDebug());
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
  }
}
