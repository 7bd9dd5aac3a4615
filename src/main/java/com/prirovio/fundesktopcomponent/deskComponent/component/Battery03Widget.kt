package com.prirovio.fundesktopcomponent.deskComponent.component

/** 电量组件，画法同 [Battery01Widget]。 */
class Battery03Widget : Battery01Widget()
