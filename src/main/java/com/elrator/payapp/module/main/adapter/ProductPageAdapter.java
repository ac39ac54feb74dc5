/*
 * Feeds a ViewPager one page per ProductEntity, loading each product's image URL into the page
 * with Glide. The pager asks instantiateItem for a page and keys it by the returned view, and it
 * hands that same view back to destroyItem for removal.
 */
package com.elrator.payapp.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.elrator.payapp.R;
import com.elrator.payapp.module.main.entity.ProductEntity;

import java.util.ArrayList;

/**
 * One page per product, showing the product's image.
 */
public class ProductPageAdapter extends PagerAdapter {
    private final ArrayList<ProductEntity> list;
    private final Context context;

    public ProductPageAdapter(ArrayList<ProductEntity> mList, Context mContext) {
        // Kept by reference. After the list changes, the host must call notifyDataSetChanged, or
        // ViewPager throws when it sees the count change.
        list = mList;
        context = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching so that the explicit addView below is the single attach;
        // destroyItem undoes it with removeView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_page, container, false);
        ImageView ivProduct = view.findViewById(R.id.iv_product);
        Glide.with(context).load(list.get(position).getProImg()).into(ivProduct);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
