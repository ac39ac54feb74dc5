package com.taobao.tao.log.godeye.core.init;

import com.taobao.tao.log.godeye.core.control.Godeye;

/**
 * 初始化
 */
public class GodeyeInitializer {

    /**
     * Makes sure the shared Godeye exists before commands run.
     */
    public static void prepare() {
        Godeye.sharedInstance();
    }
}
