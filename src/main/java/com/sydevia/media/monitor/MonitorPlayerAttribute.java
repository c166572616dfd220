package com.sydevia.media.monitor;

import com.ui.media.PlayerAttribute;

/**
 * The window of a live view: the play information plus what the monitor keeps per device.
 */
public class MonitorPlayerAttribute extends PlayerAttribute {
    /** Talk-back is going on. */
    public boolean bTalking;
    /** The device has a white light / a fisheye light bulb to control. */
    public boolean bWhiteLight;
    public boolean bFishEyeBulb;
}
