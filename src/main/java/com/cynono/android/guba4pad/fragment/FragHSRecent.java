/*
 * Shows the recently viewed stock bars stored in the app-private file guba_later_stock.xml as a
 * grid of names and codes. Each custom resume re-reads the file with a SAX parser and
 * StockListParserHandler, then posts a handler message that rebuilds the grid adapter. Tapping a
 * cell opens that bar's home with type 1.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.berlin.StockListParserHandler;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FragHSRecent extends GubaBasefragment implements View.OnClickListener {
    private GridView mGridView;
    private View root;
    private final int HANDLER_WHAT_REFRESH_DATA = 1;
    private TextView tvNoData;
    /**
     * Parsed recent list; it stays null when the file is absent, and the refresh treats null as
     * empty.
     */
    private ArrayList<Stock> mRecentStockList;


    public FragHSRecent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.hot_search_recent, container, false);
        tvNoData = (TextView) root.findViewById(R.id.tvNoDta);
        return root;
    }

    @Override
    public void onCustomResume() {
        super.onCustomResume();
        initRecentViewStock();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (!isButtonEnable()) {
            return;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Routes refreshes through the looper of the thread that created the fragment, where the grid
     * and text views are changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_WHAT_REFRESH_DATA) {
                onRefreshData(root);
            }
        }
    };

    @Override
    public void httpCompleted(ResponseInterface resp) {

    }

    private void initRecentViewStock() {
        // When the file is missing, the refresh runs with a null list and shows the no-data text.
        File later_file = getActivity().getFileStreamPath("guba_later_stock.xml");
        try {
            if (later_file.exists()) {
                ReadLaterXMLFile();
            } else {
                mHandler.sendEmptyMessage(HANDLER_WHAT_REFRESH_DATA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the whole file into mRecentStockList and posts a refresh only on success. A parse or
     * I/O failure is logged and leaves the earlier list and grid unchanged, because the field is
     * assigned only after parse returns.
     */
    public void ReadLaterXMLFile() {
        InputStream input = null;
        try {


            input = getActivity().openFileInput("guba_later_stock.xml");
            InputSource is = new InputSource(input);

            /* 获得解析器工厂 */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            /* 从解析器工厂获得解析器 */
            SAXParser sp = spf.newSAXParser();
            /* 获得解读器 */
            XMLReader xr = sp.getXMLReader();
            /* 创建一个Handler */
            StockListParserHandler myExampleHandler = new StockListParserHandler();
            /* 设置XMLReader的ContentHandler */
            xr.setContentHandler(myExampleHandler);
            /* 使用XMLReader解析XML文件,传递InputSource作为参数 */
            xr.parse(is);

            //取得解析到的数据
            mRecentStockList = myExampleHandler.getList();


            input.close();
            mHandler.sendEmptyMessage(HANDLER_WHAT_REFRESH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside the try block.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Looks up the grid each time and replaces its whole adapter with a fresh SimpleAdapter, so
     * each refresh shows the current list rather than updating cells in place.
     */
    private void onRefreshData(View root) {
        Logger.d("onRefreshData GridView MyRecent");
        mGridView = (GridView) root.findViewById(R.id.gridview);
        if (mGridView != null) {
            //生成动态数组，并且转入数据

            ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
            if (mRecentStockList == null
                    || mRecentStockList.size() == 0) {
                mGridView.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                mGridView.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.INVISIBLE);
                // Each entry becomes a map with Name and Code keys, which the adapter binds to
                // ItemText and ItemCode in that order.
                for (int i = 0; i < mRecentStockList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("Code", mRecentStockList.get(i).getCode());
                    map.put("Name", mRecentStockList.get(i).getStockName());
                    lstImageItem.add(map);
                }
                //生成适配器的Item和动态数组对应的元素
                SimpleAdapter saImageItems = new SimpleAdapter(
                        getActivity(),
                        lstImageItem,//数据来源
                        R.layout.guba_selfstock_grid_item,//Item的XML实现
                        //动态数组与Item对应的子项
                        new String[]{"Name", "Code"},
                        //Item的XML文件里面的两个TextView ID
                        new int[]{R.id.ItemText, R.id.ItemCode}
                );
                mGridView.setAdapter(saImageItems);
                mGridView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onItemClick(AdapterView<?> parent, View v, int index, long arg3) {
                                // The clicked row's map supplies name and code; recent entries
                                // always open with type 1, with no topic check as in the
                                // self-stock grid.
                                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(index);
                                OpenFragUtils.openGubaStockHome(1, (String) item.get("Name"), (String) item.get("Code"));

                            }
                        }
                );

            }
        }


    }

}
