package com.prirovio.fundesktopcomponent.charginganimation.bean

/** One page of the resourceByType list, items parsed as T. No reader in the tree takes a field from it yet. */
class ChargingResourcePageResult<T>
