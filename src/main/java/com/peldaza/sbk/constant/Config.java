/*
 * Five named constants; their ordinals follow this declaration order, 0 to 4.
 */
package com.peldaza.sbk.constant;

public enum Config {
    server_time,
    bankcard_type,
    goods_comment_num,
    plat_percentage,
    express_method_list;
}
