/*
 * Keeps a repeating job that adds one interval of seconds to today's entry in the per-day
 * online-time map read from KnightState, then sends the new total to the server. startReporting
 * cancels any running job and schedules a new one with the current interval. Each server reply can
 * either stop reporting after posting a KnightOfflineEvent, or change the interval and restart the
 * job. The singleton holds the job, the map and the interval, so every caller shares one schedule.
 */
package net.belmelor.kfwknight.services;

import com.selveno.storage.user.KnightState;
import com.blankj.utilcode.util.LogUtils;
import com.gallatec.coroutine.Dispatcher;
import com.gallatec.coroutine.handler.Job;
import com.gallatec.multi.MultiData;

import java.util.HashMap;
import java.util.Map;

import net.belmelor.baselib.AppContext;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.OnlineTimeResponse;
import net.belmelor.kfwknight.ui.home.KnightOfflineEvent;
import net.belmelor.kfwknight.utils.DateUtils;

/**
 * @desc 在线时长上报服务
 */
public class OnlineTimeReporter {

    public static final String TAG = "OnlineTimeReporter";
    /**
     * 最小间隔
     */
    public static final int MIN_INTERVAL = 10;

    /**
     * The running repeat job, or null once stopReporting has run. Only one is kept, because
     * startReporting cancels the old one before it schedules a new one.
     */
    private Job job;
    /**
     * 每天的在线时长，key为日期
     */
    Map<String, String> dayOnlineTimes;
    /**
     * 在线时长上报的间隔时长，单位秒，由服务端控制，默认就10秒吧
     */
    private int interval = MIN_INTERVAL;

    private OnlineTimeReporter() {
    }

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static OnlineTimeReporter instance;

    public static OnlineTimeReporter getInstance() {
        if (instance == null) {
            synchronized (OnlineTimeReporter.class) {
                if (instance == null) {
                    instance = new OnlineTimeReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报在线时长到服务端
     */
    private void reportOnlineTime(int onlineTime) {
        LogUtils.i(TAG, "去上报到服务端，已在线时长为：" + onlineTime + "秒");
        CourierApi.reportOnlineDuration(onlineTime, new BaseResponseCallback<DataResponse<OnlineTimeResponse>>(AppContext.getContext()) {
            @Override
            protected void onFailure() {
                super.onFailure();
                LogUtils.e(TAG, "上报到服务端失败 ------");
                //失败的话，先不调整在线时长的间隔，等下次上报成功的话，再调整间隔
            }

            @Override
            protected void onSuccess(DataResponse<OnlineTimeResponse> response, String msg) {
                // An empty reply changes nothing, and the job keeps running at the old interval.
                if (response == null || response.getData() == null) {
                    return;
                }
                if (response.getData().isKnightOffline()) {
                    //骑手已离线，发出通知并停止上报
                    org.greenrobot.eventbus.EventBus.getDefault().post(new KnightOfflineEvent());
                    stopReporting();
                } else {
                    // delay arrives in milliseconds and integer division truncates it. For
                    // example, 60000 gives 60 seconds, while 5000 gives 5, which the check below
                    // raises to MIN_INTERVAL.
                    int interval = response.getData().delay / 1000;
                    if (interval != OnlineTimeReporter.this.interval) {
                        OnlineTimeReporter.this.interval = interval;
                        if (OnlineTimeReporter.this.interval < MIN_INTERVAL) {
                            OnlineTimeReporter.this.interval = MIN_INTERVAL;
                        }
                        LogUtils.i(TAG, "上报到服务端成功，后续间隔为：" + OnlineTimeReporter.this.interval + "秒");
                        // The new interval only takes effect through this restart, because the
                        // running job was scheduled with the old one. The next report comes one
                        // new interval later.
                        startReporting();
                    }
                }
            }
        });
    }

    public void startReporting() {
        LogUtils.i(TAG, "开启在线时长上报----");
        if (job != null) {
            job.cancel();
        }
        // Runs every interval (the first run after one interval) on the IO dispatcher until the
        // job is cancelled by stopReporting or by startReporting being called again.
        job = com.gallatec.coroutine.handler.Scheduler.repeat(Dispatcher.IO, new Runnable() {
            @Override
            public void run() {
                dayOnlineTimes = MultiData.DATA.get(KnightState.class).getNowDayOnlineTime();
                if (dayOnlineTimes == null) {
                    dayOnlineTimes = new HashMap<>();
                }
                String nowDay = DateUtils.getTodayDate();
                String valueBefore = dayOnlineTimes.get(nowDay);
                // If today has no entry yet, parseInt throws on null, so the catch keeps this
                // fallback and the total starts at one interval.
                int totalTime = interval;
                try {
                    // For example, a stored "30" with a 10-second interval gives 40, which is put
                    // back into the map as a string and reported.
                    totalTime = Integer.parseInt(valueBefore) + interval;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dayOnlineTimes.put(nowDay, totalTime + "");
                reportOnlineTime(totalTime);
            }
        }, interval * 1000L);

    }

    public void stopReporting() {
        LogUtils.i(TAG, "停止在线时长上报 ------");
        if (job != null) {
            job.cancel();
            job = null;
        }
    }
}
