/*
 * Binds each TstageDTO to a card with a brand logo, brand name, title and cover image, and opens
 * PageTstageDetail with the whole DTO when the card is tapped. Images go through the shared
 * App.imageLoader at a width taken from half the screen, and a fixed drawable resource replaces an
 * empty logo or cover. A recycled card keeps its child views in a Holder stored as the view's tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dto.TstageDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageTstageDetail;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;

public class AdapterTstage extends AdapterBaseL<TstageDTO> {

    public AdapterTstage(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = View.inflate(mContext, R.layout.find_tstage_item, null);
            holder.item_lay = (LinearLayout) convertView.findViewById(R.id.tstage_item_lay);
            holder.brand_logo = (ScaleImageView) convertView.findViewById(R.id.brand_logo);
            holder.brandName = (TextView) convertView.findViewById(R.id.brandName);
            holder.tstage_title = (TextView) convertView.findViewById(R.id.tstage_title);
            holder.tstage_img = (ScaleImageView) convertView.findViewById(R.id.tstage_img);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        final TstageDTO tstage = getmData().get(position);
        // The logo and brand name are set only when the item is not null.
        if(tstage != null){
            String logo = tstage.getBrandLogo();
            if (!TextUtils.isEmpty(logo)){
                // The width is App.screenWidth / 2 in integer division, so 721 becomes 360, and
                // that value goes through UtilDimen.dp2px before being added to the URL.
                App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(logo, UtilDimen.dp2px(App.screenWidth / 2)), holder.brand_logo);
            } else {
                // A null or empty logo still loads a fixed resource, so a recycled card never
                // keeps the logo of its previous item.
                App.imageLoader.displayImage("drawable://2130837705", holder.brand_logo);
            }
            holder.brandName.setText(tstage.getBrandName());
        }
        holder.tstage_title.setText(tstage.getTstageName());
        // The cover follows the same rule as the logo, with its own fixed resource when the cover
        // is empty.
        if(!TextUtils.isEmpty(tstage.getCover())){
            App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(tstage.getCover(), UtilDimen.dp2px(App.screenWidth / 2)), holder.tstage_img);
        }else {
            App.imageLoader.displayImage("drawable://2130837706", holder.tstage_img);
        }
        // The listener is bound again on each call, so it carries the tstage of the current
        // position.
        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PageTstageDetail.class);
                // The whole DTO is sent as an extra, so TstageDTO has to be a type that putExtra
                // accepts, such as Serializable or Parcelable.
                it.putExtra("tstageDTO", tstage);
                // No FLAG_ACTIVITY_NEW_TASK is set here, so mContext needs to be an Activity for
                // this start to work.
                mContext.startActivity(it);
            }
        });
        return convertView;
    }

    class Holder {
        LinearLayout item_lay;
        ScaleImageView brand_logo;
        TextView brandName;
        TextView tstage_title;
        ScaleImageView tstage_img;
    }

}
