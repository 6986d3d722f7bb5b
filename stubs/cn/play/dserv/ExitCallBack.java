/*
 * Stand-in for China Telecom's Aiyouxi (egame) service SDK: the answer of its exit dialog.
 */
package cn.play.dserv;

public interface ExitCallBack {
	public void exit();

	public void cancel();
}
