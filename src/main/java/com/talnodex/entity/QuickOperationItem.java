/*
 * A quick-operation shortcut identified by an id and a superId. When superId is "plugin", the id
 * is a numeric plugin id and reset copies the name and icon from the matching plugin. Any other
 * superId gets a fixed placeholder name and the chat icon. checkValid reports whether both the
 * name and the icon ended up non-empty.
 */
package com.talnodex.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.plugin.Plugin;
import com.talnodex.plugin.PluginManager;
import com.talnodex.util.NoProguard;

@NoProguard
public class QuickOperationItem {
	public String id="";
	private String superId;
	private String icon;
	private String name;
	
	/**
	 * An empty id throws immediately. reset then runs, so name and icon are already resolved once
	 * construction finishes.
	 */
	public QuickOperationItem(String sid,String id){
		if(TextUtils.isEmpty(id)){
			throw new IllegalArgumentException();
		}
		this.superId=sid;
		this.id=id;
		reset();
	}
	
	public String getSuperId() {
		return superId;
	}
	public void setSuperId(String superId) {
		this.superId = superId;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public boolean isPlugin(){
		return "plugin".equals(superId);
	}
	
	/**
	 * This changes only superId. Name and icon stay as they are until reset is called again.
	 */
	public void setPluginType(){
		superId="plugin";
	}
	
	public String getIcon() {
		return icon;
	}

    public QuickOperationItem(String id){
        this("plugin",id);
    }

    public void reset() {
        if (isPlugin()) {
            // For plugin items the id must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. If no plugin matches, name and icon keep their previous
            // values, which are null right after construction, so checkValid returns false.
            Plugin p = PluginManager.getInstance().getPluginById(Integer.valueOf(id));
            if (p != null) {
                icon = p.getIcon();
                name = p.getAppname();
            }
        } else {
            name = StringResources.getString(R.string.weizhipeizhi);
            // The icon holds the drawable resource id written as decimal text, not a path or URL.
            icon = R.drawable.quick_operation_chat + "";
        }
    }	
	
	public boolean checkValid(){
		return !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(icon);
	}
}
