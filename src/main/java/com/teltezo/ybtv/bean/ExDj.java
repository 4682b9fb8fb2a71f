package com.teltezo.ybtv.bean;

import java.io.Serializable;

/**
 * 电台主持人（应用只保存其列表）
 */
public class ExDj implements Serializable {
}
