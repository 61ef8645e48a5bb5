package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RadioButton;

import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.ui.loader.LoaderClothes;
import com.mm.social.app.util.UtilBitmap;
import com.mm.social.app.view.GridRadioGroup;

/** Rules of the app's own helpers (issue 10): picture scaling and turning, grid radios, loader refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void loadBitmapHalvesUntilThePictureFits() throws Exception {
        File file = File.createTempFile("big", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Bitmap fitted = UtilBitmap.loadBitmap(file, 120, 120);
        assertEquals(100, fitted.getWidth());
        assertEquals(75, fitted.getHeight());
        assertEquals(400, UtilBitmap.loadBitmap(file, 400, 300).getWidth());
    }

    @Test
    public void rotateBitmapTurnsAQuarterAndLeavesAFullTurn() {
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Bitmap turned = UtilBitmap.rotateBitmap(b, -90f);
        assertEquals(60, turned.getWidth());
        assertEquals(80, turned.getHeight());
        assertSame(b, UtilBitmap.rotateBitmap(b, 360f));
    }

    @Test
    public void gridRadioGroupKeepsOneChecked() {
        Context context = RuntimeEnvironment.getApplication();
        GridRadioGroup group = new GridRadioGroup(context);
        final List<Integer> told = new ArrayList<Integer>();
        group.setOnCheckedChangeListener((g, id) -> told.add(id));
        for (int i = 0; i < 3; i++) {
            RadioButton radio = new RadioButton(context);
            radio.setId(i);
            group.addView(radio);
        }
        group.check(0);
        ((RadioButton) group.getChildAt(2)).performClick();
        assertFalse(((RadioButton) group.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
        assertEquals(2, group.getCheckedRadioButtonId());
        group.clearCheck();
        assertFalse(((RadioButton) group.getChildAt(2)).isChecked());
        assertEquals(List.of(0, 2), told);
    }

    @Test
    public void changedBroadcastReloadsAStartedLoader() {
        AppDriver.launch();
        Context context = RuntimeEnvironment.getApplication();
        LoaderClothes loader = new LoaderClothes(context, SysConstant.CATEGORY_ID_ACC, 0);
        loader.setUseReceiver(true);
        final List<Integer> delivered = new ArrayList<Integer>();
        loader.registerListener(0, (l, data) -> delivered.add(data.size()));
        loader.startLoading();
        AppDriver.waitUntil(() -> delivered.size() == 1);

        BeanClothes ring = new BeanClothes();
        ring.type1Id = SysConstant.CATEGORY_ID_ACC;
        ring.userId = -1;
        ring.addTime = new Date();
        new DaoClothes(context).insert(ring);
        LoaderBase.sendLoaderDataChangedBroadcast(context, LoaderClothes.ACTION);
        AppDriver.waitUntil(() -> delivered.size() == 2);
        assertEquals(delivered.get(0) + 1, (int) delivered.get(1));

        loader.reset();
        LoaderBase.sendLoaderDataChangedBroadcast(context, LoaderClothes.ACTION);
        AppDriver.idle(500);
        assertEquals(2, delivered.size());
    }
}
