/*
 * Static helper that throttles and sends the courier's location to the server. shouldReport tells
 * callers whether more than the current interval has passed since the last send, and the server
 * can change that interval. reportLocation skips couriers who are logged out or off duty, records
 * the send time, and uploads the location with its timestamp. A successful reply with a positive
 * delay replaces the interval, passes it to the location scanner and stores the server time
 * offset. The first such reply after requestFirstReport also broadcasts a start action for the
 * location checker.
 */
package net.belmelor.kfwknight.services;

import android.content.Intent;

import com.baidu.location.BDLocation;

import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GeoUpdateBean;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class LocationReporter {

  /**
   * Millisecond time of the last upload attempt. It is 0 at start, so shouldReport returns true
   * until the first send.
   */
  private static long lastReportTime;
  /**
   * Starts at 60 000 and is replaced by the server's delay. It is used both for throttling and as
   * the scan span.
   */
  private static int reportIntervalMillis = 60 * 1000;
  /**
   * True at start and after requestFirstReport; cleared by the first successful reply that carries
   * a positive delay.
   */
  private static boolean firstReport = true;

  private LocationReporter() {
  }

  public static long getReportInterval() {
    return reportIntervalMillis;
  }

  public static boolean shouldReport() {
    // Strictly greater: with the default interval, a check 60 000 ms after the last send returns
    // false and one at 60 001 ms returns true.
    return System.currentTimeMillis() - lastReportTime > reportIntervalMillis;
  }

  public static void requestFirstReport() {
    firstReport = true;
  }

  ///////////////////////////////////////////////////////////////////////////
  // 上报位置信息
  ///////////////////////////////////////////////////////////////////////////
  public static void reportLocation(BDLocation location, long stamp) {
    // With no logged-in user (id 0 or below) nothing is sent and lastReportTime is left unchanged.
    if (PrefsHelper.getInt("user_id") <= 0) {
      return;
    }
    // The off-duty check also leaves lastReportTime unchanged, so shouldReport stays true.
    if (ThreadUtils.isNotWorking(PrefsHelper.getInt("courier_status"))) {
      LogUtils.debug("不是开工状态，不上报位置信息 --------- ");
      return;
    }
    LogUtils.debug("调用定位的接口了 --------- ");
    // Recorded before the request is made, so a failed upload also waits a full interval before
    // the next attempt.
    lastReportTime = System.currentTimeMillis();
    CourierApi.uploadLocationCurrent(new BaseResponseCallback<DataResponse<GeoUpdateBean>>(KfwApplication.getContext()) {
      @Override
      protected void onFailure() {
        super.onFailure();
        LogUtils.debug("上传定位失败 -------- ");
      }

      @Override
      protected void onSuccess(DataResponse<GeoUpdateBean> data, String rawJsonResponse) {
        LogUtils.debug("上传定位成功，rawJsonResponse = " + rawJsonResponse);
        // A null data body, or a delay of 0 or less, leaves the interval, the offset and the
        // first-report flag unchanged.
        if (data.getData() != null) {
          if (data.getData().delay > 0) {
            reportIntervalMillis = data.getData().delay;
            long currentTimeMillis = System.currentTimeMillis();
            DateUtils.formatDateTime(data.getData().st);
            // Stores server time minus local time; for example, st of 1 000 500 at local time 1
            // 000 000 saves 500.
            PrefsHelper.putLong("st", data.getData().st - currentTimeMillis);
            // Keeps the location scan period equal to the report interval.
            LocationManager2.getInstance().setScanSpan(reportIntervalMillis);
            // Broadcast once per requestFirstReport, on the first reply that updates the interval.
            if (firstReport) {
              firstReport = false;
              KfwApplication.getContext().sendBroadcast(new Intent("net.belmelor.kfwknight.action.location.checker.start"));
            }
          }
        }
      }

      @Override
      protected boolean ignoreTips() {
        return true;
      }

      @Override
      protected String getHttpTaskName() {
        return "更新经纬度";
      }

    }, location, stamp);
  }
}
