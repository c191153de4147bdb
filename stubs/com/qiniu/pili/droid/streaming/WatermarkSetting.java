// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry); only passed as null.
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
