/*
 * Callback that receives the ADInfo of the ad that was selected.
 */
package com.peldaza.sbk;

import com.peldaza.sbk.mvp.model.ADInfo;

public interface AdCallback {
    void onAdSelected(ADInfo info);
}
