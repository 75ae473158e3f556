/*
 * Feeds an expandable list with one group per server-type name and one child row per server,
 * drawing each server's operator, address and port, lag and in-use mark. Callers supply the data
 * with setGroups and setChilds, where childs[i] holds the servers of group i. Both arrays must
 * line up by index and be set before the list first asks for counts. Each row view is tagged with
 * a ViewInfo that carries its group and child position.
 */
package com.elveza.gpad.speed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.gpad.mocha.R;

import java.util.List;

public class AEListAdapter extends BaseExpandableListAdapter {
	private String[] groups;
	/**
	 * Indexed by group position, and each entry must be non-null because getChildrenCount and
	 * getChild call straight into it.
	 */
	private List<EmServerInfo>[] childs;
	private Context context;

	private Resources resources;

	public AEListAdapter(Context ctx) {
		super();
		context = ctx;
		resources = context.getResources();
	}

	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	/**
	 * Only replaces the array reference, so the list redraws only after the caller calls
	 * notifyDataSetChanged, as the activity does after every handler message.
	 */
	public void setChilds(List<EmServerInfo>[] childs) {
		this.childs = childs;
	}

	public int getGroupCount() {
		return groups.length;
	}

	public String getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return childs[groupPosition].size();
	}

	public EmServerInfo getChild(int groupPosition, int childPosition) {
		return childs[groupPosition].get(childPosition);
	}

	/**
	 * Ids repeat across groups, so child 0 of every group gets 0; hasStableIds returning false
	 * tells the list not to rely on them.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered and inflates nsm_group only otherwise; passing
		// parent with attachToRoot false lets the group layout's params apply.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.nsm_group, parent, false);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.tv_servertype);
		textView.setText(getGroup(groupPosition));
		// A child position of -1 marks this tag as belonging to a group row.
		ViewInfo vi = new ViewInfo(groupPosition, -1);
		convertView.setTag(vi);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.nsm_child, null);
		}
		TextView operatorname = (TextView) convertView
				.findViewById(R.id.operatorname);// 电信
		TextView ap = (TextView) convertView.findViewById(R.id.ap);
		TextView isSelected = (TextView) convertView
				.findViewById(R.id.isSelected);// √*
		TextView speed = (TextView) convertView.findViewById(R.id.speed);// 超时
		EmServerInfo sInfo = getChild(groupPosition, childPosition);
		operatorname.setText(sInfo.getOperatorName());
		ap.setText(sInfo.getAddressAndPort());
		// The colour is picked in order: the timeout label gives red, the unmeasured label gives
		// white, then a numeric lag under 200 gives green and 200 to 5000 inclusive gives yellow.
		// A lag of 150 thus shows green and 800 shows yellow. Above 5000, with neither label, no
		// colour is set here.
		if (sInfo.getLagString().equals("超时")){
			speed.setTextColor(resources.getColor(R.color.red));
		}else if (sInfo.getLagString().equals("未测速")){
			speed.setTextColor(resources.getColor(R.color.white));
		}else if (sInfo.getLag() < 200L){
			speed.setTextColor(resources.getColor(R.color.green));
		}else if ((sInfo.getLag() >= 200L) && (sInfo.getLag() <= 5000L)){
			speed.setTextColor(resources.getColor(R.color.yellow));
		}
		// While a measurement runs, the in-progress text replaces the lag string, but the colour
		// above still comes from the last result.
		if(sInfo.measuring){
			speed.setText("测速中...");
		}
		else{
			speed.setText(sInfo.getLagString());
		}
		// The mark is cleared in the else branch because a recycled view may still carry one from
		// another server.
		if(EmNetManager.getInstance().isServerInUse(sInfo)){
			isSelected.setText(" √");
		}else{
			isSelected.setText("");
		}
		
		ViewInfo vi = new ViewInfo(groupPosition, childPosition);
		convertView.setTag(vi);
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getFixedView(int firstVisiblePosition) {
		return null;
	}

	/**
	 * Position pair stored as each row's tag, so code holding only the View can tell which group
	 * and child it shows.
	 */
	class ViewInfo {
		int groupPosition = -1;
		int childPosition = -1;

		public ViewInfo(int g, int c) {
			groupPosition = g;
			childPosition = c;
		}
	}
}
