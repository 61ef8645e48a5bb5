/*
 * Keeps the logged-in user in static state and persists it through DaoUser and shared preferences.
 * login stores the user, sets an auto-login flag, saves the user, records its id as last_user_id
 * and starts ServiceUpdate. On a later start, init reads that flag and id and reloads the user
 * from the database. logout clears only the in-memory user and the flag.
 */
package com.mm.social.app.manager;

import android.content.Intent;

import com.mm.converter.ConverterContext;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.service.ServiceUpdate;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilSP;

import java.util.Date;

public class LoginManager {
    private static BeanUser mUser;
    private static BeanUser mPublicUser;

    /**
     * 在这里初始化用户数据
     * <pre>
     * 可能需要做一些其它初始化工作
     * </pre>
     */
    public static void init() {
        // The flag is set by login and cleared by logout, so a logged-out user is not restored
        // even though the row is still stored.
        if (isLoginFromCache()) {
            BeanUser cacheUser = getUserFromDB();
            if (cacheUser != null) {
                login(cacheUser);
            }
        }
    }

    public static boolean hasLogin() {
        return mUser != null;
    }

    public static BeanUser user() {
        return mUser;
    }

    public static BeanUser publicUser() {
        // Built lazily on first use and then reused for the life of the process.
        if (mPublicUser == null) {
            mPublicUser = BeanUser.getPublicUser();
        }
        return mPublicUser;
    }

    public static void login(BeanUser user) {
        if (user != null) {
            mUser = user;

            UtilSP.put("com.mm.social.app.history_sp", "spk_auto_login", true);
            // Set before saveUser so that the stored row carries the new login time.
            user.setLastLoginTime(new Date());
            saveUser(user);
            onPostLogin();
        }
    }

    public static boolean isLoginFromCache() {
        return UtilSP.getBoolean("com.mm.social.app.history_sp", "spk_auto_login", false);
    }

    public static void logout() {
        mUser = null;
        UtilSP.put("com.mm.social.app.history_sp", "spk_auto_login", false);
    }

    public static void saveUser(BeanUser user) {
        DaoUser dao = new DaoUser(App.appContext);
        BeanUser u = dao.getById(user.getCustomerId());
        // Written on every save, including from setUserFromTB, so the user saved most recently is
        // the one init restores.
        UtilSP.put("last_user_id", user.getCustomerId().longValue());
        if (u == null) {
            dao.insert(user);
        } else {
            dao.updateUser(user);
        }
    }

    private static BeanUser getUserFromDB() {
        BeanUser user = null;
        DaoUser dao = new DaoUser(App.appContext);
        // -1 is the default when nothing has been stored; any id of 0 or less skips the database
        // lookup and leaves the result null.
        long id = UtilSP.getLong("last_user_id", -1);
        if (id > 0) {
            user = dao.getLatestUser(id);
        }
        return user;
    }

    private static void onPostLogin() {
        Intent intent = new Intent(App.appContext, ServiceUpdate.class);
        App.appContext.startService(intent);
    }

    /**
     * 从TB获取用户登录，转换用户对象
     */
    public static BeanUser setUserFromTB(CustomerDTO custDto) {
        // Replaces the current user and stores it as login() does, without setting the auto-login
        // flag.
        mUser = ConverterContext.convert(custDto, BeanUser.class);
        saveUser(mUser);
        return mUser;
    }

    public static long getCurrentUserId() {
        // Returns 0 when no user is logged in; NetWorkInterceptor sends this value as the
        // customerId header, so requests made while logged out carry "0".
        return hasLogin()
                ? user().getCustomerId().longValue()
                : 0;
    }
}
