package com.prirovio.fundesktopcomponent.search.bean

/** The search keyword config. No reader in the tree takes a field from it yet. */
class SearchKeywordConfig
