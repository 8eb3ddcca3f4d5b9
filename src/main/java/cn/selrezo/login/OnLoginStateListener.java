/*
 * A single-method callback interface that receives an integer id.
 */
package cn.selrezo.login;

public interface OnLoginStateListener {
	/**
	 * 登录状态监听
	 */
	public void onLogin(int id);
}
