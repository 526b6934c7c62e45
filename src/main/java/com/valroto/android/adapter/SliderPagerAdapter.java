/*
 * Pager adapter that builds one card per media item, with poster, title and description, and
 * reports card taps to a listener. In infinite-loop mode it reports a huge page count and maps
 * each virtual position back onto the list by remainder, so getCount, instantiateItem and
 * getMediaAt all depend on the same flag.
 */
package com.valroto.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.model.Media;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    /**
     * Replaced by the list passed to the constructor; the adapter keeps that reference rather than
     * a copy.
     */
    private ArrayList<Media> mMediaList = new ArrayList<>();
    private OnViewPagerAdapterListener mListener;
    private boolean mIsInfiniteLoop = false;

    public SliderPagerAdapter(ArrayList<Media> mediaList) {
        this.mMediaList = mediaList;
    }

    public void setApdaterListener(OnViewPagerAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A page count of Integer.MAX_VALUE lets the pager keep swiping forward, in effect without
        // reaching an end.
        return mIsInfiniteLoop ? Integer.MAX_VALUE : mMediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Items are cast to MKMedia, so the list must hold only that subtype.
        final MKMedia media = (MKMedia) mMediaList.get(getRealPosition(position));

        Context context = container.getContext();
        // Inflated without attaching; the view is added to the container further down.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_home_slider, container, false);

        ImageView ivPoster = (ImageView) itemView.findViewById(R.id.iv_home_feature_poster);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_home_feature_title);
        TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_home_feature_description);

        String imgUrl = media.getThumbnailLandscape();
        MediaImageLoaderFactory.getImageLoader(context).displayImage(imgUrl, ivPoster, R.drawable.carousel_image_stub);
        if (tvTitle != null) {
            final String title = media.getTitle();
            tvTitle.setText(title.toUpperCase());
        }

        if (tvDescription != null) {
            tvDescription.setText(media.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onItemClicked(media, v);
            }
        });

        // The returned key is the view itself, which isViewFromObject matches by identity and
        // destroyItem removes.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Media getMediaAt(int position) {
        return mMediaList.get(getRealPosition(position));
    }

    /**
     * In loop mode the position wraps: with 5 items, virtual page 12 maps to 12 % 5 = 2.
     */
    private int getRealPosition(int virtualPosition) {
        return mIsInfiniteLoop ? (virtualPosition % mMediaList.size()) : virtualPosition;
    }

    public boolean isInfiniteLoop() {
        return mIsInfiniteLoop;
    }

    /**
     * Changing the flag changes both the page count and the position mapping.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.mIsInfiniteLoop = infiniteLoop;
    }

    public interface OnViewPagerAdapterListener {
        void onItemClicked(Media media, View v);
    }
}
