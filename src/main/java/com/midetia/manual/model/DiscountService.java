package com.midetia.manual.model;

/** A discount category: a category of the discount lists (discount.php). */
public class DiscountService extends Category {
}
