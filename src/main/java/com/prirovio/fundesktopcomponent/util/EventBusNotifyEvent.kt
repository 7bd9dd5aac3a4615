package com.prirovio.fundesktopcomponent.util

/**
 * The app's one EventBus event: [result] is one of the event ids in Constant (login agreement
 * confirmed, login expired, WeChat pay results, …) or 0/1 for the home VIP float bar.
 */
class EventBusNotifyEvent(val result: Int)
