package com.prirovio.fundesktopcomponent.ad

import java.util.UUID

/** Builds what an ad click carries to its landing page. */
object AdUrlBuilder {

    /** One id per click, shared by the click reports and the landing page so they can be matched. */
    fun generateFrontSessionId(): String = UUID.randomUUID().toString().replace("-", "")
}
