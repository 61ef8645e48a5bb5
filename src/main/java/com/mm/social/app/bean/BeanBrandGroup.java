/*
 * Sorts brands into groups by their display character and can flatten those groups back into one
 * list with a title row before each group. group collects the brands for each key in a HashMap,
 * then passes the groups through a TreeSet to put them in order. Its output is the input that
 * group2BrandList expects, and that method emits a marker brand followed by the members of each
 * group.
 */
package com.mm.social.app.bean;

import android.util.Log;

import com.mm.dto.BrandDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 按照品牌拼音对品牌进行分组包装类
 *
 */
public class BeanBrandGroup implements Serializable
{
	private static final long serialVersionUID = 8705874707337028708L;
	
	public String name;

	// 每个元素为紧凑型Brand
	public ArrayList<BrandDTO> list = new ArrayList<BrandDTO>();

	/**
	 * 将brands按照首个拼音进行分组
	 * @param brands 品牌的列表，每个元素为紧凑型Brand
	 * @return 已进行分组的品牌列表，每个元素为一个已进行分组的品牌对象，品牌按照拼音排序
	 */
	public static ArrayList<BeanBrandGroup> group(List<BrandDTO> brands)
	{
		ArrayList<BeanBrandGroup> brandsAfterGroup = new ArrayList<BeanBrandGroup>();
		if (brands != null && brands.size() > 0)
		{
			HashMap<String, BeanBrandGroup> brandsMap = new HashMap<String, BeanBrandGroup>();
			for (BrandDTO brand : brands)
			{
				// Brands whose display character is null all land in the shared "#" group.
				String name = brand.getDispchar();
				if (name == null)
				{
					name = "#";
				}

				BeanBrandGroup brandGroup = brandsMap.get(name);
				if (brandGroup == null)
				{
					brandGroup = new BeanBrandGroup();
					brandGroup.name = name;
				}
				brandGroup.list.add(brand);
				brandsMap.put(name, brandGroup);
			}

			// Groups are ordered by the first character of their key only, so '#' (code 35) sorts
			// before 'A' (code 65). Two keys with the same first character count as equal to the
			// set.
			TreeSet<BeanBrandGroup> keys = new TreeSet<BeanBrandGroup>(new Comparator<BeanBrandGroup>()
			{
				@Override
				public int compare(BeanBrandGroup group1, BeanBrandGroup group2)
				{
					Character char1 = new Character(group1.name.charAt(0));
					return char1.compareTo(group2.name.charAt(0));
				}
			});

			Iterator<Map.Entry<String, BeanBrandGroup>> iterator = brandsMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				keys.add(iterator.next().getValue());
			}

			brandsAfterGroup = new ArrayList<BeanBrandGroup>(keys.size());
			for (BeanBrandGroup brandGroup : keys)
			{
				brandsAfterGroup.add(brandGroup);
			}
		}
		Log.d("BeanBrandGroup", "group size:" + brandsAfterGroup.size());
		return brandsAfterGroup;
	}

	public static ArrayList<BrandDTO> group2BrandList(List<BeanBrandGroup> groups)
	{
		ArrayList<BrandDTO> brands = new ArrayList<BrandDTO>();
		for (BeanBrandGroup group : groups)
		{
			BrandDTO brandDto_title = new BrandDTO();
			brandDto_title.setBrandname(group.name);
			// A row with id -1 is a group title. For example, groups A{a1,a2} and B{b1} become
			// [A(-1), a1, a2, B(-1), b1].
			brandDto_title.setBrandid(-1l);// 此处id将作为此品牌分组是否成为标题的依据
			brands.add(brandDto_title);
			brands.addAll(group.list);
		}
		return brands;
	}
}
