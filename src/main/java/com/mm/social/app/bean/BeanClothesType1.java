/*
 * Builds the first-level clothes types from a string array resource once and keeps them in a
 * static list that all callers share.
 */
package com.mm.social.app.bean;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;

import java.util.ArrayList;

@Deprecated
public class BeanClothesType1 {

	public static final long TYPE1_ALL = 0;
	public static final long TYPE1_COAT = 1;
	public static final long TYPE1_SKIRT = 2;
	public static final long TYPE1_PANTS = 3;

	public int count;
	public long type;
	public String name;
	public int drawId;

	public static ArrayList<BeanClothesType1> types;

	public static ArrayList<BeanClothesType1> getDefinedTypes() {
		if (null == types) {
			types = new ArrayList<BeanClothesType1>();
			String[] t1s = App.appContext.getResources().getStringArray(
					R.array.type1array);
			for (long idx = 0; idx < t1s.length; idx++) {
				BeanClothesType1 t1 = new BeanClothesType1();
				// Numbering starts at 1, so the first array entry gets id 1 and TYPE1_ALL (0)
				// never names a listed entry.
				t1.type = idx + 1;
				t1.name = t1s[(int) idx];
				types.add(t1);
			}
		}
		return types;
	}

}
