package com.prinenix.laoweiread.bean;

import com.dueeeke.videocontroller.eventbus.BaseBusData;

/**
 * The player service's event; a BaseBusData so the app's subscribers receive it.
 */
public class BusData extends BaseBusData {
}
