/*
 * Checks that the user cache refuses to start without an OSCache Cache, and that a cached User can
 * be stored, found by its name and removed either by User or by name.
 */
package com.hp.common.security.acegi.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.opensymphony.oscache.base.Cache;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.User;
import org.junit.Test;

public class OSCacheBasedUserCacheTest {

    @Test
    public void afterPropertiesSetFailsWithoutACache() throws Exception {
        try {
            new OSCacheBasedUserCache().afterPropertiesSet();
            fail("no cache was set");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Two misses in a row for the same name check that a miss leaves nothing for the next lookup
     * to wait on; the timeout turns such a wait into a failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void putsGetsAndRemovesUsersAndMissesDoNotBlock() throws Exception {
        OSCacheBasedUserCache userCache = new OSCacheBasedUserCache();
        userCache.setCache(new Cache(true, false, false));
        userCache.afterPropertiesSet();
        User ann = new User("ann", "secret", true, true, true, true,
                new GrantedAuthority[] { new GrantedAuthorityImpl("ROLE_USER") });

        userCache.putUserInCache(ann);
        assertSame(ann, userCache.getUserFromCache("ann"));
        userCache.removeUserFromCache(ann);
        assertNull(userCache.getUserFromCache("ann"));
        assertNull(userCache.getUserFromCache("ann"));

        userCache.putUserInCache(ann);
        userCache.removeUserFromCache("ann");
        assertNull(userCache.getUserFromCache("ann"));
    }
}
