package com.prirovio.fundesktopcomponent.deskComponent.component

/** 按保存的定制参数画出组件（见 [PlainWidgetProvider]）。 */
class CountdownDays05Widget : PlainWidgetProvider()
