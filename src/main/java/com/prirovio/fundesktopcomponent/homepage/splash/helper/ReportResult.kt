package com.prirovio.fundesktopcomponent.homepage.splash.helper

/** The answer to the activation report (ad/report). No reader in the tree takes a field from it yet. */
class ReportResult
