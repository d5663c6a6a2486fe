package com.hp.common.security.acegi.cache;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.NeedsRefreshException;

import org.acegisecurity.providers.dao.UserCache;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Cache implementation, based on Open Symphony Cache
 * 
 */
public class OSCacheBasedUserCache implements UserCache, InitializingBean {

	/**
	 * User details cache backed by an OSCache Cache keyed by username; the cache must be set
	 * before use.
	 */
	private static final Log logger = LogFactory.getLog(OSCacheBasedUserCache.class);

	private Cache cache;

	/**
	 * 
	 * Set the cache.
	 * 
	 * @param cache
	 */
	public void setCache(Cache cache) {
		this.cache = cache;
	}

	/**
	 * 
	 * Get the cache.
	 * 
	 * @return cache
	 */
	public Cache getCache() {
		return cache;
	}

	/**
	 * Load the user from the cache.
	 * 
	 * @param username
	 * @return the cached user, or null if not cached
	 */
	public UserDetails getUserFromCache(String username) {
		UserDetails userDetails = null;
		// Blank usernames are never looked up and always count as a miss.
		if(StringUtils.isBlank(username))
			return null;
		try {
			userDetails = (UserDetails) cache.getFromCache(username);
		} 
		catch(NeedsRefreshException cacheException) {
				// OSCache throws NeedsRefreshException on a missing or stale entry and holds an
				// update lock for the key; cancelUpdate releases it so other threads do not block,
				// and the lookup is a miss.
				cache.cancelUpdate(username);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Cache hit: " + (userDetails != null) + "; username: " + username);
		}
		return userDetails;
	}

	public void afterPropertiesSet() throws Exception {
		// Fails startup when no cache was injected, since every method dereferences it.
		Assert.notNull(cache, "cache mandatory");
	}

	/**
	 * Put a user in the cache
	 * 
	 * @param user
	 */
	public void putUserInCache(UserDetails user) {
		// The username is the cache key, matching the lookups in getUserFromCache.
		String key = user.getUsername();
		if (logger.isDebugEnabled()) {
			logger.debug("Cache put: " + key);
		}
		try{
			cache.putInCache(key, user);
		} catch(Exception e){
			// A failed put releases any update lock held on the key and is only logged at debug
			// level, so the caller never sees the error.
			cache.cancelUpdate(key);
			if (logger.isDebugEnabled()) {
				logger.debug("Error while try to cache user details: " + key);
			}
		}
	}

	/**
	 * Remove a user from the cache
	 * 
	 * @param user
	 */
	public void removeUserFromCache(UserDetails user) {
		if (logger.isDebugEnabled()) {
			logger.debug("Cache remove: " + user.getUsername());
		}
		removeUserFromCache(user.getUsername());
	}

	/**
	 * Remove a user from the cache by user name
	 * 
	 * @param username
	 */
	public void removeUserFromCache(String username) {
		try{
			// Removal errors are swallowed; the update lock on the key is released so later
			// lookups do not block.
			cache.flushEntry(username);
		} catch(Exception e){
			if (logger.isDebugEnabled()) {
				logger.debug("Error removing user details from cache with key: " + username);
			}
			cache.cancelUpdate(username);
		}
	}
}
