package com.midetia.manual.model;

import java.io.Serializable;

/**
 * 用户收藏，以及看过实体类
 * 
 */
public class GoodRecord implements Serializable {
}
