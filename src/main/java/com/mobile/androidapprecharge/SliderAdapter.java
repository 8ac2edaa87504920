/*
 * Feeds an auto image slider from a list of SliderItem. Items swaps in the list and asks for a
 * rebind, and getCount sizes the slider from that list. Each page inflates one layout whose
 * ImageView Picasso fills from the item's URL. Until Items is called the list is empty, so the
 * slider shows no pages.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** Home slider: one page per image URL. */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference, not a copy. notifyDataSetChanged makes the slider re-read
     * getCount and rebind its pages.
     */
    public void Items(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Shows the progress drawable while the image loads and the nopreview drawable if loading
        // fails.
        Picasso.get()
                .load(mSliderItems.get(position).getImageUrl())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
