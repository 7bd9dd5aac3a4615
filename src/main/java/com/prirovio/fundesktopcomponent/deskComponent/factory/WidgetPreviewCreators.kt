/*
 * Builds one shared registry that maps each widget style code to the creator object that makes
 * that style's preview view holder. The list below is keyed by each creator's styleCode and turned
 * into a map only once, on first read. Callers look up a style code here and then call create,
 * and, where a creator overrides it, validateBeforeSave.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

object WidgetPreviewCreators {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build the map once.
     * Every later read returns the same map and the same creator instances.
     */
    val all: Map<String, WidgetPreviewCreator> by lazy {
        // associateBy keeps the last entry for a repeated key, so a creator that repeats an
        // earlier styleCode silently replaces it.
        listOf(
            PreviewCreator1(),
            PreviewCreator2(),
            PreviewCreator3(),
            PreviewCreator4(),
            PreviewCreator5(),
            PreviewCreator6(),
            PreviewCreator7(),
            PreviewCreator8(),
            PreviewCreator9(),
            PreviewCreator10(),
            PreviewCreator11(),
            PreviewCreator12(),
            PreviewCreator13(),
            PreviewCreator14(),
            PreviewCreator15(),
            PreviewCreator16(),
            PreviewCreator17(),
            PreviewCreator18(),
            PreviewCreator19(),
            PreviewCreator20(),
            PreviewCreator21(),
            PreviewCreator22(),
            PreviewCreator23(),
            PreviewCreator24(),
            PreviewCreator25(),
            PreviewCreator26(),
            PreviewCreator27(),
            PreviewCreator28(),
            PreviewCreator29(),
            PreviewCreator30(),
            PreviewCreator31(),
            PreviewCreator32(),
            PreviewCreator33(),
            PreviewCreator34(),
            PreviewCreator35(),
            PreviewCreator36(),
            PreviewCreator37(),
            PreviewCreator38(),
            PreviewCreator39(),
            PreviewCreator40(),
            PreviewCreator41(),
            PreviewCreator42(),
            PreviewCreator43(),
            PreviewCreator44(),
            PreviewCreator45(),
            PreviewCreator46(),
            PreviewCreator47(),
            PreviewCreator48(),
            Battery07Creator(),
            ElectronicBadgeCircleCreator(),
            ElectronicBadgeHeartCreator(),
            ElectronicBadgeSquareCreator(),
            RockingFun1Creator(),
            RockingFun2Creator(),
            PhotoClickCarouselSmallCreator(),
            PhotoClickCarouselBigCreator()
        ).associateBy { it.styleCode }
    }
}
