package com.prirovio.fundesktopcomponent.charginganimation.bean

/** A charging sound of the resourceByType list. No reader in the tree takes a field from it yet. */
class ChargingSoundBean
