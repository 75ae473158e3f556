/*
 * Adapter that lists the servers of one type, reading hosts and names from the parallel
 * ChooseServer tables at that type's row. getCount uses the host row's length, so the name row
 * must be at least as long.
 */
package com.cynono.android.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;
import com.cynono.android.stockquery.ChooseServer;

public class ServerListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * The type is used directly as the first index into both tables, so it must be a valid row for
     * each.
     */
    public ServerListAdapter(final Activity activity, final byte serverType) {
        mInflater = LayoutInflater.from(activity);
        mServerType = serverType;
    }

    private final byte mServerType;

    public byte getServerType() {
        return mServerType;
    }

    @Override
    public int getCount() {

        return ChooseServer.SERVER_HOSTS[mServerType].length;
    }

    @Override
    public String[] getItem(int position) {
        // Each item is a two-element pair, host first and name second.
        return new String[] {ChooseServer.SERVER_HOSTS[mServerType][position],
                ChooseServer.SERVER_NAMES[mServerType][position]};
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflate and look up the text view only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.guba_querytablerow, parent, false);
            holder = new ViewHolder();
            holder.stockView = (TextView) convertView.findViewById(R.id.stockinfo);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        TextView stockView = holder.stockView;

        // Host and name are joined with no separator between them.
        stockView.setText(ChooseServer.SERVER_HOSTS[mServerType][position] + ChooseServer.SERVER_NAMES[mServerType][position]
        );

        return convertView;
    }

    private static class ViewHolder {

        TextView stockView;
    }

}
