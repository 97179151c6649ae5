/*
 * Callback that takes an int tag telling receivers how to cast data.
 */
package com.ralvetec.event;

/**
 * 统一事件传递接口
 *
 */
public interface TShowData {
	public void showData(int TAG, Object data);
}
