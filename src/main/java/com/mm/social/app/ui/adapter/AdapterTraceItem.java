/*
 * Fills each row with a product's code and a small thumbnail, and opens WhatToInfo for that
 * product when the thumbnail is tapped. A recycled row keeps its child views in a Holder stored as
 * the view's tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.ProductDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.WhatToInfo;
import com.mm.social.app.util.UtilUrl;

public class AdapterTraceItem extends AdapterBase<ProductDTO> {

    public AdapterTraceItem(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and searched with findViewById, and every later bind reads
        // the views back from the tag.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = View.inflate(mContext, R.layout.footprint_product_item, null);
            holder.tx = (TextView) convertView.findViewById(R.id.footprint_item_text);
            holder.iv = (ImageView) convertView.findViewById(R.id.footprint_item_img);
            convertView.setTag(holder);
        }
        final Holder holder = (Holder) convertView.getTag();
        final ProductDTO pdto = getmData().get(position);
        // The resize query asks the image service for a width of 80 and a height of 80, so a row
        // loads a small copy rather than the full picture.
        final String picPath = UtilUrl.getFullImageUrl(pdto.getDefaultPicture()) + "?imageView/2/w/" + "80"
                + "/h/" + "80";
        holder.tx.setText(pdto.getProductCode());
        App.imageLoader.displayImage(picPath, holder.iv);
        // The listener is set again on each bind, so a recycled thumbnail opens the item now shown
        // and not the one it held before.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(mContext,WhatToInfo.class);
                it.putExtra("pName",pdto.getProductCode());
                // The raw default picture path is sent, not the resized URL.
                it.putExtra("picPath",pdto.getDefaultPicture());
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is not an
                // Activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView iv;
        TextView tx;
    }


}
