package com.vallenix.android.module.vip_lecture.buy.data;

import com.vallenix.android.business.salecenter.data.Product;

/**
 * One product of a VIP lecture content set, chosen on the product select page and paid for on
 * the lecture pay page.
 */
public class VIPLectureProductInfo extends Product {
}
