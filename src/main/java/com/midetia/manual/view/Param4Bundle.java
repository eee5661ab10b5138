/*
 * Wraps one value of any type in a Serializable holder; serializing it also requires the wrapped
 * value to be serializable.
 */
package com.midetia.manual.view;

import java.io.Serializable;

public class Param4Bundle<T> implements  Serializable {
	public  final long id = 111L;
	private T javaObj;

	public Param4Bundle()
	{

	}
	
	public Param4Bundle(T javaObj)
	{
		this.javaObj = javaObj;
	}
	
	public T getJavaObj() {
		return javaObj;
	}

	public void setJavaObj(T javaObj) {
		this.javaObj = javaObj;
	}
}
