/*
 * Pages left and right through a list of clothes passed in by Intent and lets the user edit or
 * delete the one shown. Edit opens PageWardrobeAdd with the current item and its picture; the
 * edited item comes back through onActivityResult and replaces the entry at the pager's current
 * position. Delete asks for confirmation, removes the item from the list, marks it deleted in a
 * background task, and broadcasts LoaderClothes.ACTION so loaders reload. The page changes clothes
 * in place and then calls notifyDataSetChanged, and it closes when the last item is gone.
 */
package com.mm.social.app.ui;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.service.DeleteClothesTask;
import com.mm.social.app.ui.adapter.AdapterClothes;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.ui.loader.LoaderClothes;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilUrl;

/***
 * 单品查看页面：左右翻看分类下的衣服，可编辑（PageWardrobeAdd 编辑模式）或删除当前一件
 */
public class PageWardrobeClothEdit extends PageBase {

	public static final String KEY_CLOTHES_LIST = "key_clothes_list";
	public static final String KEY_CURRENT_INDEX = "key_current_index";
	/**
	 * Request code that onActivityResult checks to recognise the edit page's result.
	 */
	private static final int REQ_EDIT = 1;

	private ViewPager pager;
	private AdapterClothes adapter;
	private ArrayList<BeanClothes> clothes;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wardrobe_clothedit_page);
		titleSetText(R.string.titile_wardrobe);
		titleSetLeftBackButton();

		// The list arrives as a Serializable extra; it is null if the extra is missing.
		clothes = (ArrayList<BeanClothes>) getIntent().getSerializableExtra(KEY_CLOTHES_LIST);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new AdapterClothes(getSupportFragmentManager());
		adapter.setData(clothes);
		pager.setAdapter(adapter);
		// Opens on the given index, or on the first item when none is passed.
		pager.setCurrentItem(getIntent().getIntExtra(KEY_CURRENT_INDEX, 0));

		findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit always acts on the page currently shown.
				BeanClothes current = clothes.get(pager.getCurrentItem());
				Intent edit = new Intent(getApplicationContext(), PageWardrobeAdd.class);
				edit.putExtra(PageWardrobeAdd.KEY_EDIT_CHOTHES, current);
				// the add page shows the garment's picture: the server's once uploaded, else the local one
				edit.putExtra(PageWardrobeAdd.KEY_CLOTH_IMAGE, Uri.parse(current.netPic != null && current.netPic.trim().length() > 0
						? UtilUrl.getFullImageUrl(current.netPic) : current.localPic));
				// The edited item comes back in onActivityResult under REQ_EDIT.
				startActivityForResult(edit, REQ_EDIT);
			}
		});
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog remove = UtilDialog.createUrlDialog("真的要删除吗?", "", PageWardrobeClothEdit.this,
						onSureRemoveListener, null);
				remove.show();
			}
		});
	}

	/**
	 * Runs when the user confirms the delete dialog.
	 */
	private View.OnClickListener onSureRemoveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removed locally first, so the pager drops the page without waiting for the
			// background delete.
			BeanClothes current = clothes.remove(pager.getCurrentItem());
			// OPTION_MARK_DELETE is passed to the task; onPostExecute broadcasts whatever the
			// result is, so loaders listening for LoaderClothes.ACTION (see
			// ReceiverLoaderContentChanged) reload either way.
			new DeleteClothesTask(getApplicationContext(), DeleteClothesTask.OPTION_MARK_DELETE) {
				@Override
				protected void onPostExecute(Boolean result) {
					LoaderBase.sendLoaderDataChangedBroadcast(getApplicationContext(), LoaderClothes.ACTION);
				}
			}.execute(current);
			// Deleting the last item leaves nothing to show, so the page closes instead of
			// refreshing.
			if (clothes.isEmpty()) {
				finish();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits or missing data leave the list unchanged.
		if (requestCode == REQ_EDIT && resultCode == RESULT_OK && data != null) {
			BeanClothes edited = (BeanClothes) data.getSerializableExtra(PageWardrobeAdd.KEY_EDIT_RESULT);
			// Replaces the item at the position shown now, which is the edited one as long as the
			// pager has not moved during the edit.
			clothes.set(pager.getCurrentItem(), edited);
			adapter.notifyDataSetChanged();
		}
	}
}
