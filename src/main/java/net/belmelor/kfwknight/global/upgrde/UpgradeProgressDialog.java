/*
 * Shows a full-screen, non-cancellable download dialog whose progress bar is animated on a fixed
 * schedule rather than from real download progress. Its onStart asks the progress callback to
 * start the download; UpgradeManager later calls markDownloadFinished or markDownloadFailed on it,
 * found by progressTag. The bar animates to 60% over 2.5 s, then to nearly 100% over another 2.5 s
 * while a runner image sweeps over the filled part; afterwards a one-second timer waits for the
 * finished flag or gives up after about three minutes. Dismissal reports the outcome: failure
 * calls onTimeout, success calls onDismiss, which installs the APK.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Timer;
import java.util.TimerTask;

import net.belmelor.kfwknight.R;

public class UpgradeProgressDialog extends DialogFragment {
    public static String progressTag = "TAG_UPGRADE_PROGRESS";
    public static String nightModeKey = "KEY_UPGRADE_IS_NIGHT_MODE";
    /**
     * The bar is drawn this many percent behind the label, and updateProgressText adds it back
     * before capping the label at 99.
     */
    private static int progressOffset = 2;

    /**
     * Width of the progress track in pixels, read in onCreate; all animation offsets and
     * percentages are derived from it.
     */
    private int barWidth;
    /**
     * Both flags are set from outside or by the timer and read on ticks and on dismissal; failure
     * takes priority over finished.
     */
    private boolean downloadFinished = false;
    private boolean downloadFailed = false;
    private Timer timer; //下载超时timer
    private int elapsedSeconds = 0;  // 计时器
    private UpgradeProgressCallback progressListener;

    private void startRunnerDelayed(final ImageView wallRunner, final ProgressBar progressBar) {
        animateRunner(wallRunner,progressBar,true);
    }

    private void updateProgressText(float wall, float sRefresh, final ProgressBar progressBar, final TextView tvProgress, ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        // Phase two fills the remaining width after the 60% wall, e.g. barWidth 500 and fraction
        // 0.5 give (200*0.5+300)/500*100-2 = 78, with the label showing 80%.
        int progress = (int) ((wall * currentValue + sRefresh) / barWidth * 100) - progressOffset;
        progressBar.setProgress(progress);
        // The label stops at 99% so 100% appears only once the download is really finished.
        tvProgress.setText(String.format("%s%%", Math.min(progress + progressOffset, 99)));
    }

    private void finishProgress(final ImageView wallRunner,final TextView tvProgress) {
        float fullWidth = barWidth / 100f;
        wallRunner.setX(wallRunner.getX() + fullWidth);
        tvProgress.setText("100%");
        getDialog().dismiss();
    }

    private void startTimerLoop(final ImageView wallRunner,final TextView tvProgress) {
        // 如果已下载完成，直接关闭对话框
        if (!downloadFailed && downloadFinished && getActivity() != null) {
            TaskExecutor.getInstance().post(() ->{
                    finishProgress(wallRunner, tvProgress);
            });
            return;
        }
        if (downloadFailed) {
            return;
        }
        this.timer = new Timer();
        TimerTask countDown = new TimerTask() {
            private void finishOnTick(final ImageView wallRunner,final TextView tvProgress) {
                // 检查是否已下载完成
                if (!downloadFailed && downloadFinished) {
                    float fullWidth = barWidth / 100f;
                    wallRunner.setX(wallRunner.getX() + fullWidth);
                    tvProgress.setText("100%");
                    getDialog().dismiss();
                }
                elapsedSeconds++;
            }

            @Override
            public void run() {
                // Each tick counts one second; at 180 the download counts as failed, and the
                // dismissal then reports a timeout.
                if (elapsedSeconds >= 180) {
                    downloadFailed = true;
                    getDialog().dismiss();
                } else {
                    if(getActivity()==null){
                        return;
                    }
                    // Ticks run on the Timer's thread, so view updates are posted through
                    // TaskExecutor.
                    TaskExecutor.getInstance().post(() -> finishOnTick(wallRunner,tvProgress));
                }
            }
        };
        //初始延迟0s，循环调用间隔1s
        this.timer.schedule(countDown, 0, 1000 );
        elapsedSeconds++;
    }

    private void animateProgressBar(float wall, final ImageView ivLoading,int duration, final ProgressBar progressBar, final TextView tvProgress) {
        // The second phase covers the remaining 40% of the track, starting from where the first
        // phase stopped.
        float s = barWidth - wall;
        ivLoading.animate().translationX(barWidth).setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .setUpdateListener(animation -> updateProgressText(s, wall, progressBar, tvProgress, animation))
                .withEndAction(() -> startTimerLoop(ivLoading,tvProgress))
                .start();
    }

    private void onRunnerUpdate(final ImageView wallRunner, final ProgressBar progressBar, ValueAnimator animation) {
        // Once the download finishes, the runner is stopped and hidden.
        if (downloadFinished) {
            if (animation.isStarted()) {
                animation.cancel();
                wallRunner.setVisibility(View.GONE);
            }
        } else {
            float elapsed = (float) animation.getAnimatedValue() * barWidth;
            float progress = barWidth * (progressBar.getProgress() / 100f);
            // When the runner passes the filled part of the bar, it jumps back left of the track
            // and starts a new sweep, so it keeps moving over the filled area only.
            if ((elapsed >= progress) && animation.isStarted()) {
                animation.cancel();
                wallRunner.setX(0 - elapsed);
                wallRunner.postInvalidate();
                animateRunner(wallRunner,progressBar,false);
            }
        }

    }

    public static UpgradeProgressDialog newInstance(boolean isNightMode) {
        Bundle arg = new Bundle();
        arg.putBoolean(nightModeKey, isNightMode);
        UpgradeProgressDialog dialog = new UpgradeProgressDialog();
        dialog.setArguments(arg);
        return dialog;
    }
    private void animateRunner(final ImageView wallRunner,final ProgressBar progressBar,boolean isFirst) {
        ViewPropertyAnimator animation = wallRunner.animate().translationX(barWidth).setDuration(2000)
                .setInterpolator(new LinearInterpolator())
                .setUpdateListener(animator -> onRunnerUpdate(wallRunner, progressBar, animator));
        if (isFirst){
            // The first sweep starts after a 1 s delay; a ViewPropertyAnimator starts on its own,
            // so no start() call is needed here.
            animation.setStartDelay(1000);
        }else {
            animation.start();
        }
    }

    private void updateProgressLabel(float wall, final ProgressBar progressBar, final TextView tvProgress, ValueAnimator animator) {
        float elapsed = (float) animator.getAnimatedValue() * wall;
        // Phase one covers 0 to 60%, e.g. barWidth 500 and full fraction give 300/500*100-2 = 58
        // on the bar and 60% on the label.
        int mProgress = (int) (elapsed / barWidth * 100) - progressOffset;
        progressBar.setProgress(mProgress);
        tvProgress.setText(String.format("%s%%", mProgress + progressOffset));
    }

    public void markDownloadFailed() {
        downloadFailed = true;
        // Dismissing with the failed flag set makes onDismiss report a timeout.
        getDialog().dismiss();
    }

    public void markDownloadFinished() {
        downloadFinished = true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
        barWidth = getResources().getDimensionPixelSize(R.dimen.upgrade_progress_width);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_progress, container, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (downloadFailed) {
            // The listener must be set before dismissal, as before onStart.
            progressListener.onTimeout();
        } else if (downloadFinished) {
            progressListener.onDismiss();
        }
        // Cancelling stops the ticks, which would otherwise keep posting to a closed dialog.
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // onStart runs each time the fragment becomes visible, so the download can be requested
        // again; downloadApk reuses a finished file that has the expected version.
        progressListener.onStartDownload();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivLoading = view.findViewById(R.id.progress_bar_overlayer);
        ImageView wallRunner = view.findViewById(R.id.progress_runner);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        TextView tvProgress = view.findViewById(R.id.tv_progress);
        // The first phase stops at 60% of the track width.
        float wall = barWidth * .6f;
        ivLoading.animate().translationX(wall).setDuration(2500)
                .setInterpolator(new LinearInterpolator())
                .setUpdateListener(animation -> updateProgressLabel(wall, progressBar, tvProgress, animation))
                .withStartAction(() -> startRunnerDelayed(wallRunner,progressBar))
                .withEndAction(() -> animateProgressBar(wall, ivLoading,2500, progressBar, tvProgress));
    }

    public void setProgressListener(@NonNull UpgradeProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    public interface UpgradeProgressCallback {
        void onStartDownload();

        void onTimeout();

        void onDismiss();
    }
}
