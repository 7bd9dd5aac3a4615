package com.prirovio.fundesktopcomponent.mine.bean

/** How membership is offered to a user (matchStrategyLinkV2). No reader in the tree takes a field from it yet. */
class UserVipOpenType
