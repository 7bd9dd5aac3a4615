package com.prirovio.fundesktopcomponent.mine.bean

/** One page of favourites. No reader in the tree takes a field from it yet. */
class CollectResult
