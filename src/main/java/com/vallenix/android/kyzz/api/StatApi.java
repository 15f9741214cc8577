/*
 * Sends a statistics event as a POST to CourseSetUrl.statUrl(). The form carries the event type,
 * the device id from DeviceInfo2 and two flags from CommonLogic. The response is discarded.
 */
package com.vallenix.android.kyzz.api;

import unnamed.DeviceInfo2;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPostApi;
import unnamed.ParamForm;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.logic.CommonLogic;

import org.apache.http.HttpResponse;

public class StatApi extends AbsPostApi {
	
	public static final String STAT_TYPE_ACTIVE = "active";
	
	public StatApi(String type) {
		// The device id is fetched from the DeviceInfo2 singleton when the request is constructed,
		// not when it is sent.
		super(CourseSetUrl.statUrl(), new StatForm(type, DeviceInfo2.getInstance().getDeviceId()));
	}
	
	@Override
	protected Object decodeResponse(HttpResponse raw)
			throws DecodeResponseException {
		// The response body is not used, so the result is always null.
		return null;
	}

	@Override
	protected String apiName() {
		return StatApi.class.getSimpleName();
	}
	
	public static class StatForm extends ParamForm {
	    private static final String PARAM_TYPE = "type";
	    private static final String PARAM_DEVICE = "device";
	    private static final String PARAM_SHOW_GUIDE = "show_guide";
	    private static final String PARAM_REGISTER_WEB = "register_web";
	    
	    public StatForm(String action, String device) {
	        this.addParam(PARAM_TYPE, action);
	        this.addParam(PARAM_DEVICE, device);
	    	// Both flags are read from the CommonLogic singleton at form construction, so they
	    	// capture its state at that moment. They are added as booleans under show_guide and
	    	// register_web.
	    	boolean showInstallGuide = CommonLogic.getInstance().showInstallGuide();
	    	boolean registerFromWebApp = CommonLogic.getInstance().registerFromWebApp();
	        addParam(PARAM_SHOW_GUIDE, showInstallGuide);
	        addParam(PARAM_REGISTER_WEB, registerFromWebApp);
	    }
	}
}
