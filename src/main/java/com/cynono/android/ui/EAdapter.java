/*
 * Holds a list of groups and one child list per group for an ExpandableListView, leaving group and
 * child views to subclasses. setExtent keeps a running count of flat list rows per group.
 * getGroupPosition uses that count to find which group owns a given first visible row, and whether
 * that row is the group's last. EListView reads both to pin and push its header.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * @param <Group> is GroupData
 * @param <Child> is ChildData
 */

public abstract class EAdapter<Group, Child> extends BaseExpandableListAdapter
{
	private List<Group> mGroup;
	private List<List<Child>> mChildren;
	/**
	 * mExtent[i] is the number of flat rows up to and including group i; it stays null until
	 * setExtent runs with a listener set.
	 */
	private int[] mExtent;
	private boolean mIsPushing = false;
	private GroupExpandedListener mGroupExpandedListener;

	public EAdapter(Context context, List<Group> group, List<List<Child>> children)
	{
		// A context that implements the interface becomes the listener, so expansion state can be
		// read without a separate setter call.
		if (context instanceof GroupExpandedListener)
		{
			mGroupExpandedListener = (GroupExpandedListener) context;
		}
		mGroup = group;
		mChildren = children;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	public void setGroupExpandedListener(GroupExpandedListener listener)
	{
		this.mGroupExpandedListener = listener;
	}

	/**
	 * Called from the group click handler before the click toggles the group, so the clicked group
	 * is counted in the state it is about to take. Example: child counts 3 and 2, group 0
	 * expanded, group 1 collapsed and clicked gives counts 4 then 7, so mExtent is [4, 7].
	 */
	public void setExtent(int groupPosition)
	{
		int count = 0;

		if (mGroupExpandedListener != null)
		{
			mExtent = new int[mGroup.size()];
			for (int i = 0; i < mGroup.size(); i++)
			{
				if (i == groupPosition)
				{
					if (mGroupExpandedListener.isGroupExpanded(i))
					{
						count += 0 + 1;
					}
					else
					{
						count += mChildren.get(i).size() + 1;
					}
				}
				else
				{
					if (mGroupExpandedListener.isGroupExpanded(i))
					{
						count += mChildren.get(i).size() + 1;
					}
					else
					{
						count += 0 + 1;
					}
				}

				mExtent[i] = count;
			}
		}
	}

	public boolean isPushing()
	{
		return mIsPushing;
	}

	/**
	 * Returns 0 when extents are unknown or the row lies past the last group. With mExtent [4, 7],
	 * row 3 belongs to group 0 and is its last row, so mIsPushing becomes true; row 5 gives group
	 * 1 with pushing false.
	 */
	public int getGroupPosition(int firstVisibleItem)
	{
		int groupCount = 0;
		if (mExtent == null)
		{
			return groupCount;
		}

		for (int i = 0; i < mExtent.length; i++)
		{
			if (firstVisibleItem >= (i == 0 ? 0 : mExtent[i - 1]) && firstVisibleItem < mExtent[i])
			{
				if (firstVisibleItem == mExtent[i] - 1)
				{
					mIsPushing = true;
				}
				else
				{
					mIsPushing = false;
				}
				return i;
			}
		}

		return groupCount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{
		return getAChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return mChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		return getAGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public abstract View getAGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	public abstract View getAChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent);

	public interface GroupExpandedListener
	{
		public boolean isGroupExpanded(int groupPosition);
	}
}
