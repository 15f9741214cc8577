/*
 * Extends the pen point bean with the server's auto-increment point ID, which is read from the
 * autoIncrIdx JSON field.
 */
package com.vallenix.android.smartpen.data;

import com.vallenix.android.smartpen.table.FbPointBean;
import com.google.gson.annotations.SerializedName;

public class PointServerBean extends FbPointBean {
	@SerializedName("autoIncrIdx")
	public long serverPointId;
	
	public PointServerBean() {}

	/**
	 * Copies the fields through the base copy constructor and leaves serverPointId at 0.
	 */
	public PointServerBean(FbPointBean bean) {
        super(bean);
    }
}
