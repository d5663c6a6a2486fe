package com.hp.common.util.encrypt;

/**
 * Strategy for turning a plain text password and salt into the stored encoded form.
 */
public interface PasswordEncoder {

    /**
     * Encode the raw password. Generally, a good encoding algorithm applies a
     * SHA-1 or greater hash combined with an 8-byte or greater randomly
     * generated salt.
     * 
     * @param rawPass
     *  The plain text password
     * @param salt
     *  The salt to use when encoding
     * @return The encoded password
     */
    String encode(String rawPass, Object salt);

}
