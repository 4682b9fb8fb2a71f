package com.teltezo.ybtv.bean;

import java.io.Serializable;

/**
 * 应用版本信息（应用只持有该对象）
 */
public class ExVersion implements Serializable {
}
