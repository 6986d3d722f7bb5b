/*
 * Stand-in for China Telecom's Aiyouxi (egame) payment SDK: the listener of its answers.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	public void paySuccess(Map<String, String> params);

	public void payFailed(Map<String, String> params, int errorInt);

	public void payCancel(Map<String, String> params);
}
