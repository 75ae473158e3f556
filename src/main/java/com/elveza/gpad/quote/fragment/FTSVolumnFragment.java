/*
 * Displays trade-by-trade detail for one instrument: a list of recent trades, a top panel with
 * sell and buy price and amount, and a middle panel of day statistics. onCreate takes the code and
 * market type from the arguments, and onActivityCreated finds the views and attaches the adapter.
 * onResume sends one combined request at once and starts auto-refresh; onPause stops it.
 * httpCompleted parses five packages from the same response, fills the adapter and both panels,
 * then posts a message so a Handler refreshes the list and redraws the panels. The private
 * getProperty and getColor unpack an int whose top two bits hold a direction flag.
 */
package com.elveza.gpad.quote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.cynono.android.data.manager.StockManager;
import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.bean.Package5033;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.bean.Package5050;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.network.req.ReqPackage5033;
import com.elveza.android.network.req.ReqPackage5036;
import com.elveza.android.network.req.ReqPackage5050;
import com.elveza.android.network.resp.RespPackage2200;
import com.cynono.android.network.resp.RespPackage5028;
import com.elveza.android.network.resp.RespPackage5033;
import com.elveza.android.network.resp.RespPackage5036;
import com.elveza.android.network.resp.RespPackage5050;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.adapter.FTSVolumnAdapter;
import com.elveza.gpad.ui.FVolumnMiddleView;
import com.elveza.gpad.ui.FVolumnTopView;
import com.elveza.gpad.ui.fragment.AbsBaseQuoteFragment;

import java.util.Vector;

public class FTSVolumnFragment extends AbsBaseQuoteFragment
{
    /**
     * fType is only set here, so the adapter always formats prices with one decimal.
     */
    private int                 fType        = FTSVolumnAdapter.TYPE_STOCK;

    private FTSVolumnAdapter    adapter;
    private FVolumnMiddleView   middleView;
    private FVolumnTopView      topView;
    private ListView            lv;

    /**
     * Number of trade records asked for in the 5033 request.
     */
    private final int           COUNT        = 40;
    public static final int     MARGIN_LEFT  = 5;
    /**
     * Stay empty and 0 when the arguments carry no stock, and the requests are then built with an
     * empty code.
     */
    private String              code         = "";
    private int                 marketType   = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fts_volumn, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Clearing needs the adapter and views found in onActivityCreated; otherwise it throws.
        clearData();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setAutoRefreshInterval(10);
        // Views are found through the activity, so the fragment's layout must already be attached
        // to the activity's hierarchy.
        lv = (ListView) getActivity().findViewById(R.id.lv_fts);
        topView = (FVolumnTopView) getActivity().findViewById(R.id.fvt);
        middleView = (FVolumnMiddleView) getActivity().findViewById(R.id.fvm);
        adapter = new FTSVolumnAdapter(getActivity());
        lv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        // getArguments must be non-null and may carry a Stock under "stock".
        Stock s = (Stock) b.getSerializable("stock");
        if (s != null)
        {
            code = s.getStockNum();
            marketType = s.getMarketType();
        }

        Log.d(">>>>", "code:" + code + ", marketType:" + marketType);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sends once immediately so data appears without waiting for the first auto-refresh tick.
        autoSend();
        startAutoSend();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopAutoSend();
    }

    @Override
    protected void autoSend()
    {
        // All five sub-requests go in one CommonRequest, so one response carries every package
        // that httpCompleted parses.
        StructRequest r5033 = ReqPackage5033.createReq5033(code, -1, COUNT);
        StructRequest r2200 = ReqPackage2200.createReq2200(code, StockManager.getServerTypeNew(code));
        StructRequest r5036 = ReqPackage5036.createReq5036(code);
        StructRequest r5050 = ReqPackage5050.createReq5050(code);
        Vector<String> stockCodeVector = new Vector<String>();
        stockCodeVector.add(code);
        // Built by ReqPackage5028 despite the variable name; only this sub-request gets server
        // type 1.
        StructRequest r5208 = ReqPackage5028.createReq5028(0, 0, 0, 0, 1, 0,
                new int[] { 183, 179, 15, 10, 16 }, stockCodeVector);
        r5208.setServerType((byte) 1);
        autoRequest = new CommonRequest(new StructRequest[] { r5033, r2200, r5036, r5050, r5208 }, 0);
        addRequest(autoRequest);
    }

    @Override
    protected boolean needAutoSend()
    {
        // Auto-refresh runs only while the base class check allows it.
        return CheckGZQHNeedRefreshData();
    }

    @Override
    public void httpCompleted(ResponseInterface resp)
    {
        if (resp != null && resp instanceof CommonResponse)
        {
            CommonResponse cr = (CommonResponse) resp;
            Package5033 pack5033 = RespPackage5033.getPackage5033(cr);
            // Trade rows are colored against the close from the 5033 package itself.
            adapter.setData(pack5033.getData(), pack5033.getClose(), fType);

            Package2200 pack2200 = RespPackage2200.getPackage2200(cr, marketType);

            Package5036 pack5036 = RespPackage5036.parsePackage5036(cr);

            // Both 5036 prices use the decimal count from the 2200 package.
            String sellPrice = Drawer.format(pack5036.getSellPrice(), pack2200.getDec());
            String buyPrice = Drawer.format(pack5036.getBuyPrice(), pack2200.getDec());
            String sellCount = "" + pack5036.getSellAmount();
            String buyCount = "" + pack5036.getBuyAmount();
            // Prices equal to yesterday's settle get green here, unlike the adapter, which uses
            // white for equality.
            int sellColor = pack5036.getSellPrice() > pack5036.getYesterdaySettle() ? Color.RED : 0xff00CC00;
            int buyColor = pack5036.getBuyPrice() > pack5036.getYesterdaySettle() ? Color.RED : 0xff00CC00;

            topView.setData(sellPrice, buyPrice, sellCount, buyCount);
            topView.setColor(sellColor, buyColor);

            Package5050 pack5050 = RespPackage5050.getPackage5050(cr, pack2200.getDec());

            // The array is read by position: 0 decimals, 1 average price, 2 position difference, 3
            // a value formatted with those decimals, 4 the packed direction and count, 5 close
            // price; it must hold at least six entries.
            int[] arr5028 = RespPackage5028.getPadTSVDetail(cr);

            int dec = arr5028[0];
            int avgPrice = arr5028[1];
            String apStr = Drawer.formatPrice(avgPrice, dec);

            int pd = arr5028[2];

            String pdStr = "" + arr5028[2];

            String qrr = Drawer.format(arr5028[3], dec);
            int hand = arr5028[4];
            int closePrice = arr5028[5];

            String property = getProperty(hand, pd);

            // data1 and data2 are two parallel columns of eight, passed to middleView; entries
            // pair up by index, e.g. high price with low price and the position difference with
            // the zuojie value.
            String[] data1 = new String[8];
            data1[0] = pack5050.getHighPrice();
            data1[1] = apStr;
            data1[2] = pack5050.getTotalCount();
            data1[3] = pack5050.getTotalMoney();
            data1[4] = pack5050.getInnerPan();
            data1[5] = pack5050.getChicang();
            data1[6] = pdStr;
            data1[7] = pack5050.getDayAdd();

            String[] data2 = new String[8];
            data2[0] = pack5050.getLowPrice();
            data2[1] = pack5050.getOpenPrice();
            data2[2] = pack5050.getCloserice();
            data2[3] = qrr;
            data2[4] = pack5050.getOutPan();
            data2[5] = pack5050.getSettle();
            data2[6] = pack5050.getZuojie();
            data2[7] = property;

            middleView.setData(data1, data2);
            // The average price is colored against the 5028 close price, and the property by the
            // direction flag in the packed value.
            middleView.setColor(pack5050.getHighPriceColor(), getColor(avgPrice, closePrice),
                    pack5050.getLowPriceColor(), pack5050.getOpenPriceColor(), pack5050.getClosePriceColor(),
                    getColor(hand));

            // The adapter and panels are refreshed through the Handler instead of directly inside
            // this callback.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment.
     */
    private Handler     handler    = new Handler()
                                   {
                                       @Override
                                       public void handleMessage(Message msg)
                                       {
                                           adapter.notifyDataSetChanged();
                                           topView.invalidate();
                                           middleView.invalidate();
                                       }
                                   };

    private String getProperty(int hand, int pDiff)
    {

        // top two bits hold the direction flag, the rest the count
        int flag = hand >>> 30;
        // Shifting left then right by two clears the flag bits, e.g. 0x40000019 gives flag 1 and
        // count 25.
        int count = (hand << 2) >>> 2;

        return FTSVolumnAdapter.getProperty(flag, count, pDiff);
    }

    private int getColor(int d1, int d2)
    {
        // Example: 3512 against 3500 gives red, 3490 gives green, and equal values give white.
        return d1 > d2 ? Color.RED : d1 < d2 ? 0xff00CC00 : Color.WHITE;
    }

    private int getColor(int hand)
    {

        int flag = hand >>> 30;
        // Flags 0 and 3 both give white.
        return flag == 1 ? Color.RED : flag == 2 ? 0xff00CC00 : Color.WHITE;
    }

    public void clearData()
    {
        // Requires onActivityCreated to have run, since adapter and both views are set there.
        adapter.clearData();
        topView.clearData();
        middleView.clearData();
    }
}
