/*
 * Contract for gathering parameters of type T one at a time and reading them back singly or as an
 * array.
 */
package com.fenrovel.xml.protocol;

public interface ICallbackParameters<T> {

	public void addParameter(T parameter);
	
	public T getParameter();

	public T[] toArray();
}
