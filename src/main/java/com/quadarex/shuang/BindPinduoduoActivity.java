/*
 * Gives BindAccountActivity the 拼多多 name for its texts, the SetPinduoduo request whose response
 * code decides success, and the step that stores the account once bound.
 */
package com.quadarex.shuang;

import com.quadarex.shuang.network.SetPinduoduo;
import com.quadarex.shuang.network.util.Constant;

import java.io.IOException;

/**
 * Binds the 拼多多 account (Constant.user.pinduoduo).
 */
public class BindPinduoduoActivity extends BindAccountActivity {

    @Override
    String platform() {
        return "拼多多";
    }

    @Override
    int request(String account, String sekugou, int uid) throws IOException {
        return new SetPinduoduo().request(account, sekugou, uid).RespCode;
    }

    @Override
    void keep(String account) {
        Constant.user.pinduoduo = account;
    }
}
