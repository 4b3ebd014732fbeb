package com.prinenix.laoweiread.bean;

import com.dueeeke.videocontroller.eventbus.BaseBusData;

/**
 * The player service's progress event (mod, currentPosition, duration); a BaseBusData so the
 * app's subscribers receive it.
 */
public class UpdateUI extends BaseBusData {
}
