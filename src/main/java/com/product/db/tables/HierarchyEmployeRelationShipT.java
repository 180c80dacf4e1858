/*
 * One edge of the hierarchy tree: childId points at its parentId, and uniqId is the row's own key.
 * A parent with several children therefore appears in several rows.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table hierarchy_relation: one parent to child link of the hierarchy.
 */
public class HierarchyEmployeRelationShipT implements PublicCloneable
{

	private String uniqId;
	private String childId;
	private String parentId;

	public String getUniqId()
	{
		return uniqId;
	}

	public void setUniqId(String uniqId)
	{
		this.uniqId = uniqId;
	}

	public String getChildId()
	{
		return childId;
	}

	public void setChildId(String childId)
	{
		this.childId = childId;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of three Strings.
		return super.clone();
	}
}
