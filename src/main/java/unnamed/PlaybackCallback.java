/*
 * Result hooks for PlayerController actions. Each default only logs, so implementers override just
 * the outcomes they need. Failures raised before any request is sent carry null invocation and
 * operation.
 */
package unnamed;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpOperation;

public interface PlaybackCallback{
	default void onSuccess(ActionInvocation invocation){
		DlnaUtils.log("onSuccess "+invocation.getAction().getName());
	}

	default void onReceived(ActionInvocation actionInvocation,Object data){
		DlnaUtils.log("onReceived "+JsonUtils.getGson().toJson(data));
	}

	default void onFailure(ActionInvocation invocation,UpnpOperation operation,String defaultMsg){
		DlnaUtils.log("onFailure "+(operation==null?"null":operation.toString())+" "+defaultMsg);
	}
}
