/*
 * Feeds ViewPager banner pages, one per JSONArray entry, with the image URL taken from each
 * entry's "image" key. instantiateItem inflates a page, starts the Picasso load, adds the page to
 * the container and returns the view as the page's key. isViewFromObject matches views by equality
 * with that key, and destroyItem removes the view. saveState returns null and restoreState ignores
 * its input, so no pager state survives a restore.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obtetix.itv.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBanner_Adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private JSONArray IMAGES;

    public HomeBanner_Adapter(Context context, JSONArray IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.length();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false so the container's layout params are applied; the view
        // is added explicitly below.
        View imageLayout = inflater.inflate(R.layout.adaphomebanner, view, false);
        JSONObject obj = IMAGES.optJSONObject(position);
        // Logs each banner URL as its page is created.
        Log.e("Image", obj.optString("image"));
        ImageView ivBanner = imageLayout.findViewById(R.id.iv);
        try {
            // Load failures show the placeholder; an exception from the call, such as for an empty
            // URL, is logged and the page stays in place.
            Picasso.with(context).load(obj.optString("image")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivBanner);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // PagerAdapter does not attach pages itself, so the view must be added here before being
        // returned as the key.
        view.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no adapter state to save.
        return null;
    }

}
