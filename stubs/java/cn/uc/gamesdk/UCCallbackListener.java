/* Stand-in for the UC game SDK (sign-in and billing service), written for this project: not the real SDK. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
