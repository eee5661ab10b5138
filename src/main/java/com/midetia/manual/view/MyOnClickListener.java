package com.midetia.manual.view;

//定义接口 
public interface MyOnClickListener {  
	//定义接口方法
    public int onclick(int brightness);  
}
