/*
 * Four environments whose wire strings are their names in lowercase.
 */
package com.telmelio.ability.tracking.protocol

/** 部署环境，[wireValue] 写入事件的 environment 字段。 */
enum class DeploymentEnvironment(val wireValue: String) {
    DEVELOPMENT("development"),
    TESTING("testing"),
    STAGING("staging"),
    PRODUCTION("production"),
}
