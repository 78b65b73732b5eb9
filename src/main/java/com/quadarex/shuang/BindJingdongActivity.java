/*
 * Gives BindAccountActivity the 京东 name for its texts, the SetJingdong request whose response code
 * decides success, and the step that stores the account once bound.
 */
package com.quadarex.shuang;

import com.quadarex.shuang.network.SetJingdong;
import com.quadarex.shuang.network.util.Constant;

import java.io.IOException;

/**
 * Binds the 京东 account (Constant.user.jingdong).
 */
public class BindJingdongActivity extends BindAccountActivity {

    @Override
    String platform() {
        return "京东";
    }

    @Override
    int request(String account, String sekugou, int uid) throws IOException {
        return new SetJingdong().request(account, sekugou, uid).RespCode;
    }

    @Override
    void keep(String account) {
        Constant.user.jingdong = account;
    }
}
