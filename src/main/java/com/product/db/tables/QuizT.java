/*
 * One poll question and its choices. options holds all choices as one comma list, so
 * "Yes,No,Maybe" is three options, and splitting is left to the caller.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * One poll question with its options as a comma list.
 */
public class QuizT implements PublicCloneable
{

	private String questionName;
	private String options;

	public String getQuestionName()
	{
		return questionName;
	}

	public void setQuestionName(String questionName)
	{
		this.questionName = questionName;
	}

	public String getOptions()
	{
		return options;
	}

	public void setOptions(String options)
	{
		this.options = options;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of two Strings.
		return super.clone();
	}
}
