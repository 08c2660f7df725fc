/*
 * Shows one ViewPager page per image resource in imageArr. Each page is built lazily in getView
 * and cached in viewMap by position while it is attached. destroyItem removes the page from both
 * the pager and the cache, so a page that returns later is inflated again. The page at index 3
 * shows the rl_goto_main area, and tapping it calls Config.gotoMain with the activity and an empty
 * string.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.WelcomePageActivity;
import com.example.xiaohe.gooddirector.util.Config;

import java.util.HashMap;
import java.util.Map;

public class WelcomePageAdapter extends PagerAdapter {

    private int[] imageArr;
    private WelcomePageActivity activity;
    /**
     * Position-to-view cache that holds only the pages currently added to the pager.
     */
    private Map<Integer, View> viewMap;

    public WelcomePageAdapter(int[] imageArr, WelcomePageActivity activity){
        this.imageArr = imageArr;
        this.activity = activity;
        viewMap = new HashMap<Integer, View>();
    }

    private View getView(final int position) {
        View view = null;
        if(viewMap.containsKey(position)) {
            view = viewMap.get(position);
        }else {
            // The layout is inflated with a null root, so it has no parent yet and can be added by
            // instantiateItem.
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_picture_info, null);
            view.setTag("picture_" + position);
            RelativeLayout mRelativeLayout = (RelativeLayout)view.findViewById(R.id.rl_goto_main);
            // Only index 3 shows the button. With 5 images it appears on the fourth page, not the
            // last one. With 3 or fewer images no page shows it.
            if(position == 3){
                mRelativeLayout.setVisibility(View.VISIBLE);
            }else {
                mRelativeLayout.setVisibility(View.GONE);
            }
            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Config.gotoMain(activity,"");
                }
            });
            ImageView imageView = (ImageView)view.findViewById(R.id.iv_picture);
            imageView.setImageResource(imageArr[position]);
            viewMap.put(position, view);
        }
        return view;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewMap.get(position));
        // Dropping the cached view here means the next instantiateItem for this position builds a
        // fresh page instead of re-adding a detached one.
        viewMap.remove(position);
    }

    @Override
    public int getCount() {
        return imageArr == null ? 0 : imageArr.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = getView(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match them.
        return view == object;
    }
}
