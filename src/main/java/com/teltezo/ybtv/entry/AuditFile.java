/*
 * Plain holder for a manuscript under audit, with its media and document addresses, its overall
 * state, and the audit records that AuditedListAdapter displays.
 */
package com.teltezo.ybtv.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 一件待审核（或已审核）的稿件
 */
public class AuditFile {
    public int id;
    public String title = "";
    /**
     * 音视频地址
     */
    public String media_file = "";
    /**
     * 文稿地址
     */
    public String doc_url = "";
    /**
     * ""：待审核，pass：通过，fail：未通过
     */
    public String state = "";
    /**
     * 审核记录
     */
    public List<AuditFileItem> items = new ArrayList<AuditFileItem>();
}
