/*
 * Drives list adapters directly: each row is built with getView against a FrameLayout parent
 * inside a bare Activity, then its texts, visibilities and click results are compared with the
 * beans. Clicks show up either in Robolectric's record of started activities or in callbacks the
 * test passes in. Those callbacks write into one-element arrays, because lambdas can only capture
 * effectively final locals. The third test passes a row back as convertView to check recycling. It
 * also taps links that either have no URL or have one that no activity resolves. The class extends
 * StubBackendTestBase, which gives it the running server and waitFor.
 */
package com.quadarex.shuang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarex.shuang.ImageLookActivity;
import com.quadarex.shuang.StubBackendTestBase;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.ArticleBean;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.MoveBean;
import com.quadarex.shuang.network.Bean.MusicBean;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.Bean.PinglunBean;
import com.quadarex.shuang.network.Bean.SearchGoodsBean;
import com.quadarex.shuang.network.Bean.ShenpBean;
import com.quadarex.shuang.network.Bean.ZhitiaoBean;
import com.quadarex.shuang.view.YuanJiaoImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The list adapters no screen uses yet render their rows from beans. */
public class AdaptersTest extends StubBackendTestBase {

    /**
     * A new plain Activity per test hosts the rows and records the intents they start. parent is
     * only the ViewGroup handed to getView.
     */
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and a
     * missing id gives a NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Article (YuanJiaoImageView, image opens ImageLookActivity), Pinglun, Music, StoreMusic, StoreMove. */
    @Test
    public void mediaAdaptersBindTextsAndClicks() {
        ArticleBean article = new ArticleBean();
        article.text = "文章标题";
        article.picUrl = "http://api.example/article.png";
        View row = new ArticleAdapter(activity, new ArrayList<>(Collections.singletonList(article)))
                .getView(0, null, parent);
        assertEquals("文章标题", text(row, R.id.title));
        YuanJiaoImageView image = row.findViewById(R.id.image);
        // Laying out and drawing the rounded image at 40×40 runs its drawing code once, so the
        // test fails if that code throws.
        image.layout(0, 0, 40, 40);
        image.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        image.performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), look.getComponent().getClassName());
        // The article's picUrl reaches ImageLookActivity under the extra key picurl.
        assertEquals(article.picUrl, look.getStringExtra("picurl"));

        PinglunBean comment = new PinglunBean();
        comment.uName = "小明";
        comment.text = "很好";
        row = new PinglunAdapter(activity, Collections.singletonList(comment)).getView(0, null, parent);
        assertEquals("小明", text(row, R.id.nickname));
        assertEquals("很好", text(row, R.id.words));

        MusicBean music = new MusicBean();
        music.id = 5;
        music.title = "歌曲";
        music.userMax = "99";
        music.time = "3:20";
        music.userPopleNum = "12";
        // The listener lambda writes the tapped id into this one-element array.
        final int[] stored = {0};
        row = new MusicAdapter(activity, Collections.singletonList(music), id -> stored[0] = id)
                .getView(0, null, parent);
        assertEquals("歌曲", text(row, R.id.title));
        // Each count gets its label prefix. Note that userMax is shown in the R.id.dianz view and
        // userPopleNum in the R.id.userMax view.
        assertEquals("使用者最高点赞：99", text(row, R.id.dianz));
        assertEquals("时长：3:20", text(row, R.id.shichang));
        assertEquals("使用人数：12", text(row, R.id.userMax));
        row.findViewById(R.id.shoucang).performClick();
        // Tapping shoucang passes the bean's id, 5, to the listener.
        assertEquals(5, stored[0]);

        // StoreMusicAdapter binds the same bean into the same ids but takes no listener.
        row = new StoreMusicAdapter(activity, Collections.singletonList(music)).getView(0, null, parent);
        assertEquals("歌曲", text(row, R.id.title));
        assertEquals("使用人数：12", text(row, R.id.userMax));

        MoveBean move = new MoveBean();
        move.title = "视频";
        move.words = "简介";
        move.zan = "8";
        move.pinglun = "2";
        move.time = "01:00";
        move.moveUrl = "http://api.example/move.mp4";
        row = new StoreMoveAdapter(activity, Collections.singletonList(move)).getView(0, null, parent);
        assertEquals("视频", text(row, R.id.title));
        assertEquals("简介", text(row, R.id.words));
        assertEquals("点赞：8", text(row, R.id.dianz));
        assertEquals("评论：2", text(row, R.id.pinglun));
        assertEquals("时长：01:00", text(row, R.id.shichang));
        row.findViewById(R.id.bofang).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The play button starts an ACTION_VIEW intent whose data is the bean's moveUrl.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(move.moveUrl, view.getDataString());
    }

    /** Zhitiao (她/他, copy button), SearchGoods (coupon shown/hidden), Shenping (counts, like state), CategoryHorizontal. */
    @Test
    public void adaptersFollowTheirBeanBranches() {
        ZhitiaoBean her = new ZhitiaoBean();
        her.txt = "你好";
        her.sex = 0;
        her.weixin = "wx_her";
        ZhitiaoBean him = new ZhitiaoBean();
        // sex 0 selects the label starting with 她 and sex 1 the one starting with 他. him leaves
        // txt and weixin unset.
        him.sex = 1;
        final String[] copied = {null};
        // With false as the last argument the copy button is shown, and tapping it hands the
        // note's weixin string to the callback.
        ZhitiaoAdapter zhitiao = new ZhitiaoAdapter(activity, Arrays.asList(her, him), data -> copied[0] = data, false);
        View row = zhitiao.getView(0, null, parent);
        assertEquals("你好", text(row, R.id.text));
        assertEquals("她留的微信：", text(row, R.id.tahaista));
        assertEquals("wx_her", text(row, R.id.weixin));
        row.findViewById(R.id.fuzhi).performClick();
        assertEquals("wx_her", copied[0]);
        assertEquals("他留的微信：", text(zhitiao.getView(1, null, parent), R.id.tahaista));
        // With true as the last argument the copy button is INVISIBLE, and a null callback is
        // accepted.
        assertEquals(View.INVISIBLE, new ZhitiaoAdapter(activity, Collections.singletonList(her), null, true)
                .getView(0, null, parent).findViewById(R.id.fuzhi).getVisibility());

        SearchGoodsBean coupon = new SearchGoodsBean();
        coupon.title = "保温杯";
        coupon.volume = "300";
        coupon.zk_final_price = "39.90";
        coupon.coupon_amount = "10";
        coupon.coupon_share_url = "//coupon.example/c1";
        SearchGoodsBean plain = new SearchGoodsBean();
        plain.zk_final_price = "25.00";
        SearchGoodsAdapter search = new SearchGoodsAdapter(activity, Arrays.asList(coupon, plain));
        row = search.getView(0, null, parent);
        assertEquals("保温杯", text(row, R.id.title));
        assertEquals("月销300单", text(row, R.id.buy_num));
        // The price shown is zk_final_price minus coupon_amount: 39.90 − 10 = 29.9, rendered
        // without a trailing zero.
        assertEquals("券后价¥29.9", text(row, R.id.money));
        assertEquals("优惠券：10", text(row, R.id.code_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.copy_code).getVisibility());
        row.findViewById(R.id.copy_code).performClick();
        // This intent is looked up on the application's shadow, not the activity's. The started
        // intent's data is coupon_share_url with http: put before the leading //.
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://coupon.example/c1", coupons.getDataString());
        // Passing row back as convertView recycles it. The plain bean must overwrite every field
        // the coupon row set.
        row = search.getView(1, row, parent);
        // Without a coupon, the price is zk_final_price as given, so 25.00 keeps both decimals.
        // The code label shows 无 and the copy button turns INVISIBLE.
        assertEquals("券后价¥25.00", text(row, R.id.money));
        assertEquals("优惠券：无", text(row, R.id.code_name));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.copy_code).getVisibility());

        ShenpBean post = new ShenpBean();
        post.id = 7;
        post.text = "晒单";
        post.zhanNum = 12;
        post.total = 3;
        List<ShenpBean> posts = Collections.singletonList(post);
        // The fourth argument lists liked ids as strings. "7" matches post.id, so the selected
        // like icon shows. The next adapter's null list gives the plain icon.
        row = new ShenpingAdapter(activity, posts, null, Collections.singletonList("7")).getView(0, null, parent);
        assertEquals("晒单", text(row, R.id.text));
        assertEquals("12", text(row, R.id.txt_zan));
        assertEquals("3", text(row, R.id.txt_ping));
        // getCreatedFromResId tells which mipmap resource the ImageView's drawable was built from.
        assertEquals(R.mipmap.img_comment_like_select,
                shadowOf(((ImageView) row.findViewById(R.id.ic_zan)).getDrawable()).getCreatedFromResId());
        row = new ShenpingAdapter(activity, posts, null, null).getView(0, null, parent);
        assertEquals(R.mipmap.img_comment_like,
                shadowOf(((ImageView) row.findViewById(R.id.ic_zan)).getDrawable()).getCreatedFromResId());

        CategoryHorizontalAdapter chips = new CategoryHorizontalAdapter(activity, Arrays.asList("全部", "女装"));
        final int[] tapped = {-1};
        chips.setListener((content, position) -> tapped[0] = position);
        // The holder is created and bound by hand at position 1, with no RecyclerView around it.
        CategoryHorizontalAdapter.ViewHolder holder = chips.onCreateViewHolder(parent, 0);
        chips.onBindViewHolder(holder, 1);
        assertEquals("女装", holder.mTxt.getText().toString());
        holder.mTxt.performClick();
        // The listener receives the position the holder was bound at, 1.
        assertEquals(1, tapped[0]);
        // mTxt is the item layout's view with id company_name.
        assertSame(holder.mTxt, holder.itemView.findViewById(R.id.company_name));
    }

    /**
     * A recycled row of an item without a picture drops the picture it showed, and a
     * video or song without a link, or with one no app opens, opens nothing.
     */
    @Test
    public void recycledRowsDropOldPicturesAndLinksFailQuietly() throws IOException {
        File file = File.createTempFile("row", ".png");
        // A real 8×8 PNG written by ImageIO, so a drawable can be decoded from the local path that
        // every bean below uses.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        String pic = file.getAbsolutePath();
        ArticleBean article = new ArticleBean();
        article.picUrl = pic;
        PinglunBean comment = new PinglunBean();
        comment.uHeader = pic;
        ShenpBean post = new ShenpBean();
        post.picUrl = pic;
        MoveBean move = new MoveBean();
        move.pic = pic;
        MusicBean music = new MusicBean();
        music.pic = pic;
        ZhitiaoBean note = new ZhitiaoBean();
        note.pic = pic;
        GoodsBean goods = new GoodsBean();
        goods.tryGoodsPic = pic;
        OrderBean order = new OrderBean();
        order.pic = pic;
        OrderBean unpictured = new OrderBean();
        // Both orders are type 1 with times of "0", so the two rows differ only in the picture. A
        // type 1 row formats its apply time, as OrderAdapterTest checks.
        for (OrderBean o : Arrays.asList(order, unpictured)) {
            o.orderType = 1;
            o.applyTime = o.winTime = "0";
        }
        // Each adapter gets a pictured bean at position 0 and a bean without a picture at position
        // 1.
        BaseAdapter[] adapters = {
                new ArticleAdapter(activity, new ArrayList<>(Arrays.asList(article, new ArticleBean()))),
                new PinglunAdapter(activity, Arrays.asList(comment, new PinglunBean())),
                new ShenpingAdapter(activity, Arrays.asList(post, new ShenpBean()), null, null),
                new StoreMoveAdapter(activity, Arrays.asList(move, new MoveBean())),
                new StoreMusicAdapter(activity, Arrays.asList(music, new MusicBean())),
                new MusicAdapter(activity, Arrays.asList(music, new MusicBean()), null),
                new ZhitiaoAdapter(activity, Arrays.asList(note, new ZhitiaoBean()), null, false),
                new GoodsAdapter(activity, Arrays.asList(goods, new GoodsBean())),
                new OrderAdapter(activity, Arrays.asList(order, unpictured), null)};
        for (BaseAdapter adapter : adapters) {
            View row = adapter.getView(0, null, parent);
            activity.setContentView(row);   // laid out on screen, so Glide knows the picture's size
            // PinglunAdapter shows its picture, uHeader, in R.id.heard, while every other adapter
            // here uses R.id.image.
            ImageView image = row.findViewById(adapter instanceof PinglunAdapter ? R.id.heard : R.id.image);
            // The picture loads asynchronously, so the test waits until the ImageView has a
            // drawable before recycling the row.
            waitFor(() -> image.getDrawable() != null);
            // Rebinding to position 1 must reuse the same row and leave its ImageView empty
            // instead of keeping the old picture. The adapter's simple name labels any failure.
            assertSame(row, adapter.getView(1, row, parent));
            assertNull(adapter.getClass().getSimpleName(), image.getDrawable());
        }

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, and the nosuchapp scheme resolves to nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        MusicBean song = new MusicBean();
        song.moveUrl = "nosuchapp://song/1";
        MoveBean video = new MoveBean();
        video.moveUrl = "nosuchapp://video/1";
        List<View> links = new ArrayList<>();
        // Position 0 has no link at all and position 1 has a link with no handler. Each of the
        // three adapters is tried at both positions.
        for (int i = 0; i < 2; i++) {
            links.add(new StoreMusicAdapter(activity, Arrays.asList(new MusicBean(), song)).getView(i, null, parent)
                    .findViewById(R.id.guankan));
            links.add(new MusicAdapter(activity, Arrays.asList(new MusicBean(), song), null).getView(i, null, parent)
                    .findViewById(R.id.guankan));
            links.add(new StoreMoveAdapter(activity, Arrays.asList(new MoveBean(), video)).getView(i, null, parent)
                    .findViewById(R.id.bofang));
        }
        for (View link : links) {
            link.performClick();
        }
        // The test fails if any click throws. It also fails if any click recorded a started
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
