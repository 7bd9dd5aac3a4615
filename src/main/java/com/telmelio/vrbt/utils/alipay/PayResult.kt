package com.telmelio.vrbt.utils.alipay

/**
 * What Alipay's PayTask.payV2 answers: resultStatus ("9000" paid, "8000" processing, "6001"
 * cancelled, "6002" network error, "4000" failed), result and memo.
 */
class PayResult(rawResult: Map<String?, String?>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
