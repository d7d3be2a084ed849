// Stand-in for the CMRead (China Mobile) phone-bill pay SDK's result callback.
package mobi.garrador.pay.cmcc;

public interface PayResultInterface {
	/** 0 means paid */
	void onPayDidFinished(int resultCode);
}
