/*
 * Pairs one group item with its list of child items, which is the unit the expandable adapter and
 * list read from.
 */
package com.branevex.acanswers;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 数据分组绑定对象
 * 
 * @param <GT>
 *            GroupData
 * @param <CT>
 *            ChildrenData
 */
public class ACAnswersGroup<GT, CT> {
	private GT group;
	private List<CT> children;

	public ACAnswersGroup() {
		super();
	}

	/**
	 * A null children list becomes an empty one here, so size() and get() on getChildren() work
	 * for leaf groups.
	 */
	public ACAnswersGroup(GT group, List<CT> children) {
		super();
		this.group = group;
		this.children = children;
		if (this.children == null)
			this.children = new ArrayList<CT>();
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
