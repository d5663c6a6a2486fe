package com.hp.common.model;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * Defines that the implementer is able to provide a JSON representation of its 
 * state
 * 
 */

public interface JSONCapable {
	
	/**
	 * Returns this object's state as a JSON object; implementers may throw JSONException when the
	 * state cannot be expressed.
	 */
	JSONObject toJSON() throws JSONException;
	
}
