package com.midetia.manual.model;

/** A goods line of a return (ReturnGoods' goods list): the order's goods line being returned. */
public class RefoundGoods extends Goods {
}
