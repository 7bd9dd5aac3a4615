package com.prirovio.fundesktopcomponent.deskComponent.bean

/** The tutorial video answer of component/v1/tutorialVideo. No reader in the tree takes a field from it yet. */
class ExplainBean
