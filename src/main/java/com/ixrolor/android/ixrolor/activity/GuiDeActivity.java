/*
 * Shows three intro images in a ViewPager with three indicator dots and an enter button that opens
 * LoginActivity. The adapter creates each ImageView when the pager asks for it and removes it when
 * the pager drops it. On the last image, the page-change listener hides the dots and fades the
 * button in. On any other page it hides the button, shows the dots and lights that page's dot
 * through setPointStatus.
 */
package com.ixrolor.android.ixrolor.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuiDeActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView btnjoin;//进入
    /**
     * The page count and order come from this array; setPointStatus handles indices 0 to 2, which
     * matches its three entries and the three dots.
     */
    private int[] imageids = {R.mipmap.intro1, R.mipmap.intro2, R.mipmap.intro3};
    /**
     * Holds the image views currently attached to the pager; instantiateItem adds each one and
     * destroyItem removes it.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    private LinearLayout point_ll;
    private ImageView point_one;
    private ImageView point_two;
    private ImageView point_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.viewpage);
        btnjoin = (ImageView) findViewById(R.id.btnjoin);
        point_ll = (LinearLayout) findViewById(R.id.point_ll);
        point_one = (ImageView) findViewById(R.id.point_one);
        point_two = (ImageView) findViewById(R.id.point_two);
        point_three = (ImageView) findViewById(R.id.point_three);
        viewPager.setPageTransformer(true, null);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GuiDeActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position can index imageids directly because getCount returns the array's
                // length.
                image.setImageResource(imageids[position]);
                container.addView(image);
                imageViews.add(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                imageViews.remove(object);
            }

            @Override
            public int getCount() {
                return imageids.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity comparison works because instantiateItem returns the ImageView
                // itself as the page key.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("value", position + " " + positionOffset + " " + positionOffsetPixels);
                //last picture, show button
                if (position == imageids.length - 1 && btnjoin.getVisibility() != View.VISIBLE) {//只在按钮出现时渐变一次
                    btnjoin.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(btnjoin, "alpha", 0f, 1f).start();//渐变
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == imageids.length - 1) {
                    point_ll.setVisibility(View.GONE);
                } else {
                    // Leaving the last page hides the button again, so coming back to it starts a
                    // new fade.
                    btnjoin.setVisibility(View.GONE);
                    point_ll.setVisibility(View.VISIBLE);
                }
                setPointStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    public void setPointStatus(final int id) {
        // Resets all three dots to black and then lights only the selected one white; an id
        // outside 0 to 2 leaves every dot black.
        point_one.setImageResource(R.drawable.shape_black_circular);
        point_two.setImageResource(R.drawable.shape_black_circular);
        point_three.setImageResource(R.drawable.shape_black_circular);
        if (id == 0) {
            point_one.setImageResource(R.drawable.shape_white_circular);
        } else if (id == 1) {
            point_two.setImageResource(R.drawable.shape_white_circular);
        } else if (id == 2) {
            point_three.setImageResource(R.drawable.shape_white_circular);
        }
    }


    /**
     * 立即体验
     *
     * @param view
     */
    public void onClickComeIn(View view) {
        // LoginActivity starts without this screen being finished.
        startActivity(new Intent(this, LoginActivity.class));
    }


}
