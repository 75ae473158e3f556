/*
 * Shows a list of RankingStockInfo as rows of name, code and three values with per-value colors.
 * The constructor keeps the given list by reference, so later changes to it show up once the list
 * view is notified. getView reuses recycled rows and re-reads every field from the list on each
 * call.
 */
package com.elveza.gpad.quote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.R;

import java.util.List;

public class QuoteHomeRankingAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<RankingStockInfo> stocks;
    public QuoteHomeRankingAdapter(Context context, List<RankingStockInfo> stocks)
    {
        mInflater = LayoutInflater.from(context);
        this.stocks = stocks;
    }

    @Override
    public int getCount()
    {
        // The count comes straight from the list, so the constructor must be given a non-null
        // list.
        return stocks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated only when there is no recycled view; the text views are looked up
        // again on every call.
        if(convertView == null)
            convertView = mInflater.inflate(R.layout.quote_ranking_lv_item, null);
        TextView stockNameView = (TextView) convertView.findViewById(R.id.txt_listitem_stockname);
        TextView stockCodeView = (TextView) convertView.findViewById(R.id.txt_listitem_stockcode);
        TextView value1View = (TextView) convertView.findViewById(R.id.txt_listitem_value1);
        TextView value2View = (TextView) convertView.findViewById(R.id.txt_listitem_value2);
        TextView value3View = (TextView) convertView.findViewById(R.id.txt_listitem_value3);
        if(stocks != null)
        {
            String code = stocks.get(position).getCode();
            stockNameView.setTextColor(Color.WHITE);
            stockNameView.setText(stocks.get(position).getName());
            // Codes longer than three characters lose their first two, e.g. an eight-character
            // code shows its last six; codes of three or fewer are shown whole.
            if(code.length() > 3)
                stockCodeView.setText(code.substring(2));
            else
                stockCodeView.setText(code);
            value1View.setText(stocks.get(position).getCurrentPrice());
            // A rate starting with "—" is shown as given, otherwise "%" is appended, e.g. "2.15"
            // becomes "2.15%".
            if(stocks.get(position).getRate().startsWith("—"))
                value2View.setText(stocks.get(position).getRate());
            else
                value2View.setText(stocks.get(position).getRate()+"%");
            value3View.setText(stocks.get(position).getDelta());
            // Each value column takes its color from getColor with index 1, 2 or 3 respectively.
            value1View.setTextColor(stocks.get(position).getColor(1));
            value2View.setTextColor(stocks.get(position).getColor(2));
            value3View.setTextColor(stocks.get(position).getColor(3));
        }
        return convertView;
    }
}
