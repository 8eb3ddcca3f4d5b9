package cn.selrezo.app_login;

// Licence state for other apps, served by appCheckService: 1 registered, -1 expired, 0 otherwise.
interface SetupCheck {
	int getState();
}
