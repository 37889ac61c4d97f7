/*
 * Builds its pager in code, with no layout file, on a black background.
 */
package net.belmelor.kfwknight.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import net.belmelor.kfwknight.ui.order.ImagePreviewAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager of photos (extras "images" and "index"); a tap on a photo closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // A missing extra gives an empty list, so the adapter still gets a non-null list and the
        // pager shows no pages.
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagePreviewAdapter(this, images));
        // The index defaults to 0; ViewPager clamps an out-of-range index to the last or first
        // page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(pager);
    }
}
