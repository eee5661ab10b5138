package com.midetia.manual.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic pair of one group value of type GT and its list of CT children, for two-level lists.
 */
public class Group<GT, CT> {

	private GT group;
	private List<CT> children;

	public Group() {
	}

	public Group(GT group, List<CT> children) {
		this.group = group;
		this.children = children;
		// Only this constructor swaps a null list for an empty one; the no-argument constructor
		// and setChildren can leave children null.
		if (this.children == null) {
			this.children = new ArrayList<CT>();
		}
	}

	public GT getGroup() {
		return group;
	}

	public void setGroup(GT group) {
		this.group = group;
	}

	public List<CT> getChildren() {
		return children;
	}

	public void setChildren(List<CT> children) {
		this.children = children;
	}
}
