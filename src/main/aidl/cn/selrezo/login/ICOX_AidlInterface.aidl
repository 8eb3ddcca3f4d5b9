package cn.selrezo.login;

// Licence answers for other apps, served by CheckService.
interface ICOX_AidlInterface {
	String getIcoxType();
	int getUserID();
	String getDeviceName();
}
