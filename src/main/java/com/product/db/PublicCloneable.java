/*
 * Makes clone() public so implementers can be copied through this interface.
 */
package com.product.db;

public interface PublicCloneable extends Cloneable {
	public Object clone() throws CloneNotSupportedException;
}
