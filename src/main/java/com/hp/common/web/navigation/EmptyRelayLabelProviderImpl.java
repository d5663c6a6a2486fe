/*
 * Implements RelayLabelProvider by returning an empty string from every method, so Navigator gives
 * relays and navigation roots blank labels.
 */
package com.hp.common.web.navigation;

public class EmptyRelayLabelProviderImpl implements RelayLabelProvider{

    public String getRelayRootLabel(String relayAction) {
        return "";
    }

    public String getRelayLabel(Object request, String relayAction) {
        return "";
    }

    public String getNavigationLinks(Object request) {
        return "";
    }
    
    public String getNavigationMode(Object request) {
        return "";
    }
    

}
