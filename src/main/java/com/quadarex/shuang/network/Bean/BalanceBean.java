/*
 * Serializable record of one balance change, holding its type, amount, resulting balance and a
 * time string.
 */
package com.quadarex.shuang.network.Bean;

import java.io.Serializable;

public class BalanceBean implements Serializable {
    public Integer id;
    public Integer changeType;
    /**
     * Amount and balance are doubles, while id and changeType are boxed and may be null.
     */
    public double amount;
    public double balance;
    public String ctime;
}
