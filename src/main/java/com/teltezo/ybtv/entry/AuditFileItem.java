package com.teltezo.ybtv.entry;

/**
 * 稿件的一条审核记录
 */
public class AuditFileItem {
    /**
     * 审核人
     */
    public String auditor = "";
    /**
     * pass 或 fail
     */
    public String state = "";
    /**
     * 审核意见
     */
    public String content = "";
    /**
     * 审核时间
     */
    public String time = "";
}
