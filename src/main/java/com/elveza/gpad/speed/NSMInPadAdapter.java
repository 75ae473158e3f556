/*
 * Flat-list adapter that draws each server with the nsm_child row layout: operator name, address
 * and port, a lag text coloured by result, and a check mark on the server in use. setItem supplies
 * the list, and until then the adapter reports no rows.
 */
package com.elveza.gpad.speed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.gpad.mocha.R;

import java.util.List;

public class NSMInPadAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<EmServerInfo> list;
	private Resources mResources;
	
	public NSMInPadAdapter(Context ctx){
		this.mInflater = LayoutInflater.from(ctx);
		this.mResources = ctx.getResources();
	}
	
	public void setItem(List<EmServerInfo> list)
	{
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is never asked for a row before setItem.
		return list!=null ? list.size() : 0;
	}

	@Override
	public EmServerInfo getItem(int position)
	{
		return list!=null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{	
			convertView = this.mInflater.inflate(R.layout.nsm_child, null, false);
		}
		TextView operatorname = (TextView)convertView.findViewById(R.id.operatorname);//电信
		TextView ap = (TextView)convertView.findViewById(R.id.ap);
		TextView isSelected = (TextView)convertView.findViewById(R.id.isSelected);//√*
		TextView speed = (TextView)convertView.findViewById(R.id.speed);//超时
		EmServerInfo sInfo = this.getItem(position);
		operatorname.setText(sInfo.getOperatorName());
		ap.setText(sInfo.getAddressAndPort());
		// Same colour steps as the expandable adapter: the timeout label gives red and the
		// unmeasured label white. A lag under 200 gives green, 200 to 5000 gives yellow, and
		// anything else leaves the colour unchanged.
		if (sInfo.getLagString().equals("超时")){
			speed.setTextColor(mResources.getColor(R.color.red));
		}else if (sInfo.getLagString().equals("未测速")){
			speed.setTextColor(mResources.getColor(R.color.white));
		}else if (sInfo.getLag() < 200L){
			speed.setTextColor(mResources.getColor(R.color.green));
		}else if ((sInfo.getLag() >= 200L) && (sInfo.getLag() <= 5000L)){
			speed.setTextColor(mResources.getColor(R.color.yellow));
		}
		if(sInfo.measuring){
			speed.setText("测速中...");
		}
		else{
			speed.setText(sInfo.getLagString());
		}
		// Cleared in the else branch so a reused row does not keep a mark from another server.
		if(EmNetManager.getInstance().isServerInUse(sInfo)){
			isSelected.setText(" √");
		}else{
			isSelected.setText("");
		}
		return convertView;
	}
}
