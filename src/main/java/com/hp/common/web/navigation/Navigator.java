package com.hp.common.web.navigation;

import com.hp.common.web.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Navigation Class {@link RelayLabelProvider} for defining the labels of the
 * relays
 * 
 */
public class Navigator {
    
    public static final String RELAY = "relay";

	private static Log log = LogFactory.getLog(Navigator.class);

	// Constants
	private static final int INITIAL_NAVIGATOR_SIZE = 10;
	private static final int RANDOM_SIZE = 10;

	/**
	 * Http Request Param that is used to hold the key of the {@link Navigation}.
	 * That is the key that is required to get an instance of the
	 * {@link Navigation} from the {@link Navigator}
	 */
	public static String navigationKey = "navId";

	/**
	 * Http Request Param that is used to hold the value of the Current RelayId.
	 * Only the == {@link Relay#RELAY_PARAM} parameter will store the relayId
	 */
	public static String relayKey = "relayId";

	/**
	 * HTTPSession param that stores the Navigator object
	 */
	public static String navigatorKey = "navigator";

	/**
	 * Default home page path relative to root. This page will be displayed
	 * whenever a reset operation is performed
	 */
	private static String defaultHomePage = "/";

	private RelayLabelProvider relayLabelProvider;

	private Map<String, String> navigationRootLabelCache;

	/**
	 * The root label cache lives as long as this Navigator and is shared by every session that
	 * uses it.
	 */
	public Navigator(RelayLabelProvider relayLabelProvider) {
		this.relayLabelProvider = relayLabelProvider;
		this.navigationRootLabelCache = new HashMap<String, String>(64);
	}

	// -------------------------------------GETTERS
	// SETTERS--------------------------------------------------

	/**
	 * Session Navigator key
	 */
	public String getNavigatorKey() {
		return navigatorKey;
	}

	/**
	 * Writes a static field, so the change applies to every Navigator instance and to the static
	 * lookups.
	 */
	public void setNavigatorKey(String navigatorKey) {
		Navigator.navigatorKey = navigatorKey;
	}

	/**
	 * Navigation param key in the HTTPRequest
	 */
	public String getNavigationKey() {
		return navigationKey;
	}

	public void setNavigationKey(String navigationKey) {
		Navigator.navigationKey = navigationKey;
	}

	/**
	 * Relay param key in the HTTPRequest
	 */
	public String getRelayKey() {
		return relayKey;
	}

	public void setRelayKey(String relayKey) {
		Navigator.relayKey = relayKey;
	}

	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	/**
	 * Blank or null input becomes "/", and "home" becomes "/home".
	 */
	public void setDefaultHomePage(String defaultHomePage) {
		String homePage = StringUtils.stripToEmpty(defaultHomePage);
		if (!homePage.startsWith("/"))
			homePage = "/" + homePage;
		Navigator.defaultHomePage = homePage;
	}

	public RelayLabelProvider getRelayLabelProvider() {
		return relayLabelProvider;
	}

	// ----------------------------------------------NAVIGATION OPERATIONS
	// if all the requests of the action called after this one is within the
	// same
	// navigation path i.e the path spawned from that root
	public void startNavigation(HttpServletRequest request) {
		// Both ids are random, so each call opens a fresh navigation whose first relay becomes its
		// root.
		String navId = createNewParamKey();
		String relayId = createNewParamKey();
		Relay relay = getRelayInstance(request, navId, relayId);
		putRelayInNavigation(request, relay);
		setRelayAttributes(request, relay);
	}

	// if all the requests of the following actions is within the same
	// navigation but has to go deep in it because the page needs to be a
	// separate root
	public void addChildToNavigation(HttpServletRequest request) {
		String navId = getNavigationParam(request);
		// Reuses the id of the existing child so that moving forward again replaces it rather than
		// adding a sibling.
		String relayId = getChildRelayParam(request);
		Relay relay = getRelayInstance(request, navId, relayId);
		putRelayInNavigation(request, relay);
		setRelayAttributes(request, relay);
	}

	// the page is a part of the same navigation path
	public void skipNavigation(HttpServletRequest request) {
		// Sets the request attributes but leaves the stored navigation unchanged.
		String navId = getNavigationParam(request);
		String relayId = getRelayParam(request);
		Relay relay = getRelayInstance(request, navId, relayId);
		setRelayAttributes(request, relay);
	}

	// the current relay needs to be overriden because it is part of a different
	// navigation or adding html parameters for a relay
	public void overrideCurrentInNavigation(HttpServletRequest request) {
		String navId = getNavigationParam(request);
		// Same relay id as the current one, so the put replaces the stored relay with fresh params
		// and label.
		String relayId = getRelayParam(request);
		Relay relay = getRelayInstance(request, navId, relayId);
		putRelayInNavigation(request, relay);
		setRelayAttributes(request, relay);
	}

	public Relay getNavigationRelay(HttpServletRequest request,
			NavigationTarget navigationTarget) {
		String navId = getNavigationParam(request);
		String relayId = getRelayParam(request);
		Relay relay = null;
		if (NavigationTarget.PARENT.equals(navigationTarget)) {
			relay = getParentRelay(request, navId, relayId);
		} else if (NavigationTarget.CHILD.equals(navigationTarget)) {
			relay = getChildRelay(request, navId, relayId);
		} else { // CURRENT Relay
			// lookupNavigation never returns null here, because getNavigationParam always yields
			// an id.
			Navigation navigation = lookupNavigation(request, navId);
			if (navigation.containsKey(relayId))
				relay = (Relay) navigation.get(relayId);
		}
		if (relay != null)
			setRelayAttributes(request, relay);
		return relay;
	}

	// let the user get the parent's navigation
	public void setNavigationFromParent(HttpServletRequest request) {
		String navId = getNavigationParam(request);
		String relayId = getRelayParam(request);
		// If there is no parent, relay is null and setRelayAttributes does nothing.
		Relay relay = getParentRelay(request, navId, relayId);
		setRelayAttributes(request, relay);
	}

	public enum NavigationTarget {
		CHILD, CURRENT, PARENT
	}

	// -----------------------PAGE ROUTINES-----------------------------------

	/**
	 * Set the relay params in the http request
	 */
	public void setRelayAttributes(HttpServletRequest request, Relay relay) {
		// Callers pass null when there is no parent or child, so null must not throw.
		if (relay == null)
			return;
		request.setAttribute(navigationKey, relay.getNavId());
		request.setAttribute(relayKey, relay.getRelayId());
		request.setAttribute(RELAY, relay);
	}

	/**
	 * Clear the relay params from the http request
	 */
	public void clearRelayAttributes(HttpServletRequest request) {
		request.removeAttribute(navigationKey);
		request.removeAttribute(relayKey);
		request.removeAttribute(RELAY);
	}

	// ---------------------------------------------------NAVIGATOR/NAVIGATION
	// LOOKUP AND UTILS-------------------------------------------------------
	public static Map<String, Navigation> lookupNavigator(
			HttpServletRequest request) {
		// getSession(true) creates the session, which is why getSession(false) below cannot return
		// null.
		Map<String, Navigation> navigator = (Map<String, Navigation>) (request
				.getSession(true).getAttribute(navigatorKey));
		if (navigator == null) {
			navigator = new HashMap<String, Navigation>(INITIAL_NAVIGATOR_SIZE);
			request.getSession(false).setAttribute(navigatorKey, navigator);
			if (log.isDebugEnabled())
				log.debug("New Navigator created");
		}
		return navigator;
	}

	/**
	 * Get the Navigation for the input navigation key from the Navigator
	 */
	public static Navigation lookupNavigation(HttpServletRequest request,
			String navId) {
		if (navId == null)
			return null;
		Map<String, Navigation> navigator = lookupNavigator(request);
		if (navigator.containsKey(navId))
			return navigator.get(navId);
		else {
			if (log.isDebugEnabled())
				log.debug("New Navigation created");
			// The new Navigation is not stored here; only putRelayInNavigation adds it to the
			// navigator.
			return new Navigation(navId);
		}
	}

	public static String getNavigationParam(HttpServletRequest request) {
		String navId = HttpUtils.getParameter(request, navigationKey);
		// The session is read only when one exists; getSession(false) gives null otherwise.
		if (navId == null && request.getSession(false) != null) {// check the session
			navId = (String) request.getSession(false).getAttribute(
					navigationKey);
		}
		if (navId == null) {
			// A missing id falls back to a new random one, so the result is never null.
			navId = createNewParamKey();
		}
		return navId;
	}

	public static String getRelayParam(HttpServletRequest request) {
		String relayId = HttpUtils.getParameter(request, relayKey);
		// Unlike the navigation id, this can return null when neither the request nor the session
		// holds it, or when there is no session yet.
		if (relayId == null && request.getSession(false) != null)
			// fall back to the session
			relayId = (String) request.getSession(false).getAttribute(
					relayKey);
		return relayId;
	}

	/**
	 * returns a relay for the defualt home page
	 */
	public static Relay getDefaultRelay(HttpServletRequest request) {
		return new Relay(defaultHomePage, null);
	}

	public static Relay getRelayAttribute(HttpServletRequest request) {
		// This reads the session, while setRelayAttributes writes the request; no session gives null.
		return request.getSession(false) == null ? null
				: (Relay) request.getSession(false).getAttribute(Navigator.RELAY);
	}

	// ---------------------------INTERNAL
	// ROUTINES-------------------------------------------------------
	private void putRelayInNavigation(HttpServletRequest request, Relay relay) {
		Map<String, Navigation> navigator = lookupNavigator(request);
		Navigation navigation = lookupNavigation(request, relay.getNavId());
		navigation.put(relay.getRelayId(), relay);
		// The root is derived from the first relay once; later puts keep that label.
		if (!navigation.isRootSet())
			setNavigationRoot(navigation);
		// Stores the Navigation again because lookupNavigation may have returned a new, unstored
		// instance.
		navigator.put(relay.getNavId(), navigation);
	}

	// every time a relay is called this has to be done
	// because a relay can have be having different params
	private Relay getRelayInstance(HttpServletRequest request, String navId,
			String relayId) {
		Relay relay = new Relay(request, navId, relayId);
		// The label is fetched on every call because the request params may differ between visits.
		relay.setRelayLabel(relayLabelProvider.getRelayLabel(request, relay
				.getRelayAction()));
		return relay;
	}

	// the root gets set only once and doesnt have to be reset anymore
	private void setNavigationRoot(Navigation navigation) {
		// Does nothing for an empty navigation, so rootSet stays false and a later put tries
		// again.
		if (navigation != null && navigation.size() > 0) {
			Relay relay = (Relay) navigation.get(navigation.firstKey());
			if (relay == null) {
				navigation.setRootLabel("");
				return;
			}
			String relayAction = relay.getRelayAction();
			navigation.setRootLabel(getNavigationRootLabel(relayAction));
		}
	}

	// a cache for already seen root labels, shared by the request threads of every session
	private synchronized String getNavigationRootLabel(String relayAction) {
		String rootLabel = "";
		// containsKey also caches a null label, so the provider is asked only once per action.
		if (navigationRootLabelCache.containsKey(relayAction)) {
			if (log.isDebugEnabled())
				log.debug("Navigation Root set from cache");
			rootLabel = navigationRootLabelCache.get(relayAction);
		} else {
			rootLabel = relayLabelProvider.getRelayRootLabel(relayAction);
			navigationRootLabelCache.put(relayAction, rootLabel);
		}
		return rootLabel;
	}

	// ------------------------------RELAY UTIL
	// ROUTINES------------------------------------------------------

	private Relay getChildRelay(HttpServletRequest request, String navId,
			String relayId) {
		Navigation navigation = lookupNavigation(request, navId);
		if (navigation.containsKey(relayId))
			return navigation.getChildRelay(relayId);
		else
			return null;
	}

	private Relay getParentRelay(HttpServletRequest request, String navId,
			String relayId) {
		Navigation navigation = lookupNavigation(request, navId);
		if (navigation.containsKey(relayId))
			return navigation.getParentRelay(relayId);
		else
			return null;
	}

	private String getChildRelayParam(HttpServletRequest request) {
		String navId = getNavigationParam(request);
		String relayId = getRelayParam(request);
		Relay childRelay = getChildRelay(request, navId, relayId);
		// With no existing child, a new random id is created, which appends a relay to the
		// navigation.
		return ((childRelay != null) ? childRelay.getRelayId() : createNewParamKey());
	}

	private static String createNewParamKey() {
		// Ten random alphanumeric characters, so collisions are unlikely but not ruled out.
		String key = RandomStringUtils.randomAlphanumeric(RANDOM_SIZE);
		if (log.isDebugEnabled())
			log.debug("New key created : " + key);
		return key;
	}

}
