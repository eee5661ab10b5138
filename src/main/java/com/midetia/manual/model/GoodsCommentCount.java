package com.midetia.manual.model;

import java.io.Serializable;

/** The comment counts of a goods; read from the Serializable "GoodsCommentCount" extra, with no members used. */
public class GoodsCommentCount implements Serializable {
}
