/*
 * Lazily created single instance: the first check skips locking once it exists, and the second
 * check, under the class lock, stops two threads from creating two.
 */
package com.vallenix.android.kyzz.constant;

import com.vallenix.android.common.constant.FbStatisticConst;

public class StatisticConst implements FbStatisticConst {

    private static StatisticConst me;
    
    private StatisticConst() {
    }

    public static StatisticConst getInstance() {
    	if(me != null) return me;
    	
    	synchronized (StatisticConst.class) {
    	    if(me == null) {
    	    	me = new StatisticConst();
    	    }		
		}
        return me;
    }

}
