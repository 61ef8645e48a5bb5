/*
 * Holds the shared constants the app uses as request and reply keys, status codes, file paths and
 * server addresses. Many fields are static final, but others, such as the server addresses, file
 * paths, Status_Success and Status_Fail, are plain public static fields that any code can reassign
 * at runtime. Path and URL fields built by concatenation are evaluated once during class
 * initialization, in declaration order, from fields declared above them. A later reassignment of a
 * base value does not update values already derived from it. The password-recovery timeout
 * multiplies out in int to 86,400,000 ms, one day, and is then widened to long.
 */
package com.mm.constants;

import com.mm.face.Gender;

import java.text.SimpleDateFormat;

/**
 * 定义常用常量
 */
public class Constants {
    //性别标志定义
    public static String Flag_Male = String.valueOf(Gender.Enumeration.Male.ordinal());
    /**
     * Flag_Male and Flag_Female come from the ordinals of Gender.Enumeration entries, so
     * reordering that enum changes the stored flag strings; the unknown-gender flag below is a
     * fixed literal and does not follow the enum.
     */
    public static String Flag_Female = String.valueOf(Gender.Enumeration.Female.ordinal());
    public static String Flat_Gender_Unknown = "2";

    public static int Source_MLJ = 2;
    public static int Source_MLSHOW = 1;
    public static int Source_Helper = 3;

    public static final String Key_UserCode = "usercode"; //字段：用户编码
    public static final String Key_Password = "password"; //字段：密码

    //Session常量定义
    public static final String SESSION_SHOPUSER = "SESSION_SHOPUSER";
    public static final String SESSION_ADMINUSER = "SESSION_ADMINUSER";

    //Http请求参数常量定义
    public static final String CURRENT_REQUEST_URL = "current_request_url";//当前请求的URL
    public static final String Key_Confirm = "confirm";
    public static final String Key_CurrOperate = "currOperate";
    /**
     * The value "termianlSn" is a different string from the "terminalSn" held by
     * TL_KEY_Terminal_Sn and SH_KEY_TERMINAL_SN, so a lookup with one key will not find data
     * stored under the other.
     */
    public static final String Key_Terminal_Sn = "termianlSn";
    //密码找回超时时间
    public static final long FINDPWD_OVERTIME = 24 * 60 * 60 * 1000;

    public static final String Almirah_Att_Type_1 = "1"; //衣橱的属性1
    public static final String Almirah_Att_Type_2 = "2"; //衣橱的属性2

    public static String Base_Domain_Simple = "www.shop.example/";
    public static String Base_Domain_URL = "http://" + Base_Domain_Simple; //域名HTTP格式

    public static String Base_Server_URL = "http://203.0.113.10:8090/";

    /**
     * Ends with a slash; the logo URL fields below concatenate it directly with a relative
     * "public/..." path.
     */
    public static String Static_Server_URL = "http://files.example/";//静态文件（图片）服务URL地址

    //文件夹常量定义
    public static final String FILE_SEPARATOR = "/";

    /**
     * Relative paths joined with FILE_SEPARATOR; for example TempPath becomes "files/mmtemp", with
     * no leading or trailing separator.
     */
    public static String TempPath = "files" + FILE_SEPARATOR + "mmtemp";
    public static String NoPortraitFilePath = "default_files" + FILE_SEPARATOR + "no_portrait_found.png";
    public static String NoClothPicFilePath = "default_files" + FILE_SEPARATOR + "no_cloth_found.jpg";
    public static String NoConfirmBarcodePicFilePath = "default_files" + FILE_SEPARATOR + "no_terminal_confirm_barcode_found.png";
    public static String WechatNSBarcodeFilePath = "default_files" + FILE_SEPARATOR + "wechat_ns_barcode.jpg";


    //默认情形常量
    public static final String Default_Occasion = "mm";

    //访问类常量
    public static final int HIBDAO_DEFAULT_RETURN_COUNT = 1;

    /**
     * These logo paths are relative; the *_Url fields below turn them into full addresses by
     * putting Static_Server_URL in front.
     */
    public static String Logo_Simple = "public" + FILE_SEPARATOR + "logo_s.jpg";
    public static String Logo_Full = "public" + FILE_SEPARATOR + "logo_f.jpg";
    public static String Show_App_Logo = "public" + FILE_SEPARATOR + "mlshow.png";
    /**
     * Evaluated once when the class loads, as Static_Server_URL followed by "public/logo_s.jpg";
     * assigning a new Static_Server_URL later leaves this value as it was.
     */
    public static String Logo_Simple_Url = Static_Server_URL + Logo_Simple;
    public static String Logo_Full_Url = Static_Server_URL + Logo_Full;


    /**
     * Logo_Full_WX_Url and Logo_Full_WB_Url prepend Static_Server_URL to these two paths, and
     * Show_App_Url does the same for Show_App_Logo.
     */
    public static String Logo_WX_Simple = "public" + FILE_SEPARATOR + "logo_wx.jpg";
    public static String Logo_WB_Simple = "public" + FILE_SEPARATOR + "logo_wb.jpg";
    public static String Logo_Full_WX_Url = Static_Server_URL + Logo_WX_Simple;
    public static String Logo_Full_WB_Url = Static_Server_URL + Logo_WB_Simple;
    public static String Show_App_Url = Static_Server_URL + Show_App_Logo;

    /**
     * These prefixes end without a separator, so a caller adding a file name must insert
     * FILE_SEPARATOR itself; Social_Almirah_URL_Prefix is the one prefix in this group that ends
     * with it.
     */
    public static String Visitor_Portrait_URL_Prefix = "files" + FILE_SEPARATOR + "visitors";
    public static String VisitorWaist_Portrait_URL_Prefix = "files" + FILE_SEPARATOR + "visitorwaists";

    public static String Customer_Portrait_URL_Prefix = "files" + FILE_SEPARATOR + "customers";
    public static String Social_Almirah_URL_Prefix = "files" + FILE_SEPARATOR + "social" + FILE_SEPARATOR;
    public static String Social_Show_URL_Prefix = "files" + FILE_SEPARATOR + "show";
    /**
     * Relies on the trailing separator of Social_Almirah_URL_Prefix, giving
     * "files/social/default.png".
     */
    public static String Social_Almirah_Default_Picture = Social_Almirah_URL_Prefix + "default.png";

    public static int Social_Almirah_Default_Width = 200;
    public static int Social_Almirah_Default_Height = 230;

    //常用常量定义
    public static final String Key_Valid_Portrait_Min_Width = "minWidth";
    /**
     * Only the parameter names for the portrait size limits and usage counts live here; the limit
     * and count values themselves are not defined in this class.
     */
    public static final String Key_Valid_Portrait_Min_Height = "minHeight";
    public static final String Key_TotalUseCount = "totalUseCount";
    public static final String Key_DayUseCount = "dayUseCount";

    public static final float Float_Zero = 0.0F;
    /**
     * Text form of Float_Zero; it equals what String.valueOf(0.0F) returns, so the two compare
     * equal as strings.
     */
    public static final String Float_Zero_String = "0.0";


    public static long Customer_MLJ = 1;

    //常用提示语定义
    public static String User_Name_Already_Exists = "用户名已存在";


    /**
     * String status codes that sit alongside the int codes Rest_Return_Status_Success and
     * Rest_Return_Status_Fail; both pairs use 0 for success and 1 for failure, so compare each
     * against a value of its own type.
     */
    public static String Status_Success = "0";
    public static String Status_Fail = "1";

    public static final int Rest_Return_Status_Success = 0;
    public static final int Rest_Return_Status_Fail = 1;

    public static int Model_Type_Terminal = 1;
    public static int Model_Type_SaleHelper = 2;
    public static int Model_Type_CharmingApp = 3;


    //TrafficLight 消息Key常量
    public static final String TL_Key_Msg = "msg";
    /**
     * Keys for TrafficLight messages. TL_Key_Products maps to "clothes" while TL_KEY_PRODUCTS maps
     * to "products"; the names differ only in case, but the keys are different strings.
     */
    public static final String TL_Key_Session_Data = "sessionData";
    public static final String TL_Key_Session_Id = "sessionId";
    public static final String TL_KEY_Terminal_Sn = "terminalSn";
    public static final String TL_Key_Mobile_No = "mobileNo";
    /**
     * Holds the same string as PATTERNDTO_WEIGHT.
     */
    public static final String TL_Key_Weight = "weight";
    public static final String TL_Key_Products = "clothes";
    public static final String TL_KEY_PRODUCTS = "products";
    public static final String TL_KEY_PRODUCT = "product";
    public static final String TL_Key_First_Id = "firstId";
    public static final String TL_Key_Second_Id = "secondId";
    public static final String TL_KEY_Last_Id = "lastId";
    public static final String TL_KEY_Category_Id = "categoryId";
    public static final String TL_KEY_Category_Name = "categoryName";
    public static final String TL_Key_Selected_Style = "selectedStyle";
    public static final String TL_Key_Cloth_SN = "clothSn";
    public static final String TL_Key_Weather = "weather";
    public static final String TL_Key_Ads = "terminalAds";
    public static final String TL_Key_Bar_Code_Image = "barCodeImage";
    public static final String TL_Key_Reg_Code = "regCode";
    public static final String TL_Key_Buffers = "terminalBuffers";
    public static final String TL_Key_IndexBg = "terminalIndexBg";
    public static final String TL_Key_Visitor_Image_Records = "visitorImageRecords";
    public static final String TL_Key_MiddleCamera = "middlecamera";
    public static final String TL_Key_UpCamera = "upcamera";
    public static final String TL_Key_Score = "score";
    public static final String TL_Key_Style_Buffer_Flash = "style_buffer_flashes";
    public static final String TL_Key_Match_Item_Id = "match_item_id";
    public static final String TL_Key_Product_Id = "product_id";
    public static final String TL_KEY_Tips = "tips";
    public static final String TL_KEY_PRODUCT_VERSION = "product_version";
    public static final String TL_Key_Weibo_Bar_Code_Image = "weiboBarCodeImage";
    public static final String TL_Key_Wechat_Bar_Code_Image = "wechatBarCodeImage";
    public static final String TL_KEY_Pull_Direction = "pullDirection";
    public static final int Action_Pull_Up = 0;//向上拉
    public static final int Action_Pull_Down = 1;//向下拉

    /**
     * Identifier keys in camelCase; the SaleHelper keys further down use "merchant_id" and
     * "brand_id" instead, so the two sets are not interchangeable.
     */
    public static final String TL_Key_Device_ID = "deviceId";
    public static final String TL_Key_Shop_ID = "shopId";
    public static final String TL_Key_Merchant_ID = "merchantId";
    public static final String TL_Key_Brand_ID = "brandId";
    /**
     * Holds the same "customerId" string as KEY_CUSTOMER_ID among the reading-service keys.
     */
    public static final String TL_Key_Customer_ID = "customerId";
    public static final String TL_Key_Visitor_ID = "visitorId";
    public static final String TL_KEY_MLJ_Portrait = "mlj_portrait";
    public static final String TL_KEY_MLJ_NickName = "mlj_nickname";
    public static final String TL_KEY_Visitor_Portrait = "visitor_portrait";
    public static final String TL_KEY_Visitor_Waist = "visitor_waist";

    //代码常量定义
    public static final String PAGING_OBJECT_CONSTANTS = "page";


    //SaleHelper Confirm REST服务相关常量定义
    public static final String SH_KEY_TERMINAL_SN = "terminalSn";
    /**
     * SH_KEY_TERMINAL_SN just above holds the same "terminalSn" string as TL_KEY_Terminal_Sn,
     * while this visitor record key has no TrafficLight counterpart.
     */
    public static final String SH_KEY_Visitor_Record_ID = "visitorRecordId";
    public static final String SH_KEY_Newest_Message = "newest_message";
    public static final String SH_KEY_Newest_Messages = "newest_messages";
    public static final String SH_KEY_DEVICE_ID = "shDeviceId";
    public static final String SH_KEY_MERCHANT_ID = "merchant_id";
    public static final String SH_KEY_BRAND_ID = "brand_id";
    public static final String SH_KEY_LAST_PRODUCT_ID = "last_product_id";
    public static final String SH_KEY_Default_Introduction = "";
    public static final String SH_KEY_Default_Nickname = "魅力过客";
    /**
     * Paging keys in snake_case; the reading-service paging keys KEY_PAGE_NO and KEY_PAGE_SIZE use
     * "pageNo" and "pageSize" for the same idea.
     */
    public static final String SH_KEY_PAGE_NO = "page_no";
    public static final String SH_KEY_PAGE_SIZE = "page_size";
    public static final String SH_KEY_New_Visitor_Count = "new_visit_count";
    public static final String SH_KEY_New_Message_Count = "new_message_count";

    //SaleHelper推送的消息Action定义
    public static final String Push_Action_NewVisitor = "newVisitor";
    public static final String Push_Action_NewMessage_Channel = "newMessageChannel";
    public static final String Push_Action_NewMessage_SaleHelperOnly = "newMessageSaleHelperOnly";
    /**
     * Unlike the short action names above, the two barcode actions are dotted names under
     * com.mm.action.
     */
    public static final String Push_Action_CofirmByBarcode = "com.mm.action.ConfirmBarcodeAction";
    public static final String Push_Action_FavoriteByBarcode = "com.mm.action.FavoriteBarcodeAction";

    public static final String SH_KEY_Last_Message_Time = "lastMessageTime";
    public static final String SH_KEY_Last_Visitor_Time = "lastVisitorTime";
    public static final String SH_KEY_Last_Product_Time = "lastProductTime";
    public static final String SH_KEY_Last_Success_Time = "lastSuccessTime";


    //时间文本格式定义
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public static final int Min_Matched_Quantity = 3;

    //常用常量定义
    public static final String Auto_Login_Admin = "mm_cloud_auto_login_admin";
    public static final String Auto_Login_Bus = "mm_cloud_auto_login_bus";

    //状态标志定义
    public static final String flag_status_1 = "1";
    /**
     * flag_status_1 and flag_status_0 repeat the "1" and "0" values of Status_Fail and
     * Status_Success, but these two are final and cannot be reassigned.
     */
    public static final String flag_status_0 = "0";


    //产品类别定义
    public static String Product_Type_Single = "single";
    /**
     * Category words are compared as plain strings; because these fields are not final,
     * reassigning one changes what every later reader sees.
     */
    public static String Product_Type_Suit = "suit";
    public static String Product_Type_Show = "show";


    public static String Praise_ActionType_Praise = "praise";
    public static String Praise_ActionType_Like = "like";
    public static String Praise_ActionType_Browse = "browse";

    /**
     * Bind status uses "0" for success and "1" for failure, the same convention as Status_Success
     * and Status_Fail.
     */
    public static String Terminal_SHelper_Bind_Status_Success = "0";
    public static String Terminal_SHelper_Bind_Status_Fail = "1";

    //商户类型
    public static String merchant_type_1 = "1";
    /**
     * merchant_type and adminUser_userType both use the strings "1" and "2", so equal values can
     * only be told apart by which field a caller compares against.
     */
    public static String merchant_type_2 = "2";

    public static String adminUser_userType_1 = "1";
    public static String adminUser_userType_2 = "2";

    public static String Channel_Subscription_Target_Salehelper = "salehelper";
    public static String Channel_Subscription_Target_App = "app";


    //Source_Type相关KEY
    public static final String KEY_SOURCE_TYPE = "sourceType";
    /**
     * String source words, separate from the int codes Source_MLJ, Source_MLSHOW and Source_Helper
     * near the top of the class.
     */
    public static String Source_Show = "show";
    public static String Source_Plaza = "plaza";
    public static String Source_Brand = "brand";

    /**
     * Customer source types are the strings "1" to "4", not the int source codes.
     */
    public static final String Customer_SourceType_Self = "1";
    public static final String Customer_SourceType_Weibo = "2";
    public static final String Customer_SourceType_QQ = "3";
    public static final String Customer_SourceType_Weixin = "4";

    public static final String KEY_MLSHOW_STYLE = "mlshow_style";


    //魅力阅读rest服务KEY定义
    public static final String KEY_CUSTOMER_ID = "customerId";
    /**
     * Reading-service keys are in camelCase, like the TrafficLight identifier keys.
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_CHANNEL_CONTENTS = "channelContents";
    public static final String KEY_SUBSCRIPTIONS = "subscriptions";
    public static final String KEY_INDIVIDUAL_ID = "individualId";
    public static final String KEY_CHANNEL_CONTENT_ID = "channelContentId";
    public static final String KEY_MY_LATEST_CHANNEL_CONTENT_ID = "myLatestChannelContentId";
    public static final String KEY_CHANNEL_CONTENT_COMMENT = "channelContentComment";
    public static final String KEY_PAGINATION = "pagination";
    public static final String KEY_PAGE_NO = "pageNo";

    public static final String KEY_PAGE_SIZE = "pageSize";

    //魅尚rest服务KEY定义
    public static final String KEY_ALMIRAHDETAILDTOLIST = "almirahDetailDtoList";
    public static final String KEY_ALMIRAHMATCHDTOLIST = "almirahMatchDtoList";
    public static final String KEY_CATEGORYLIST = "categoryList";
    public static final String KEY_MATCHED = "matched";
    public static final String KEY_LASTUPDATEDATE = "lastUpdateDate";
    public static final String KEY_CUSTOMER = "customer";
    public static final String KEY_ATTRIBLEMAP = "attribleMap";

    public static final String KEY_DETAILDTO = "detailDto";
    public static final String KEY_COMMENTDTO = "commentDto";
    public static final String KEY_OPINIONDTO = "opinionDto";
    public static final String KEY_COMMENTDTOLIST = "commentDtoList";
    public static final String KEY_SHOWDTO = "showDto";
    public static final String KEY_SUITDTO = "suitDto";
    public static final String KEY_SHOWDTOLIST = "showDtoList";
    public static final String KEY_PRODUCTDTO = "productDto";
    public static final String KEY_PICPATH = "picPath";
    public static final String KEY_SUBSCRIPTION = "subscription";
    /**
     * A different key from the "productNewDTOList" that ProductMonBean reads from its result.
     */
    public static final String KEY_PRODUCTDTOLIST = "productDtoList";
    public static final String KEY_PRAISEDTO = "praiseDto";
    public static final String KEY_PRAISEDTOLIST = "praiseDtoList";
    public static final String KEY_WISH_LISTS = "wishLists";
    public static final String KEY_WISH_LIST_ID = "wishListId";

    public static final String KEY_MIN = "min";
    public static final String KEY_MAX = "max";

    //TraceCloud rest服务KEY定义
    public static final String RST_TRACES = "traces";
    public static final String RST_TRACE_DATES = "traceDates";


    //Reflect 常量定义
    public static final String PATTERNDTO_OCCASION_1 = "职业办公";
    /**
     * Four occasion values; their 1-to-4 numbering exists only in the field names.
     */
    public static final String PATTERNDTO_OCCASION_2 = "个性休闲";
    public static final String PATTERNDTO_OCCASION_3 = "商务社交";
    public static final String PATTERNDTO_OCCASION_4 = "运动休闲";


    /**
     * The short keys "h", "w" and "b" are separate strings from the longer "height", "weight" and
     * "waist" keys below.
     */
    public static final String PATTERNDTO_SEX = "sex";
    public static final String PATTERNDTO_AGE = "age";
    public static final String PATTERNDTO_STYLE = "style";
    public static final String PATTERNDTO_SEASON = "season";
    public static final String PATTERNDTO_H = "h";
    public static final String PATTERNDTO_W = "w";
    public static final String PATTERNDTO_B = "b";

    public static final String PATTERNDTO_FACE = "face";
    public static final String PATTERNDTO_OCCASION = "occasion";
    public static final String PATTERNDTO_HEIGHT = "height";
    public static final String PATTERNDTO_WEIGHT = "weight";
    public static final String PATTERNDTO_WAIST = "waist";
    public static final String PATTERNDTO_CONSUME = "consume";

    public static final String PATTERNDTO_extendID = "extendID";

    //肤色常量定义 - 四季肤色系统
    public static final String PATTERNDTO_COMPLEXION = "complexion";
    /**
     * PATTERNDTO_NEUTRAL and the four season names that follow are complexion values, not keys;
     * each season heads a group of shade constants below.
     */
    public static final String PATTERNDTO_NEUTRAL = "中性肤色";
    public static final String COMPLEXION_SPRING = "春季暖色";
    public static final String COMPLEXION_SUMMER = "夏季冷色";
    public static final String COMPLEXION_AUTUMN = "秋季暖色";
    public static final String COMPLEXION_WINTER = "冬季冷色";
    //春季暖色
    public static final String PATTERNDTO_SPRING1 = "浅象牙色";
    /**
     * The spring group has three shades, summer and autumn have four each, and winter has three,
     * so code that walks a season's shades must not assume a fixed count.
     */
    public static final String PATTERNDTO_SPRING2 = "暖米色";
    public static final String PATTERNDTO_SPRING3 = "象牙色";
    //夏季冷色
    public static final String PATTERNDTO_SUMMER1 = "粉红色";
    public static final String PATTERNDTO_SUMMER2 = "杏色";
    public static final String PATTERNDTO_SUMMER3 = "浅褐色";
    public static final String PATTERNDTO_SUMMER4 = "小麦色";
    //秋季暖色
    public static final String PATTERNDTO_AUTUMN1 = "中象牙色";
    public static final String PATTERNDTO_AUTUMN2 = "土褐色";
    public static final String PATTERNDTO_AUTUMN3 = "深象牙色";
    public static final String PATTERNDTO_AUTUMN4 = "暗驼色";
    //冬季冷色
    public static final String PATTERNDTO_WINTER1 = "黄褐色";
    public static final String PATTERNDTO_WINTER2 = "土黄色";
    public static final String PATTERNDTO_WINTER3 = "深褐色";

    /**
     * Like the other KEY_ constants, this names a map entry; no rate value is stored in this
     * class.
     */
    public static final String KEY_RATE = "rate";


}
