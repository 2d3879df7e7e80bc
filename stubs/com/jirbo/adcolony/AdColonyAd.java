// Stand-in for the AdColony SDK, which this build cannot have: ads "play" at once, with no screen.
package com.jirbo.adcolony;

/**
 * Empty here, unlike the real ad class, which reports how an attempt went.
 */
public class AdColonyAd {
}
