/*
 * Settings hub that routes taps to other setting pages, clears the cache, logs out and stores a
 * sync preference. One onClick handles every clickable row by view id. The sync checkbox reads and
 * writes a parameter row through DaoPara, where the value "1" means on and any other value means
 * off. Logout asks for confirmation, then signs out, opens the login page and finishes this page
 * and, through finishActivityInStack, others.
 */
package com.mm.social.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanPara;
import com.mm.social.app.data.local.DaoPara;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilSP;

/**
 * 通用设置页面
 */
public class CommonSet extends PageBase implements View.OnClickListener {

    private View setInfo;// 个人设置信息
    private View changePwd;// 修改密码
    private View about;// 关于
    private View cooperation;// 合作
    private View clean_cache;// 清理缓存
    // 退出
    private Button logoutBtn;
    CheckBox isSynchronizationCheckbox;
    /**
     * Reads the stored parameter, sets "1" or "0" from the new state and writes it back.
     */
    public CompoundButton.OnCheckedChangeListener saveSyn = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BeanPara syn = getSynFromDB();
            if (isChecked) {
                syn.setParavalue("1");
            } else {
                syn.setParavalue("0");
            }
            saveSyn(syn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_setting);
        init();
        // Sets the same listener setListener already installed; the later call replaces the
        // earlier one.
        logoutBtn.setOnClickListener(this);

    }

    public void init() {
        findView();
        setListener();
        // 设置标题
        setTitle();

        //显示同步设置信息
        setContview();
    }

    public void findView() {
        setInfo = findViewById(R.id.setting_person_info);
        changePwd = findViewById(R.id.person_change_pwd);
        about = findViewById(R.id.setting_about);
        cooperation = findViewById(R.id.setting_cooperation);
        clean_cache = findViewById(R.id.setting_clean_cache);
        //退出
        logoutBtn = (Button) findViewById(R.id.logout);
        //同步设置
        isSynchronizationCheckbox = (CheckBox)findViewById(R.id.setting_synchro_chk);
    }

    public void setListener() {
        setInfo.setOnClickListener(this);
        changePwd.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        about.setOnClickListener(this);
        cooperation.setOnClickListener(this);
        clean_cache.setOnClickListener(this);
        isSynchronizationCheckbox.setOnCheckedChangeListener(saveSyn);
    }

    public void setContview() {
        BeanPara syn = getSynFromDB();
        // Only the exact string "1" checks the box.
        if (syn.getParavalue().equals("1")) {
            isSynchronizationCheckbox.setChecked(true);
        } else {
            isSynchronizationCheckbox.setChecked(false);
        }
    }

    private BeanPara getSynFromDB() {
        BeanPara syn = null;
        DaoPara daosyn = new DaoPara(App.appContext);
        // The lookup only happens when the stored last user id is above zero; with the -1 default
        // for a missing key the method returns null.
        if (UtilSP.getLong("last_user_id", -1L) > 0L) {
            syn = daosyn.getLatestUser("wifi_sync_cloth");
        }
        return syn;
    }

    private void saveSyn(BeanPara syn) {
        // A new DaoPara on the app context is made per call, as in getSynFromDB.
        DaoPara daosyn = new DaoPara(App.appContext);
        daosyn.updateUser(syn);
    }

    private void setTitle() {
        titleSetText(R.string.person_common_set);
        titleSetLeftBackButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_person_info:
                // 个人信息
                Intent it = new Intent();
                it.setClass(getApplicationContext(), PersonSetInfo.class);
                startActivity(it);
                break;

            case R.id.person_change_pwd:
                // 修改密码
                Intent it_pwd = new Intent();
                it_pwd.setClass(getApplicationContext(), ChangePwd.class);
                startActivity(it_pwd);
                break;
            case R.id.setting_cooperation:
                //合作
                Intent it_cooperation = new Intent();
                it_cooperation.setClass(getApplicationContext(), Cooperation.class);
                startActivity(it_cooperation);
                break;
            case R.id.setting_about:
                // 关于页面
                Intent it_about = new Intent();
                it_about.setClass(getApplicationContext(), About.class);
                startActivity(it_about);
                break;
            case R.id.setting_clean_cache:
                // The toast text follows the boolean that App.clearHistory returns.
                if (App.clearHistory()) {
                    UtilDialog.showToast("清理成功");
                } else {
                    UtilDialog.showToast("清理失败");
                }
                break;
            // 退出
            case R.id.logout:
                //创建并显示退出对话框
                new AlertDialog.Builder(this).setTitle("确认退出吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //"确定"按钮退出登录
                                LoginManager.logout();

                                Intent intent = new Intent();
                                intent.setClass(CommonSet.this, PageLogin.class);
                                startActivity(intent);
                                // Called before finish so this page closes after whatever
                                // finishActivityInStack handles.
                                finishActivityInStack();
                                CommonSet.this.finish();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            // Does nothing; the dialog closes on its own when either button is
                            // pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                break;

            // Any id not handled above shows a not-yet-implemented toast.
            default:
                Toast.makeText(getApplicationContext(),
                        "功能待实现！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only some view references are cleared here; the cooperation row and checkbox stay set.
        setInfo = null;
        changePwd = null;
        about = null;
        clean_cache = null;
        logoutBtn = null;
        System.gc();
    }
}
