/*
 * Wraps the payV2 result map and reads its resultStatus entry, returning null when that key is
 * absent.
 */
package com.peldaza.sbk.payment;

import java.util.Map;

/**
 * 支付宝支付结果处理类
 */
class PayResult {
    private Map<String, String> resultMap;

    PayResult(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * 获取支付宝支付返回的命令执行状态码
     *
     * @return 返回不同的支付状态码代表不同的支付结果
     */
    String getResultStatus() {
        return resultMap.get("resultStatus");
    }
}
