/*
 * Serializable selection made of three OrgNode lists, each starting empty rather than null.
 */
package com.talnodex.plugin.notice;

import java.io.Serializable;
import java.util.ArrayList;

public class TargetSelection implements Serializable {
    public ArrayList<OrgNode> org = new ArrayList<>();
    public ArrayList<OrgNode> emp = new ArrayList<>();
    public ArrayList<OrgNode> role = new ArrayList<>();
}
