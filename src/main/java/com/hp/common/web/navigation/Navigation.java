package com.hp.common.web.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.lang.StringUtils;

/**
 * Stores the Actions(Relays) used in a single Navigation only
 * 
 * Keeps track of the root Action label of the {@link Navigation}
 * 
 * Extends an insertion-ordered map to store the Actions (Relays) used in the {@link Navigation}. 
 * 
 */
@SuppressWarnings("unchecked")
public class Navigation extends ListOrderedMap implements Serializable {

	//stores the Root Label for the action root in the navigation
	private ArrayList<String> rootLabels;
	private String rootLabel;
	private boolean rootSet;
	//the navigation key associated with the navigation
	private String navId;

	/**
	 * Keys are relay ids and values are Relay objects, kept in insertion order so parent and child
	 * follow put order.
	 */
	public Navigation(String navId) {
		super(new HashMap(64));
		this.navId = navId;
	}

	public ArrayList<String> getRootLabels() {
		return rootLabels;
	}

	public void setRootLabels(ArrayList<String> rootLabels) {
		this.rootLabels = rootLabels;
	}

	public String getRootLabel() {
		return rootLabel;
	}

	/**
	 * Any call marks the root as set, even with an empty label, so Navigator never looks the root
	 * up again.
	 */
	public void setRootLabel(String rootLabel) {
		this.rootLabel = rootLabel;
		rootSet = true;
	}

	public boolean isRootSet() {
		return rootSet;
	}

	public void setRootSet(boolean rootSet) {
		this.rootSet = rootSet;
	}

	/**
	 * Returns null for the first relay. If relayId is not a key, previousKey may return null and
	 * get then returns null.
	 */
	public Relay getParentRelay(String relayId) {
		return (!isFirstKey(relayId)) ? (Relay) get(previousKey(relayId))
				: null;
	}

	/**
	 * Returns null for the last relay, so the newest relay has no child.
	 */
	public Relay getChildRelay(String relayId) {
		return (!isLastKey(relayId)) ? (Relay) get(nextKey(relayId)) : null;
	}

	/**
	 * Uses StringUtils.equals so a null key is compared without throwing.
	 */
	public boolean isFirstKey(String key) {
		return StringUtils.equals(key, (String) firstKey());
	}

	public boolean isLastKey(String key) {
		return StringUtils.equals(key, (String) lastKey());
	}

	public String getNavId() {
		return navId;
	}

	public void setNavId(String navId) {
		this.navId = navId;
	}

}
