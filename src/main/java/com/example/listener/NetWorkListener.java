/*
 * Single no-argument callback, netWorkBad, that carries only the signal itself.
 */
package com.example.listener;

public interface NetWorkListener {
	
	public void netWorkBad();

}
