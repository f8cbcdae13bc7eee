/*
 * A serializable base that holds a server state string; FirstPageSummary compares it with
 * SERVERREST to detect maintenance.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;

public abstract class ServerStateBase implements Serializable{

	public static final String SERVERREST = "serverRest";
	private String serverState;
	public ServerStateBase() {
		super();
	}
	public ServerStateBase(String serverState) {
		super();
		this.serverState = serverState;
	}
	
	public String getServerState() {
		return serverState;
	}
	public void setServerState(String serverState) {
		this.serverState = serverState;
	}
	
}
