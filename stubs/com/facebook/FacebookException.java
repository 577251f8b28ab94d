/* Stand-in for Facebook's FacebookException (see CallbackManager). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
