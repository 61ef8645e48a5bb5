/*
 * Masks user codes such as email addresses for display. getUserCodeHiddenPos computes the start
 * and end index of the part to hide. The four accessors split the code around that range into a
 * prefix, the hidden part, a suffix, or a masked form with asterisks, and each returns an empty
 * string for null. getUserCodeFormat separately classifies a code as an email address or a mobile
 * number.
 */
package com.mm.utils;

public class UserCodeUtils {
	public static void main(String[] args) {
		String str = "我的名字";
		System.out.println(getUserCodeInHiddenFormat(str));
		System.out.println(getUserCodeHidden(str));
		System.out.println(getUserCodePrefix(str));
		System.out.println(getUserCodeSuffix(str));
	}
	
	/**获取hidden字符串**/
	public static String getUserCodeInHiddenFormat(String userCode) {
		String sResult = "";
		if(userCode != null) {
			int[] posistions = getUserCodeHiddenPos(userCode);
			if(posistions != null && posistions.length == 2 && posistions[0] != -1) {
				// The end index capped at 3 always equals the hidden length for the ranges
				// getUserCodeHiddenPos produces, because each range either starts at 0 or spans
				// exactly 3 characters.
				int hiddenLength = posistions[1];
				if(hiddenLength >= 3) {
					hiddenLength = 3;
				}
				
				sResult = userCode.substring(0, posistions[0]) + repeat("*", hiddenLength) + userCode.substring(posistions[1]);
			}
		}
		
		return sResult;
	}
	
	/**str to be hidden**/
	public static String getUserCodeHidden(String userCode) {
		String sResult = "";
		if(userCode != null) {
			int[] posistions = getUserCodeHiddenPos(userCode);
			if(posistions != null && posistions.length == 2 && posistions[0] != -1) {
				sResult = userCode.substring(posistions[0],posistions[1]);
			}
		}
		
		return sResult;
	}
	
	public static String getUserCodePrefix(String userCode) {
		String sResult = "";
		if(userCode != null) {
			int[] posistions = getUserCodeHiddenPos(userCode);
			if(posistions != null && posistions.length == 2 && posistions[0] != -1) {
				sResult = userCode.substring(0,posistions[0]);
			}
		}
		
		return sResult;
	}
	
	public static String getUserCodeSuffix(String userCode) {
		String sResult = "";
		if(userCode != null) {
			int[] posistions = getUserCodeHiddenPos(userCode);
			if(posistions != null && posistions.length == 2 && posistions[0] != -1) {
				sResult = userCode.substring(posistions[1]);
			}
		}
		
		return sResult;
	}
	
	/**返回类型**/
	public static int getUserCodeFormat(String userCode) {
		// Returns 0 for null or unrecognised codes, 1 for email and 2 for mobile; the email check
		// runs first, so a code matching both counts as email.
		int format = 0;
		if(userCode != null) {
			if(RegexValidateUtil.checkEmail(userCode)) {
				format = 1;
			}else if(RegexValidateUtil.checkMobileNumber(userCode)) {
				format = 2;
			}
		}
		return format;
	}
	/**返回位置**/
	public static int[] getUserCodeHiddenPos(String userCode) {
		int[] posistions = {-1,-1};
		if(userCode != null) {
			if(RegexValidateUtil.checkEmail(userCode)) {
				posistions[1] = userCode.indexOf('@');
				if(posistions[1] > 3) {
					posistions[0] = posistions[1] - 3;
				}else {
					posistions[0] = 0;
				}
			}else if(userCode.length() > 3) {
				posistions[1] = userCode.length();
				posistions[0] = posistions[1] - 3;
			}else {
				posistions[1] = userCode.length();
				posistions[0] = 0;
			}
		}
		
		return posistions;
	}
	
	public static String repeat(String s, int times) {
        // A times value of zero or less returns an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++)
            sb.append(s);
        return sb.toString();
    }
}
