/*
 * Plain data holder for an article entry: public fields, no behaviour.
 */
package com.quadarex.shuang.network.Bean;

public class ArticleBean {
    public int id;
    public String dianzanId;
    public String shoucangId;
    public String pinglunId;
    public String picUrl;
    public String text;
}
