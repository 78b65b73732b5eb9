/*
 * Gives BindAccountActivity the 淘宝 name for its texts, the SetTaobao request whose response code
 * decides success, and the step that stores the account once bound.
 */
package com.quadarex.shuang;

import com.quadarex.shuang.network.SetTaobao;
import com.quadarex.shuang.network.util.Constant;

import java.io.IOException;

/**
 * Binds the 淘宝 account (Constant.user.taobao).
 */
public class BindTaobaoActivity extends BindAccountActivity {

    @Override
    String platform() {
        return "淘宝";
    }

    @Override
    int request(String account, String sekugou, int uid) throws IOException {
        return new SetTaobao().request(account, sekugou, uid).RespCode;
    }

    @Override
    void keep(String account) {
        Constant.user.taobao = account;
    }
}
