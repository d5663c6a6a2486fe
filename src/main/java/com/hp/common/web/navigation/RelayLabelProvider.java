package com.hp.common.web.navigation;

/**
 *The subclasses of this interface will determine their own strategies of 
 * giving labels for navigation.
 * 
 * Implement this interface to define how the RelayLabel/RootLabel are defined
 * for additional page navigation functionality.
 * 
 */
public interface RelayLabelProvider {
	/**
	 * Navigator caches the result for each action, so this must return the same value for the same
	 * action.
	 */
	public abstract String getRelayRootLabel(String relayAction);

	/**
	 * The request is typed Object so implementations are not tied to the servlet API.
	 */
	public abstract String getRelayLabel(Object request, String relayAction);
	
	public abstract String getNavigationLinks(Object request);
	
	public abstract String getNavigationMode(Object request);
	

}
