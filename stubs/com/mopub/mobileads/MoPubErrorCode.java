// Stand-in for the MoPub SDK, which this build cannot have: a plain view that fetches no banner.
package com.mopub.mobileads;

/**
 * Only one code, unlike the real enum's many.
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
