/*
 * Callbacks an activation center invokes when activation or authorization finishes with a JSON
 * result, or when an error occurs.
 */
package li.yapp.sdk.delegate;

import li.yapp.sdk.model.YLActivationCenter;

import org.json.JSONObject;

public interface YLActivationCenterDelegate {
	
	void activationCenterDidFinishActivating(YLActivationCenter activationCenter, JSONObject object);
	void activationCenterDidFinishAuthorizing(YLActivationCenter activationCenter, JSONObject object);
	void activationCenterDidError(YLActivationCenter activationCenter, Throwable error);
	
}
