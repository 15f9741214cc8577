package com.vallenix.android.module.zhaojiao.kpxx;

/** The module's ids under the R2 name that ButterKnife's annotations read (the same ids as R). */
public final class R2 extends com.vallenix.android.uni.R {
}
