/*
 * Single-method callback that receives each diagnostic the engine dispatches.
 */
package com.telmelio.ability.tracking.diagnostic

/** 接收诊断信息；在埋点工作线程回调。 */
fun interface DiagnosticListener {
    fun onDiagnostic(event: DiagnosticEvent)
}
