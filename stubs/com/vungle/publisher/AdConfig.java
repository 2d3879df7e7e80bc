// Stand-in for the Vungle SDK, which this build cannot have: ads "play" at once, with no screen.
package com.vungle.publisher;

/**
 * Empty here; the real class carries playback options.
 */
public class AdConfig {
}
