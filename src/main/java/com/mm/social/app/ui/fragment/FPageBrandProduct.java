/*
 * Lays out a brand detail product page: a resizable linear layout holding a multi-column view
 * filled by TestAdapter's seven image items. The size-changed listener reaches the layout only
 * when findView copies it there.
 */
package com.mm.social.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.view.NoCacheMultiColumnView;
import com.mm.social.app.view.OnSizeChangedListener;
import com.mm.social.app.view.ResizeLinearLayout;

public class FPageBrandProduct extends FPageBase {

    OnSizeChangedListener onSizeChangedListener;
    /** 瀑布流视图 */
    NoCacheMultiColumnView multiColumnView;
    /** 自定义大小监听的线性布局管理器 */
    ResizeLinearLayout resizeLinearLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.brand_branddetail_product_fpage;
    }

    /**
     * 
     * @Method: FPageBrandProduct.java findView
     * @Description: 找到该页面所有需要的控件
     * @param root
     */
    @Override
    protected void findView(View root) {
        super.findView(root);
        resizeLinearLayout = (ResizeLinearLayout) root.findViewById(R.id.resizelayout);
        // Copied once here, so a listener set after this call does not reach the layout until
        // findView runs again.
        resizeLinearLayout.sizeChangedListener = onSizeChangedListener;
        multiColumnView = (NoCacheMultiColumnView) root.findViewById(R.id.list);
        multiColumnView.setAdapter(new TestAdapter());
    }

    /**
     * 
     * @Method: FPageBrandProduct.java setOnSizeChangedListener
     * @Description: 添加大小变化监听器
     * @param onSizeChangedListener
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    class TestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always reports seven items, so getView is called for positions 0 to 6.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            // No item objects back the views: getItem gives null and every id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UtilLog.i("getView", "position:" + position);
            // A new item view is inflated on every call instead of reusing convertView.
            View inflate = View.inflate(getActivity().getApplicationContext(), R.layout.brand_branddetail_item, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            // Caps the image width at half the screen width.
            img.setMaxWidth(App.screenWidth / 2);
            String imageUri = "drawable://2130837706";
            // Every position shows the same drawable resource through the shared image loader.
            App.imageLoader.displayImage(imageUri, img);
            return inflate;
        }
    }
}
