/*
 * Screen for what to wear tomorrow, which runs three jobs at once after onCreate. First, a Baidu
 * LocationClient scans until it reports a city; it is then stopped and the city is sent to a SOAP
 * weather service whose reply fills the city, temperature and description text. Second, MatchTask
 * asks the backend for a match in the background and fills a background image plus a list of
 * product rows, each opening WhatToInfo. Third, eight animations play over a cloud layer, and a
 * shared counter swaps that layer for the info layout once all eight have ended. onDestroy cancels
 * the task, stops location updates and releases the images.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mm.dto.CustomerDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.dto.match.MatchItemDTO;
import com.mm.dto.match.MatchResultInfoDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.util.WebServiceUtils;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class WhatTommrrow extends PageBase {

    private ImageView       image_cloud2;

    private ImageView       image_cloud3;

    private ImageView       image_cloud4;

    private ImageView       image_cloud5;

    private ImageView       image_cloud6;

    private ImageView       image_loading;

    private ImageView       image_tips;

    private RelativeLayout  info_layout;

    private TextView        city;

    private RelativeLayout  cloud_layout;

    private TextView        description;

    private MatchTask       matchTask;

    private ImageView       image_cloud1;

    /**
     * Counts finished animations across all eight that share cloudAnimationListener. Reaching 8
     * reveals the info layout.
     */
    private int             cloud_move_count = 0;

    /**
     * Scan interval in milliseconds given to setScanSpan, so the client reports a location every 5
     * seconds until a city arrives.
     */
    private static final int UPDATE_TIME     = 5000;                     // 5秒

    private LocationClient  locationClient   = null;
    private TextView        temperature;

    /**
     * Set by the location callback, then shortened in place by getWeather before being sent to the
     * service.
     */
    private String          cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.what_to_tommrrow);

        locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setProdName("魅力秀秀");
        // With a scan span set, the client keeps reporting at this interval until
        // onReceiveLocation stops it.
        option.setScanSpan(UPDATE_TIME);
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        locationClient.setLocOption(option);
        // 注册位置监听事件
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix without a city is ignored and scanning goes on. The first fix that has a
                // city stops the client and starts the weather request.
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    cityName = location.getCity();
                    locationClient.stop();
                    getWeather();
                }
            }

            @Override
            public void onReceivePoi(BDLocation poi) {
                UtilLog.w("WhatTommrrow", "city==>" + poi.getCity());
            }
        });
        // start() opens the client and requestLocation() asks for a fix at once, rather than
        // waiting for the first scan.
        locationClient.start();
        locationClient.requestLocation();

        // The match request runs in the background alongside the location lookup. No arguments are
        // passed, and doInBackground does not read any.
        matchTask = new MatchTask();
        matchTask.execute();

        // init must run after setContentView, because findView looks up views in that layout and
        // cloudAnimation uses the fields it sets.
        init();

        handleInput(savedInstanceState);

        displayContent();

    }

    /**
     * One listener is shared by all eight animations, so their end events add to the same counter.
     */
    private Animation.AnimationListener cloudAnimationListener = new Animation.AnimationListener() {

                                                                   @Override
                                                                   public void onAnimationStart(
                                                                           Animation animation) {
                                                                   }

                                                                   @Override
                                                                   public void onAnimationRepeat(
                                                                           Animation animation) {
                                                                   }

                                                                   /**
                                                                    * 8个动画全部执行完后显示下一个页面
                                                                    */
                                                                   @Override
                                                                   public void onAnimationEnd(
                                                                           Animation animation) {
                                                                       // Each animation adds one as it ends. For example,
                                                                       // after the six clouds, the tips and the loading
                                                                       // animation have all ended, the count is 8 and the
                                                                       // layouts swap. Animations that end later push the
                                                                       // count past 8, so the swap runs only once.
                                                                       cloud_move_count++;
                                                                       if (cloud_move_count == 8) {
                                                                           info_layout
                                                                                   .setVisibility(View.VISIBLE);
                                                                           cloud_layout
                                                                                   .setVisibility(View.GONE);
                                                                       }
                                                                   }
                                                               };


    public void init() {

        findView();

        setListener();

        setTitle();
        // Must follow findView, since every animation is attached to an image field that findView
        // sets.
        cloudAnimation();

    }


    public void findView() {

        image_cloud1 = (ImageView) findViewById(R.id.cloud1);
        image_cloud2 = (ImageView) findViewById(R.id.cloud2);
        image_cloud3 = (ImageView) findViewById(R.id.cloud3);
        image_cloud4 = (ImageView) findViewById(R.id.cloud4);
        image_cloud5 = (ImageView) findViewById(R.id.cloud5);
        image_cloud6 = (ImageView) findViewById(R.id.cloud6);
        image_cloud6 = (ImageView) findViewById(R.id.cloud6);
        image_tips = (ImageView) findViewById(R.id.what_to_wear_tips);
        image_loading = (ImageView) findViewById(R.id.what_to_wear_loading);
        info_layout = (RelativeLayout) findViewById(R.id.what_to_wear);
        cloud_layout = (RelativeLayout) findViewById(R.id.what_to_wear_backround);
        city = (TextView) findViewById(R.id.city);
        temperature = (TextView) findViewById(R.id.temperature);
        description = (TextView) findViewById(R.id.what_to_wear_suit_description);

    }


    public void setListener() {

    }


    /**
     * 页面标题的统一设置
     */
    private void setTitle() {
        titleSetText(R.string.what_to_tomorrow);

        titleSetLeftBackButton();
    }


    public void handleInput(Bundle savedInstanceState) {

    }


    public void displayContent() {

    }


    /**
     * Loads eight animations (six clouds, tips, loading), attaches each to its image and starts it
     * with the shared listener. Each cast to AnimationSet means the matching anim resource must
     * load as a set, or a ClassCastException is thrown here.
     */
    private void cloudAnimation() {
        Animation anim_cloud1 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud1);
        image_cloud1.setAnimation(anim_cloud1);
        anim_cloud1.setAnimationListener(cloudAnimationListener);
        anim_cloud1.start();
        Animation anim_cloud2 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud2);
        image_cloud2.setAnimation(anim_cloud2);
        anim_cloud2.setAnimationListener(cloudAnimationListener);
        anim_cloud2.start();
        Animation anim_cloud3 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud3);
        image_cloud3.setAnimation(anim_cloud3);
        anim_cloud3.setAnimationListener(cloudAnimationListener);
        anim_cloud3.start();
        Animation anim_cloud4 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud4);
        image_cloud4.setAnimation(anim_cloud4);
        anim_cloud4.setAnimationListener(cloudAnimationListener);
        anim_cloud4.start();
        Animation anim_cloud5 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud5);
        image_cloud5.setAnimation(anim_cloud5);
        anim_cloud5.setAnimationListener(cloudAnimationListener);
        anim_cloud5.start();
        Animation anim_cloud6 = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.what_to_wear_cloud6);
        image_cloud6.setAnimation(anim_cloud6);
        anim_cloud6.setAnimationListener(cloudAnimationListener);
        anim_cloud6.start();
        // 建议图片
        Animation anim_tips = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.wear_tips);
        image_tips.setAnimation(anim_tips);
        anim_tips.setAnimationListener(cloudAnimationListener);
        anim_tips.start();
        // loading图片
        Animation anim_loading = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.wear_loading);
        image_loading.setAnimation(anim_loading);
        anim_loading.setAnimationListener(cloudAnimationListener);
        anim_loading.start();

    }


    /**
     * 获取天气预报信息
     */
    private void getWeather() {
        // A trailing "市" is cut off before the lookup. substring ends at the first "市" that
        // indexOf finds, so everything from that character on is dropped.
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.indexOf("市"));
        }
        UtilLog.w("WhatTommrrow", "cityName==>" + cityName);
        // The service takes one parameter, theCityName, sent as the SOAP method argument.
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("theCityName", cityName);
        // The callback gets the SOAP response object, or null when nothing came back. Null shows a
        // toast; otherwise the detail node is read.
        WebServiceUtils.callWebService("http://www.webxml.com.cn/WebServices/WeatherWebService.asmx",
                "getWeatherbyCityName", properties, new WebServiceUtils.WebServiceCallBack() {

                    @Override
                    public void callBack(SoapObject result) {
                        if (result != null) {
                            try {
                                SoapObject detail = (SoapObject) result
                                        .getProperty("getWeatherbyCityNameResult");
                                // Keeps only the text before the first "。" of property 11 as the
                                // description. Property 1 fills the city and property 17 fills the
                                // temperature.
                                String t = detail.getProperty(11).toString().split("。")[0];
                                city.setText(detail.getProperty(1).toString());
                                temperature.setText(detail.getProperty(17).toString());
                                description.setText(t);
                            } catch (Exception e) {
                                UtilLog.w("WhatTommrrow", "获取天气预报时错误" + e.getMessage(), e);
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(WhatTommrrow.this, "未获取到天气预报信息", Toast.LENGTH_SHORT)
                                        .show();
                        }
                    }
                });
    }
  /**
   * Drops the bitmap from a view so the image can be freed. A null view is skipped.
   */
  void releaseImage(ImageView img) {
      if (img != null) {
          img.setImageBitmap(null);
      }
  }
  @Override
  protected void onDestroy() {
      super.onDestroy();
      // Clears all eight animated image views.
      releaseImage(image_cloud1);
      releaseImage(image_cloud2);
      releaseImage(image_cloud3);
      releaseImage(image_cloud4);
      releaseImage(image_cloud5);
      releaseImage(image_cloud6);
      releaseImage(image_loading);
      releaseImage(image_tips);
      city = null;
      temperature = null;
      description = null;
      info_layout = null;
      cloud_layout = null;
      // A task that is still running is cancelled, so AsyncTask calls onCancelled rather than
      // onPostExecute. That keeps its result from being written into views this page has already
      // let go.
      if (matchTask != null) {
          if (matchTask.getStatus() != AsyncTask.Status.FINISHED) {
              matchTask.cancel(true);
          }
          matchTask = null;
      }
      // The client is stopped, and the field cleared, only when it is still running. The location
      // callback already stops it once a city is found.
      if (locationClient != null) {
          if (locationClient.isStarted()) {
              locationClient.stop();
              locationClient = null;
          }
      }
      System.gc();
  }

    /**
     * Fetches tomorrow's match from the backend off the main thread and builds the product views
     * on the main thread.
     */
    private class MatchTask extends AsyncTask<CustomerDTO, Integer, RestResult> {

        @Override
        protected RestResult doInBackground(CustomerDTO... params) {
            RestResult result = null;

            // 调用后台服务的匹配方法进行匹配
            try {
                // The request is sent with a new, empty CustomerDTO. Any exception is logged and
                // leaves result null.
                result = UtilRMI.getFashionAPI().whatToTommrrow(new CustomerDTO());
            } catch (Exception e) {
                UtilLog.w("WhatTommrrow", "后台匹配时网络发生错误.", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(RestResult result) {
            super.onPostExecute(result);


            // A null result, from a failed call or an error, shows a toast and builds no views.
            if ((result != null)) {

                // The match is read from the "matched" key of the result, and its items are laid
                // out in order.
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.goods_container);
                MatchResultInfoDTO infoDto = (MatchResultInfoDTO) result.getResult("matched");
                List<MatchItemDTO> matchItems = infoDto.getMatchItems();
                ImageView whatBgImg = (ImageView) findViewById(R.id.what_to_wear_img);
                
                // Item 0 only loads into the large background image, and every later item becomes
                // a row. For example, three items give one background picture and two rows in
                // goods_container.
                for (int i = 0; i < matchItems.size(); i++) {
                    ProductDTO pDto = matchItems.get(i).getProduct();
                    // Made final so the click listener below can capture this item's values.
                    final String picPath = pDto.getDefaultPicture();
                    final String pName = pDto.getProductName();
                    if (i == 0) {
                    	App.imageLoader.displayImage(UtilUrl.getFullImageUrl(pDto.getDefaultPicture()), whatBgImg);
                    }else {

                    	RelativeLayout r = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.what_to_ware_goods_item, null);
                    	// Each row fills the container's width and keeps its own height, with a
                    	// 5dp top margin converted to pixels.
                    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    	lp.topMargin = UtilDimen.dp2px(5);
                    	ImageView image = (ImageView) r.findViewById(R.id.what_img_cloth);
                    	// A tap opens WhatToInfo with this item's name and picture path under the
                    	// keys that page reads.
                    	r.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent it = new Intent();
								it.setClass(getApplicationContext(), WhatToInfo.class);
								it.putExtra("pName", pName);
								it.putExtra("picPath", picPath);
								startActivity(it);
								
							}
						});
                    	TextView name = (TextView) r.findViewById(R.id.what_cloth_info);
                    	name.setText(pDto.getProductName());
                    	App.imageLoader.displayImage(UtilUrl.getFullImageUrl(pDto.getDefaultPicture()), image);
                    	// Rows are appended in item order below any the container already holds.
                    	linearLayout.addView(r,lp);
                    	
                    }
                        
                }

            } else {
                Toast.makeText(WhatTommrrow.this, "后台匹配时网络发生错误", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
