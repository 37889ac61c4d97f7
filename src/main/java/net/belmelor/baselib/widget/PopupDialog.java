/*
 * A titleless dialog with its own show and dismiss listener lists, plus a fluent builder that
 * collects content view, size, gravity, animation, dim and cancel settings and turns them into one
 * dialog. The builder inflates the layout as soon as setContentView is called, so findViewById
 * works before any dialog exists. create() builds the dialog once and applies the window settings,
 * and show() creates it if needed, shows it, and sizes the window again. Listeners added to the
 * builder are copied into the dialog at creation and forwarded directly after that.
 */
package net.belmelor.baselib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built by a BaseDialogBuilder: the builder inflates the content view at once (so a
 * subclass can look up its views in its constructor) and creates the dialog on show().
 */
public class PopupDialog extends Dialog {

    public interface OnShowListener {
        void onShow(PopupDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(PopupDialog dialog);
    }

    private final List<OnShowListener> showListeners = new ArrayList<>();
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public PopupDialog(Context context) {
        super(context);
        // Must run before any content is set on the dialog, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnShowListener(d -> {
            // Iterates over a copy so a listener may add further listeners during the callback
            // without breaking the loop.
            for (OnShowListener l : new ArrayList<>(showListeners)) {
                l.onShow(this);
            }
        });
        setOnDismissListener(d -> {
            for (OnDismissListener l : new ArrayList<>(dismissListeners)) {
                l.onDismiss(this);
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public static class BaseDialogBuilder<B extends BaseDialogBuilder<?>> implements View.OnClickListener {

        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private final Context context;
        private final List<OnShowListener> showListeners = new ArrayList<>();
        private final List<OnDismissListener> dismissListeners = new ArrayList<>();
        /**
         * Null until create(); once set it is never replaced, so setter calls made afterwards do
         * not reach it.
         */
        private PopupDialog dialog;
        private View contentView;
        private int animStyle;
        private boolean dimEnabled = true;
        private boolean cancelable = true;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public B setContentView(@LayoutRes int layoutId) {
            // The throwaway FrameLayout parent lets the inflater build LayoutParams from the
            // root's layout_width and layout_height without attaching the view anywhere.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params != null) {
                // The XML size is taken only where a dimension is still the WRAP_CONTENT default.
                // After setHeight(300) the width is MATCH_PARENT and the height is 300, so a later
                // setContentView keeps both; if setContentView runs first, setHeight overrides it.
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            return (B) this;
        }

        public View findViewById(int id) {
            // Lookups go to the inflated content, which exists before any dialog, so a subclass
            // can call this right after setContentView.
            if (contentView == null) {
                throw new IllegalStateException("setContentView first");
            }
            return contentView.findViewById(id);
        }

        /** Window height in px; a bottom popup then spans the screen's width. */
        public B setHeight(int px) {
            height = px;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            gravity = Gravity.BOTTOM;
            return (B) this;
        }

        public B setAnimStyle(int style) {
            animStyle = style;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            dimEnabled = enabled;
            return (B) this;
        }

        public B setCancelable(boolean cancel) {
            cancelable = cancel;
            return (B) this;
        }

        /** Clicks on these views go to onClick(View). */
        public void setOnClickListener(View... views) {
            for (View v : views) {
                // Every listed view shares the builder as its one listener, so onClick tells them
                // apart by the view passed in.
                v.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // for subclasses that listen to their views
        }

        public B addOnShowListener(OnShowListener listener) {
            showListeners.add(listener);
            // Forwarded at once when the dialog already exists, since create() copies the list
            // only when it first builds the dialog.
            if (dialog != null) {
                dialog.addOnShowListener(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            dismissListeners.add(listener);
            if (dialog != null) {
                dialog.addOnDismissListener(listener);
            }
            return (B) this;
        }

        public PopupDialog create() {
            if (dialog == null) {
                dialog = new PopupDialog(context);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                // One flag drives both back-key cancel and touch-outside cancel.
                dialog.setCanceledOnTouchOutside(cancelable);
                for (OnShowListener l : showListeners) {
                    dialog.addOnShowListener(l);
                }
                for (OnDismissListener l : dismissListeners) {
                    dialog.addOnDismissListener(l);
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    // Each dimension is a px size or the MATCH_PARENT or WRAP_CONTENT constant,
                    // whichever setContentView or setHeight left.
                    window.setLayout(width, height);
                    window.setGravity(gravity);
                    // Zero means no style was set, so the window keeps its default animation.
                    if (animStyle != 0) {
                        window.setWindowAnimations(animStyle);
                    }
                    if (!dimEnabled) {
                        // Dim is on by default; clearing the flag leaves the area behind the
                        // dialog undimmed.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }
            }
            return dialog;
        }

        public PopupDialog getDialog() {
            return dialog;
        }

        public PopupDialog show() {
            PopupDialog d = create();
            d.show();
            Window window = d.getWindow();
            if (window != null) {
                // The size is applied again once the dialog is showing, so the builder's values
                // are the last layout set on the visible window.
                window.setLayout(width, height);
            }
            return d;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean postDelayed(Runnable r, long delayMillis) {
            // Runs r on the main thread through one handler shared by all builders; the result is
            // Handler.postDelayed's, which is false when the main looper is exiting.
            return HANDLER.postDelayed(r, delayMillis);
        }
    }
}
