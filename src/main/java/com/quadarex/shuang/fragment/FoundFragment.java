/*
 * Shows goods by category: a horizontal strip of categories fetched from the server, and a grid of
 * the goods in the marked category. Loading the categories marks either the requested id or the
 * first one and then loads that category's goods; tapping a category marks it and loads its goods,
 * and tapping a goods cell opens GoodsDetailActivity with that goods id. A com.scott.sayhi
 * broadcast, which HomeFragment sends, reloads the categories with the categreyId it carries.
 * Network calls run as Server tasks on the AsyncTask thread pool and touch views only after an
 * isAdded check.
 */
package com.quadarex.shuang.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadarex.shuang.GoodsDetailActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.adapter.ClassAdapter;
import com.quadarex.shuang.adapter.GoodsAdapter;
import com.quadarex.shuang.adapter.ShenpingAdapter;
import com.quadarex.shuang.network.Bean.ClassBean;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.ShenpBean;
import com.quadarex.shuang.network.GetCategoryList;
import com.quadarex.shuang.network.GetGoodsList;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.view.HorizontalListView;

import java.util.List;

public class FoundFragment extends Fragment implements ShenpingAdapter.ItemLinstener {
    HorizontalListView rv;
    GridView newsList;
    /**
     * Filled on the worker thread by getCategoryList and read on the main thread by the strip's
     * click handler; its order matches the strip's positions.
     */
    List<ClassBean> list;
    /**
     * Set only on the main thread after a successful goods load; the grid's click handler indexes
     * it by cell position.
     */
    List<GoodsBean> goodsBeans;
    /** The latest goods load; a newer one cancels it, so the grid shows the marked category. */
    Server goodsTask;
    /**
     * Rebuilt on each successful category load; its setData takes a category id and marks that
     * category in the strip.
     */
    ClassAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lingyuan_fragment, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.scott.sayhi");
        // The receiver is registered on the host activity only once this view is created, and
        // unregistered when it is destroyed; broadcasts sent before that are not seen here.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        return view;
    }

    private View view;
    /**
     * Runs on the main thread for each matching broadcast; a missing categreyId extra reads as -1,
     * which like 0 is not above 0 and so marks the first category.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("afei", "on receive action=" + intent.getAction());
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.scott.sayhi")) {
//            收到广播之后的动作
                int categreyId = intent.getIntExtra("categreyId", -1);
                Log.e("afei", "mBroadcastReceiver    categreyId----->" + categreyId);
                getCategoryList(categreyId);
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsList = view.findViewById(R.id.newslist);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("taskId", goodsBeans.get(i).id);
                startActivity(intent);
            }
        });
        rv = view.findViewById(R.id.recycler_view);
        // Position i indexes list because the strip's adapter is built over that same list.
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setData(list.get(i).id);
                getGoodsList(list.get(i).id);
            }
        });
        // Without a categreyId argument this is 0, so the first category is chosen; getArguments
        // has to be non-null here.
        int categreyId = getArguments().getInt("categreyId", 0);
        Log.e("afei", "onViewCreated      categreyId----->" + categreyId);
        getCategoryList(categreyId);
    }

    // 获取商品分类，并选中指定分类（无指定时选第一个）
    private void getCategoryList(final int categreyId) {
        // The whole category list is fetched again on every call; any exception makes the task
        // return -1, which fails the result == 0 check and leaves the screen as it was.
        final Server workerTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetCategoryList getCategoryList = new GetCategoryList();
                try {
                    PiggyResponse response = getCategoryList.request();
                    list = getCategoryList.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A fragment left before the answer came has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                if (result == 0 && list != null) {
                    // Example: categreyId 2 loads the goods of category 2 and marks it; 0 or -1
                    // takes list.get(0).id instead. The goods load starts before the strip adapter
                    // is set, but its result can only arrive after this method returns, on the
                    // main thread.
                    if (categreyId > 0) {
                        getGoodsList(categreyId);
                        adapter = new ClassAdapter(getContext(), list);
                        adapter.setData(categreyId);
                        rv.setAdapter(adapter);
                    } else {
                        getGoodsList(list.get(0).id);
                        adapter = new ClassAdapter(getContext(), list);
                        adapter.setData(list.get(0).id);
                        rv.setAdapter(adapter);
                    }
                }
            }
        };
        workerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取商品列表
    private void getGoodsList(final int categoryId) {
        final Server workerTask = new Server(null, "loading") {
            // Held per task and copied to goodsBeans only in onPostExecute, so a cancelled or
            // failed load never changes the list the grid's clicks read.
            List<GoodsBean> goods;

            @Override
            protected Integer doInBackground(String... strings) {
                GetGoodsList getGoodsList = new GetGoodsList();
                try {
                    PiggyResponse response = getGoodsList.request(categoryId);
                    goods = getGoodsList.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A fragment left before the answer came has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                // Each successful load replaces the grid adapter with a new one built over the
                // fresh goodsBeans, which item clicks then read.
                if (result == 0 && goods != null) {
                    goodsBeans = goods;
                    GoodsAdapter goodsAdapter = new GoodsAdapter(getContext(),
                            goodsBeans);
                    newsList.setAdapter(goodsAdapter);
                }
            }
        };
        // cancel(false) lets a running request finish but keeps its onPostExecute from running, so
        // after taps on categories 1 then 2 only category 2's goods reach the grid.
        if (goodsTask != null) {
            goodsTask.cancel(false);
        }
        goodsTask = workerTask;
        workerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void clickZan(ShenpBean data) {

    }

    @Override
    public void clickPinglun(ShenpBean data) {

    }

}
