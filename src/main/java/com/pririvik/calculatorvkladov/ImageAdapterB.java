/*
 * Feeds an AbsListView with one square ImageView per drawable id in image_Vklad.ImageB, so the
 * item count and the picture at each position both come from that array.
 */
package com.pririvik.calculatorvkladov;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ImageAdapterB extends BaseAdapter {
    private Context mContext;

    public ImageAdapterB(Context c) {
        mContext = c;
    }

    public int getCount() {
        return image_Vklad.ImageB.length;
    }

    /**
     * No item object or id is exposed; callers work from the position alone, which indexes ImageB
     * directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view is built only when none is recycled. Width and height both take size_pic, and
        // CENTER_CROP fills that square by cropping the image.
        if (convertView == null) {
            int XY = (int) mContext.getResources().getDimension(R.dimen.size_pic);
        	imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(XY, XY));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        // Set on every call because a recycled view still shows the image of its previous
        // position.
        imageView.setImageResource(image_Vklad.ImageB[position]);       
        return imageView;
    }

}
