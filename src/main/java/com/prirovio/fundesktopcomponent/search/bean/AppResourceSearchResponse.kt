package com.prirovio.fundesktopcomponent.search.bean

/** The answer of resource-search/v1/search. No reader in the tree takes a field from it yet. */
class AppResourceSearchResponse
