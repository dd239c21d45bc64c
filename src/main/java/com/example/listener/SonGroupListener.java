/*
 * Single no-argument callback, getSonGroup, that passes no data, only the signal.
 */
package com.example.listener;

public interface SonGroupListener {
	
	public void getSonGroup();
	
}
