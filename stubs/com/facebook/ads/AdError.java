// Stand-in for Facebook Audience Network's error (com.facebook.ads), not served here.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message, unlike Audience Network's AdError, which also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
