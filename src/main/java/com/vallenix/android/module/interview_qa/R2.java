package com.vallenix.android.module.interview_qa;

/** The module's ids under the R2 name that ButterKnife's annotations read (the same ids as R). */
public final class R2 extends com.vallenix.android.uni.R {
}
