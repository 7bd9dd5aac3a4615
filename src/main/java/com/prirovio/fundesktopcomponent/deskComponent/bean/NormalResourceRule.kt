package com.prirovio.fundesktopcomponent.deskComponent.bean

/** A preset image of a widget style: the slot code it fills and the image's URL. */
data class NormalResourceRule(
    val code: String? = null,
    val imageUrl: String? = null
)
