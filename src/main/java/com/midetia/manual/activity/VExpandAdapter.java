/*
 * Serves an expandable list from two parallel lists: children.get(i) holds group i's children, so
 * both lists must keep the same length and order. Ids are plain positions.
 */
package com.midetia.manual.activity;

import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * The adapter of a VExpandableListView: groups of type GT, each with its list of children of type
 * CT. Subclasses make the group and child views.
 */
public abstract class VExpandAdapter<GT, CT> extends BaseExpandableListAdapter {
	protected List<GT> groups;
	protected List<List<CT>> children;

	public VExpandAdapter(List<GT> groups, List<List<CT>> children) {
		this.groups = groups;
		this.children = children;
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * A group index with no entry in children makes get throw IndexOutOfBoundsException.
	 */
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public GT getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public CT getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Unique only within one group; hasStableIds returning false tells the list not to rely on ids
	 * across data changes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
