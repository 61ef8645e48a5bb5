/*
 * Builds share texts for products, outfit matches, shows and wardrobe items, each a short caption
 * followed by a link made from a base URL, a path and the item id. The three mmShareString
 * overloads cut the caption to MaxShareLength with SimpleStringUtils.substrChinese before
 * appending the link, so the link itself is never shortened. favoriteShareString instead cuts only
 * the product name to 10 characters and builds its link from Base_Domain_Simple.
 */
package com.mm.utils;

import com.mm.constants.Constants;
import com.mm.dto.ProductDTO;
import com.mm.dto.ShowDTO;
import com.mm.dto.match.MatchItemDTO;

public class ShareUtils {
	
	/**
	 * This field is public and non-final, so changing it alters the caption limit of every
	 * mmShareString overload.
	 */
	public static int MaxShareLength = 30;

	public static String mmShareString(ProductDTO p,String userName){
		String sContent = "";
		if(p != null) {
			sContent = "我喜欢  " + userName + " 发布的" + p.getProductName();
		}
		if(sContent.length() > MaxShareLength) {
			sContent = SimpleStringUtils.substrChinese(sContent, MaxShareLength);
        }
		String sUrl = Constants.Base_Server_URL + "pa/pshare/" + p.getProductId();
		sContent += sUrl;
		return sContent;
	}
	
	public static String mmShareString(MatchItemDTO m,String userName){
		String sContent = "";
		// The caption needs both the match and its product; a match without a product gets only
		// the link.
		if (m != null && m.getProduct() != null) {
			sContent = "我喜欢  " + userName +" 推荐的这套搭配," + m.getReasons();
		}
		if(sContent.length() > MaxShareLength) {
			sContent = SimpleStringUtils.substrChinese(sContent, MaxShareLength);
        }
		String sUrl = Constants.Base_Server_URL + "pa/vshare/" + m.getMatchItemId();
		sContent += sUrl;
		return sContent;
	}
	
	public static String mmShareString(ShowDTO m,String userName){
		String sContent = "";
		if (m != null) {
			sContent = "我喜欢  " + userName +" 发布的" + m.getExplain();
		}
		if(sContent.length() > MaxShareLength) {
			sContent = SimpleStringUtils.substrChinese(sContent, MaxShareLength);
        }
		String sUrl = Constants.Base_Server_URL + "pa/mshare/" + m.getShowId();
		sContent += sUrl;
		return sContent;
	}
	
	/**通过分享通过的字符串，**/
	public static String favoriteShareString(MatchItemDTO m){
		String msg = "";
		// A null argument returns an empty string, with no caption and no link.
		if(m != null) {
			msg = "我喜欢魅力镜为我搭配的";
			if(m.getProduct() != null) {
				msg += SimpleStringUtils.substrChinese(m.getProduct().getProductName(), 10);
			}
			msg += Constants.Base_Domain_Simple + "pa/vshare/" + m.getMatchItemId();
		}
		return msg;
	}
	
    /**通过分享通过的字符串，**/
    public static String favoriteShareString(ProductDTO p){
        String msg = "";
        if(p != null) {
            msg = "我喜欢魅力镜上看到的";
            if(p != null) {
                msg += SimpleStringUtils.substrChinese(p.getProductName(), 10);
            }
            msg += Constants.Base_Domain_Simple + "pa/pshare/" + p.getProductId();
        }
        return msg;
    }
	
	/**衣橱**/
	public static String almirahshare(Long id){
	    // No truncation applies here; the fixed caption is followed directly by the link with the
	    // id.
	    String sContent = "我喜欢这件衣服";
	    
	    String sKeyWord = Constants.Base_Server_URL + "pa/almirahshare/" + id;
	    sContent += sKeyWord;
		
		return sContent;
	}
	
	/**衣橱搭配分享**/
	public static String aMatchshare(Long id){
	    String sContent = "我喜欢这样的搭配";
	    
	    String sKeyWord = Constants.Base_Server_URL + "pa/aMatchshare/" + id;
	    sContent += sKeyWord;
		
		return sContent;
	}
}
