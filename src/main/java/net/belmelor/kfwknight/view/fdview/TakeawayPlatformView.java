/*
 * A selectable tile for a takeaway platform, showing an icon, a name and a selection mark. It
 * keeps chosen and usable flags. The usable flag picks between two icon resources, which must
 * first be stored through initUsabilityIcons. The constructor reads the name, both icons and both
 * flags from XML attributes and applies them in that order.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.belmelor.kfwknight.R;

public class TakeawayPlatformView extends RelativeLayout {

    private ImageView ivPlatformIcon;
    private ImageView ivSelected;
    private TextView tvPlatformName;

    private boolean chosen;
    private boolean usable;

    private int usableIcon;
    private int unusableIcon;

    public TakeawayPlatformView(Context context) {
        this(context, null);
    }

    /**
     * Only stores the ids. The icon on screen changes on the next setUsable call.
     */
    public void initUsabilityIcons(@DrawableRes int usableIcon, @DrawableRes int unusableIcon) {
        this.usableIcon = usableIcon;
        this.unusableIcon = unusableIcon;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        ivSelected.setVisibility(chosen ? VISIBLE : GONE);
    }

    public void setPlatformName(CharSequence platformName) {
        tvPlatformName.setText(platformName);
    }

    /**
     * Uses the ids stored by initUsabilityIcons, so it must run after that call to show the
     * intended icon.
     */
    public void setUsable(boolean usable) {
        this.usable = usable;
        ivPlatformIcon.setImageResource(usable ? usableIcon : unusableIcon);
    }

    public TakeawayPlatformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeawayPlatformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_takeaway_platform, this);
        ivPlatformIcon = (ImageView) findViewById(R.id.iv_platform_icon);
        ivSelected     = (ImageView) findViewById(R.id.iv_selected);
        tvPlatformName = (TextView)  findViewById(R.id.tv_platform_name);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TakeawayPlatformView);

        setPlatformName(array.getString(1));
        // The icons are stored before setUsable below reads them. Index 4 supplies the usable icon
        // and index 2 the unusable one, and both default to 0.
        initUsabilityIcons(
                array.getResourceId(4, 0),
                array.getResourceId(2, 0) );
        setChosen(array.getBoolean(0, false));
        setUsable(array.getBoolean(3, false));

        array.recycle();
    }
}
