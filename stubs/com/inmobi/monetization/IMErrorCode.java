// Stand-in for the InMobi SDK, which this build cannot have: interstitials "show" at once, with no screen.
package com.inmobi.monetization;

/**
 * Only one code, unlike the real enum's several.
 */
public enum IMErrorCode {
    INVALID_REQUEST
}
