package com.prirovio.fundesktopcomponent.deskComponent.bean

/** One page of widgets of catalog/v1/resourceList. No reader in the tree takes a field from it yet. */
class WidgetsResult
