/*
 * One person of the hierarchy or of the phone contacts. Name, designation and number are kept as
 * Strings, plus a child count that lives only in memory.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of tables hierarchy_employee and phone_contacts. empCount is not a column:
 * DBUtil.getHierarchyEmpFromTable fills it with the number of children in hierarchy_relation.
 */
public class HierarchyEmployeT implements PublicCloneable
{

	private String empId;
	private String empName;
	private String designation;
	private String contactNumber;
	/**
	 * transient keeps empCount out of Gson's JSON and out of Java serialization, so a parsed or
	 * received object carries 0 until it is set. For an employee with three child links it would
	 * be set to 3.
	 */
	private transient int empCount;

	public String getEmpId()
	{
		return empId;
	}

	public void setEmpId(String empId)
	{
		this.empId = empId;
	}

	public String getEmpName()
	{
		return empName;
	}

	public void setEmpName(String empName)
	{
		this.empName = empName;
	}

	public String getDesignation()
	{
		return designation;
	}

	public void setDesignation(String designation)
	{
		this.designation = designation;
	}

	public String getContactNumber()
	{
		return contactNumber;
	}

	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}

	public int getEmpCount()
	{
		return empCount;
	}

	public void setEmpCount(int empCount)
	{
		this.empCount = empCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies empCount too, since transient only affects serialization.
		return super.clone();
	}
}
